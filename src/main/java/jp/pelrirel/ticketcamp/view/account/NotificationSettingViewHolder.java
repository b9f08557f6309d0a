/*
 * Finds the header's notification views and links each email or push switch to its option key, so
 * the fragment can read the key back from the switch's binder. Tapping the row around a switch
 * toggles that switch too. The getter methods give the fragment fixed lists of switches, clickable
 * rows and buttons, which it uses to wire listeners and refresh state.
 */
package jp.pelrirel.ticketcamp.view.account;

import android.support.annotation.IdRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.rest.value.NotificationOption;
import jp.pelrirel.ticketcamp.view.widget.SwitchView;
import jp.pelrirel.ticketcamp.view.widget.list.ViewHolder;

/**
 * 通知設定用ViewHolder
 */

public class NotificationSettingViewHolder extends ViewHolder
{
    /**
     * These fields are package-private, so the fragment in the same package reads the text views
     * and the empty and header views directly.
     */
    SwitchView matchingEmailSw;
    SwitchView matchingPushSw;
    SwitchView lastTicketEmailSw;
    SwitchView lastTicketPushSw;
    ViewGroup marketingOtokuAreaRow;
    TextView marketingOtokuAreaTv;
    SwitchView recommendationEmailSw;
    SwitchView recommendationPushSw;
    ViewGroup marketingCategoryAreaRow;
    TextView marketingCategoryAreaTv;
    ViewGroup marketingCategoryTimePeriodRow;
    TextView marketingCategoryTimePeriodTv;
    SwitchView marketingCategoryEmailSw;
    SwitchView marketingCategoryPushSw;
    Button subscriptionButton;

    View subscriptionEmptyView;
    View subscriptionHeaderView;

    public NotificationSettingViewHolder(View itemView)
    {
        super(itemView);
        // Email and push switches come in pairs, and each push key is the email key with
        // "mobile_push_" in front.
        matchingEmailSw = bindSwitch(itemView,
                R.id.notification_matching_email,
                R.id.notification_matching_email_row,
                "matching");
        matchingPushSw = bindSwitch(itemView,
                R.id.notification_matching_push,
                R.id.notification_matching_push_row,
                "mobile_push_matching");

        lastTicketEmailSw = bindSwitch(itemView,
                R.id.notification_last_ticket_email,
                R.id.notification_last_ticket_email_row,
                "last_ticket");
        lastTicketPushSw = bindSwitch(itemView,
                R.id.notification_last_ticket_push,
                R.id.notification_last_ticket_push_row,
                "mobile_push_last_ticket");

        // The area and time-period rows are not switches. The fragment listens to them and opens a
        // choice dialog.
        marketingOtokuAreaRow = (ViewGroup)itemView.findViewById(R.id.notification_marketing_otoku_area_row);
        marketingOtokuAreaTv =
                (TextView)itemView.findViewById(R.id.notification_marketing_otoku_area_text);

        recommendationEmailSw = bindSwitch(itemView,
                R.id.notification_recommendation_email,
                R.id.notification_recommendation_email_row,
                "recommendation");
        recommendationPushSw = bindSwitch(itemView,
                R.id.notification_recommendation_push,
                R.id.notification_recommendation_push_row,
                "mobile_push_recommendation");

        marketingCategoryAreaRow =
                (ViewGroup)itemView.findViewById(R.id.notification_marketing_category_area_row);
        marketingCategoryAreaTv =
                (TextView)itemView.findViewById(R.id.notification_marketing_category_area_text);

        marketingCategoryTimePeriodRow =
                (ViewGroup)itemView.findViewById(R.id.notification_marketing_category_time_period_row);
        marketingCategoryTimePeriodTv =
                (TextView)itemView.findViewById(R.id.notification_marketing_category_time_period_text);

        marketingCategoryEmailSw = bindSwitch(itemView,
                R.id.notification_marketing_category_email,
                R.id.notification_marketing_category_email_row,
                "marketing_category");
        marketingCategoryPushSw = bindSwitch(itemView,
                R.id.notification_marketing_category_push,
                R.id.notification_marketing_category_push_row,
                "mobile_push_marketing_category");

        subscriptionButton = (Button)itemView.findViewById(R.id.select_category_subscription_button);

        subscriptionEmptyView = itemView.findViewById(R.id.subscription_empty);
        subscriptionHeaderView = itemView.findViewById(R.id.subscription_header);
    }

    /**
     * Returns all eight switches. updateSettingViews casts each binder to KeyBinder, so any switch
     * added here must be created through bindSwitch.
     */
    public List<SwitchView> getSwitchViews() {
        return Arrays.asList(
                matchingEmailSw, matchingPushSw,
                lastTicketEmailSw, lastTicketPushSw,
                recommendationEmailSw, recommendationPushSw,
                marketingCategoryEmailSw, marketingCategoryPushSw);
    }

    /**
     * The ids of these three rows match the cases in the fragment's onClick and
     * showAreaListDialog.
     */
    public List<View> getClickableRows() {
        return Arrays.asList(
                marketingOtokuAreaRow, marketingCategoryAreaRow, marketingCategoryTimePeriodRow);
    }

    public List<Button> getButtons() {
        return Collections.singletonList(subscriptionButton);
    }

    /**
     * Ties a switch to its option key string; the fragment casts binders to this type to read the
     * key.
     */
    static class KeyBinder extends SwitchView.Binder<String>
    {
        public KeyBinder(String item)
        {
            super(item);
        }
    }

    /**
     * Both ids must exist in the layout, since the findViewById results are used without null
     * checks. The row's click lambda captures sw, so a row tap toggles this same switch.
     */
    private SwitchView bindSwitch(View itemView,
            @IdRes int switchId, @IdRes int rowId, @NotificationOption.Option String key)
    {
        SwitchView sw = (SwitchView)itemView.findViewById(switchId);
        sw.setBinder(new KeyBinder(key));

        // 行のタップでもスイッチを切り替える
        itemView.findViewById(rowId).setOnClickListener(view -> sw.toggleState());
        return sw;
    }
}
