/*
 * Maps layout tags and layout resource ids to binding objects, and binding-field ids to field
 * names. A caller first turns a root view tag such as "layout/row_payout_0" into a layout id with
 * getLayoutId. It then passes that id and the view to getDataBinder, which calls the static bind
 * method of the binding class that shares the layout's name. convertBrIdToString is separate: it
 * reads a fixed name table by index. No instance state is kept, so each call's result depends only
 * on its arguments and the static tables.
 */
package android.databinding;

/**
 * Package-private and stateless: the no-argument constructor sets nothing, so one instance can
 * serve any number of lookups from any caller in the package.
 */
class DataBinderMapper {
  final static int TARGET_MIN_SDK = 15;
  public DataBinderMapper() {
  }
  /**
   * Switches on the layout id and hands the view and component to the matching binding class, so
   * the view must be the root inflated from that same layout. Example:
   * getLayoutId("layout/row_payout_0") yields R.layout.row_payout, and passing that id here
   * returns RowPayoutBinding.bind(view, bindingComponent).
   */
  public android.databinding.ViewDataBinding getDataBinder(DataBindingComponent bindingComponent,
      android.view.View view, int layoutId) {
    // Java only accepts constant expressions as case labels, so this switch compiles only while
    // the R.layout fields it names are compile-time constants.
    switch (layoutId) {
      // Each layout appears twice in this class, once here and once as a tag string in
      // getLayoutId. If a layout is added to only one of them, its tag either resolves to an id
      // that binds to null, or never resolves at all.
      case jp.pelrirel.ticketcamp.R.layout.category_list_row: {
        return jp.pelrirel.ticketcamp.databinding.CategoryListRowBinding.bind(view, bindingComponent);
      }
      case jp.pelrirel.ticketcamp.R.layout.category_list_section_header: {
        return jp.pelrirel.ticketcamp.databinding.CategoryListSectionHeaderBinding.bind(view, bindingComponent);
      }
      case jp.pelrirel.ticketcamp.R.layout.daily_event_list_section_header: {
        return jp.pelrirel.ticketcamp.databinding.DailyEventListSectionHeaderBinding.bind(view, bindingComponent);
      }
      case jp.pelrirel.ticketcamp.R.layout.fragment_bank_account: {
        return jp.pelrirel.ticketcamp.databinding.FragmentBankAccountBinding.bind(view, bindingComponent);
      }
      case jp.pelrirel.ticketcamp.R.layout.fragment_bank_account_form: {
        return jp.pelrirel.ticketcamp.databinding.FragmentBankAccountFormBinding.bind(view, bindingComponent);
      }
      case jp.pelrirel.ticketcamp.R.layout.fragment_delivery_problem_report: {
        return jp.pelrirel.ticketcamp.databinding.FragmentDeliveryProblemReportBinding.bind(view, bindingComponent);
      }
      case jp.pelrirel.ticketcamp.R.layout.fragment_sales: {
        return jp.pelrirel.ticketcamp.databinding.FragmentSalesBinding.bind(view, bindingComponent);
      }
      case jp.pelrirel.ticketcamp.R.layout.layout_point_info: {
        return jp.pelrirel.ticketcamp.databinding.LayoutPointInfoBinding.bind(view, bindingComponent);
      }
      case jp.pelrirel.ticketcamp.R.layout.list_location_header: {
        return jp.pelrirel.ticketcamp.databinding.ListLocationHeaderBinding.bind(view, bindingComponent);
      }
      case jp.pelrirel.ticketcamp.R.layout.list_location_row: {
        return jp.pelrirel.ticketcamp.databinding.ListLocationRowBinding.bind(view, bindingComponent);
      }
      case jp.pelrirel.ticketcamp.R.layout.list_location_section_footer: {
        return jp.pelrirel.ticketcamp.databinding.ListLocationSectionFooterBinding.bind(view, bindingComponent);
      }
      case jp.pelrirel.ticketcamp.R.layout.list_location_section_header: {
        return jp.pelrirel.ticketcamp.databinding.ListLocationSectionHeaderBinding.bind(view, bindingComponent);
      }
      case jp.pelrirel.ticketcamp.R.layout.order_buyer_report_dialog: {
        return jp.pelrirel.ticketcamp.databinding.OrderBuyerReportDialogBinding.bind(view, bindingComponent);
      }
      case jp.pelrirel.ticketcamp.R.layout.order_payment_breakdown: {
        return jp.pelrirel.ticketcamp.databinding.OrderPaymentBreakdownBinding.bind(view, bindingComponent);
      }
      case jp.pelrirel.ticketcamp.R.layout.payment_total_price: {
        return jp.pelrirel.ticketcamp.databinding.PaymentTotalPriceBinding.bind(view, bindingComponent);
      }
      case jp.pelrirel.ticketcamp.R.layout.row_credit_card_list: {
        return jp.pelrirel.ticketcamp.databinding.RowCreditCardListBinding.bind(view, bindingComponent);
      }
      case jp.pelrirel.ticketcamp.R.layout.row_filter_node_category_list: {
        return jp.pelrirel.ticketcamp.databinding.RowFilterNodeCategoryListBinding.bind(view, bindingComponent);
      }
      case jp.pelrirel.ticketcamp.R.layout.row_money_transfer: {
        return jp.pelrirel.ticketcamp.databinding.RowMoneyTransferBinding.bind(view, bindingComponent);
      }
      case jp.pelrirel.ticketcamp.R.layout.row_money_transfer_detail: {
        return jp.pelrirel.ticketcamp.databinding.RowMoneyTransferDetailBinding.bind(view, bindingComponent);
      }
      case jp.pelrirel.ticketcamp.R.layout.row_notification: {
        return jp.pelrirel.ticketcamp.databinding.RowNotificationBinding.bind(view, bindingComponent);
      }
      case jp.pelrirel.ticketcamp.R.layout.row_payment_history_list: {
        return jp.pelrirel.ticketcamp.databinding.RowPaymentHistoryListBinding.bind(view, bindingComponent);
      }
      case jp.pelrirel.ticketcamp.R.layout.row_payout: {
        return jp.pelrirel.ticketcamp.databinding.RowPayoutBinding.bind(view, bindingComponent);
      }
      case jp.pelrirel.ticketcamp.R.layout.row_point_expiration: {
        return jp.pelrirel.ticketcamp.databinding.RowPointExpirationBinding.bind(view, bindingComponent);
      }
      case jp.pelrirel.ticketcamp.R.layout.row_point_history: {
        return jp.pelrirel.ticketcamp.databinding.RowPointHistoryBinding.bind(view, bindingComponent);
      }
      case jp.pelrirel.ticketcamp.R.layout.row_point_summary: {
        return jp.pelrirel.ticketcamp.databinding.RowPointSummaryBinding.bind(view, bindingComponent);
      }
      case jp.pelrirel.ticketcamp.R.layout.row_section_webview: {
        return jp.pelrirel.ticketcamp.databinding.RowSectionWebviewBinding.bind(view, bindingComponent);
      }
      case jp.pelrirel.ticketcamp.R.layout.row_venue_detail: {
        return jp.pelrirel.ticketcamp.databinding.RowVenueDetailBinding.bind(view, bindingComponent);
      }
      case jp.pelrirel.ticketcamp.R.layout.row_venue_event_list: {
        return jp.pelrirel.ticketcamp.databinding.RowVenueEventListBinding.bind(view, bindingComponent);
      }
      case jp.pelrirel.ticketcamp.R.layout.ticket_commission: {
        return jp.pelrirel.ticketcamp.databinding.TicketCommissionBinding.bind(view, bindingComponent);
      }
      case jp.pelrirel.ticketcamp.R.layout.ticket_order_payment_selector: {
        return jp.pelrirel.ticketcamp.databinding.TicketOrderPaymentSelectorBinding.bind(view, bindingComponent);
      }
    }
    // Reached for any id without a case, including the 0 that getLayoutId returns for an unknown
    // tag, so callers must handle a null binding.
    return null;
  }
  /**
   * The array overload returns null for every input, so none of the layouts mapped here is bound
   * from several root views at once.
   */
  android.databinding.ViewDataBinding getDataBinder(DataBindingComponent bindingComponent,
      android.view.View[] views, int layoutId) {
    return null;
  }
  /**
   * Returns the layout id for a tag of the form "layout/<name>_0", or 0 when the tag is null or
   * matches no listed string. The result is meant to be passed straight to getDataBinder.
   */
  int getLayoutId(String tag) {
    // Checked before hashCode is called, because calling it on a null tag would throw a
    // NullPointerException instead of returning the 0 sentinel.
    if (tag == null) {
      return 0;
    }
    // Select by the tag's hash, then confirm with equals to rule out collisions.
    final int code = tag.hashCode();
    // Each case constant must equal String.hashCode of the literal it guards. If a tag literal is
    // renamed without recomputing its constant, that case can never be reached and the tag falls
    // through to 0.
    switch(code) {
      case -1977164160: {
        // Matching is exact, including the "_0" suffix, so a tag such as "layout/row_payout_1" or
        // one with different letter case finds no entry and yields 0.
        if(tag.equals("layout/fragment_bank_account_form_0")) {
          return jp.pelrirel.ticketcamp.R.layout.fragment_bank_account_form;
        }
        // Break rather than fall through, so a tag whose hash matches but whose text differs ends
        // at the 0 return instead of being tested against the next case's string.
        break;
      }
      case -1862291180: {
        if(tag.equals("layout/list_location_section_footer_0")) {
          return jp.pelrirel.ticketcamp.R.layout.list_location_section_footer;
        }
        break;
      }
      case -1810369752: {
        if(tag.equals("layout/ticket_order_payment_selector_0")) {
          return jp.pelrirel.ticketcamp.R.layout.ticket_order_payment_selector;
        }
        break;
      }
      case -1787370435: {
        if(tag.equals("layout/row_payment_history_list_0")) {
          return jp.pelrirel.ticketcamp.R.layout.row_payment_history_list;
        }
        break;
      }
      case -1758129300: {
        if(tag.equals("layout/list_location_header_0")) {
          return jp.pelrirel.ticketcamp.R.layout.list_location_header;
        }
        break;
      }
      case -1525595197: {
        if(tag.equals("layout/order_payment_breakdown_0")) {
          return jp.pelrirel.ticketcamp.R.layout.order_payment_breakdown;
        }
        break;
      }
      case -1417162682: {
        if(tag.equals("layout/row_section_webview_0")) {
          return jp.pelrirel.ticketcamp.R.layout.row_section_webview;
        }
        break;
      }
      case -1325110398: {
        if(tag.equals("layout/order_buyer_report_dialog_0")) {
          return jp.pelrirel.ticketcamp.R.layout.order_buyer_report_dialog;
        }
        break;
      }
      case -1270651415: {
        if(tag.equals("layout/daily_event_list_section_header_0")) {
          return jp.pelrirel.ticketcamp.R.layout.daily_event_list_section_header;
        }
        break;
      }
      case -1152534535: {
        if(tag.equals("layout/row_point_expiration_0")) {
          return jp.pelrirel.ticketcamp.R.layout.row_point_expiration;
        }
        break;
      }
      case -1125173474: {
        if(tag.equals("layout/row_point_summary_0")) {
          return jp.pelrirel.ticketcamp.R.layout.row_point_summary;
        }
        break;
      }
      case -942889050: {
        if(tag.equals("layout/category_list_row_0")) {
          return jp.pelrirel.ticketcamp.R.layout.category_list_row;
        }
        break;
      }
      case -913510260: {
        if(tag.equals("layout/row_point_history_0")) {
          return jp.pelrirel.ticketcamp.R.layout.row_point_history;
        }
        break;
      }
      case -882682979: {
        if(tag.equals("layout/category_list_section_header_0")) {
          return jp.pelrirel.ticketcamp.R.layout.category_list_section_header;
        }
        break;
      }
      case -525530206: {
        if(tag.equals("layout/row_credit_card_list_0")) {
          return jp.pelrirel.ticketcamp.R.layout.row_credit_card_list;
        }
        break;
      }
      case -316821215: {
        if(tag.equals("layout/payment_total_price_0")) {
          return jp.pelrirel.ticketcamp.R.layout.payment_total_price;
        }
        break;
      }
      case 6397509: {
        if(tag.equals("layout/fragment_bank_account_0")) {
          return jp.pelrirel.ticketcamp.R.layout.fragment_bank_account;
        }
        break;
      }
      case 79613414: {
        if(tag.equals("layout/row_notification_0")) {
          return jp.pelrirel.ticketcamp.R.layout.row_notification;
        }
        break;
      }
      case 187576220: {
        if(tag.equals("layout/row_venue_detail_0")) {
          return jp.pelrirel.ticketcamp.R.layout.row_venue_detail;
        }
        break;
      }
      case 337914205: {
        if(tag.equals("layout/list_location_row_0")) {
          return jp.pelrirel.ticketcamp.R.layout.list_location_row;
        }
        break;
      }
      case 357408581: {
        if(tag.equals("layout/row_money_transfer_0")) {
          return jp.pelrirel.ticketcamp.R.layout.row_money_transfer;
        }
        break;
      }
      case 534821651: {
        if(tag.equals("layout/fragment_sales_0")) {
          return jp.pelrirel.ticketcamp.R.layout.fragment_sales;
        }
        break;
      }
      case 922642822: {
        if(tag.equals("layout/list_location_section_header_0")) {
          return jp.pelrirel.ticketcamp.R.layout.list_location_section_header;
        }
        break;
      }
      case 952222462: {
        if(tag.equals("layout/layout_point_info_0")) {
          return jp.pelrirel.ticketcamp.R.layout.layout_point_info;
        }
        break;
      }
      case 988942918: {
        if(tag.equals("layout/fragment_delivery_problem_report_0")) {
          return jp.pelrirel.ticketcamp.R.layout.fragment_delivery_problem_report;
        }
        break;
      }
      case 1138863969: {
        if(tag.equals("layout/row_payout_0")) {
          return jp.pelrirel.ticketcamp.R.layout.row_payout;
        }
        break;
      }
      case 1292265930: {
        if(tag.equals("layout/ticket_commission_0")) {
          return jp.pelrirel.ticketcamp.R.layout.ticket_commission;
        }
        break;
      }
      case 1601492368: {
        if(tag.equals("layout/row_filter_node_category_list_0")) {
          return jp.pelrirel.ticketcamp.R.layout.row_filter_node_category_list;
        }
        break;
      }
      case 1705424110: {
        if(tag.equals("layout/row_venue_event_list_0")) {
          return jp.pelrirel.ticketcamp.R.layout.row_venue_event_list;
        }
        break;
      }
      case 1756332813: {
        if(tag.equals("layout/row_money_transfer_detail_0")) {
          return jp.pelrirel.ticketcamp.R.layout.row_money_transfer_detail;
        }
        break;
      }
    }
    // 0 acts as "not found" for unknown non-null tags, the same result as for a null tag.
    return 0;
  }
  /**
   * Treats id as an index into sKeys and returns null outside 0 to length minus 1. The table has
   * 32 entries, so 0 gives "_all", 5 gives "bankAccount", 31 gives "visibility", and both 32 and
   * -1 give null.
   */
  String convertBrIdToString(int id) {
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
      return null;
    }
    return InnerBrLookup.sKeys[id];
  }
  /**
   * The nested class is initialized only when sKeys is first read, so the array is built on the
   * first convertBrIdToString call rather than when the mapper class loads.
   */
  private static class InnerBrLookup {
    /**
     * An entry's position is its id: "_all" sits at 0 and the other names follow in alphabetical
     * order. Inserting, removing or reordering a name shifts the id of every later entry.
     */
    static String[] sKeys = new String[]{
      "_all",
      "accountName",
      "accountNumber",
      "accountType",
      "accountTypeDisplay",
      "bankAccount",
      "bankBranchName",
      "bankName",
      "campaign",
      "canClaimPayout",
      "category",
      "category_group",
      "category_node",
      "commission",
      "credit_card",
      "delivery_problem_report",
      "disclaimers",
      "eventGroup",
      "fragment_argument",
      "item",
      "lastTransfer",
      "moneyTransferFee",
      "onClickAction",
      "order",
      "point_expiration",
      "point_history",
      "point_summary",
      "report",
      "toggle",
      "unclaimedPayoutSum",
      "venue",
      "visibility"};
  }
}
