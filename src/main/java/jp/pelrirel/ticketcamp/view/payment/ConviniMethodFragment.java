/*
 * Shows how to pay for a convenience-store payment that has already been selected. The fragment is
 * created either from an order or from the bundle ConviniFragment passes on success. On each
 * resume it reads the current payment and, only for payment type 2, fills the layout from its
 * convenience-store result. updateViews maps the store code to image, name, terminal, guide title
 * and guide-text array resources. It then builds one selectable text line per guide entry, filling
 * in the phone or receipt number, and sets the receipt number, phone number and payment due date.
 */
package jp.pelrirel.ticketcamp.view.payment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.rest.entity.ExtendedOrderEntity;
import jp.pelrirel.ticketcamp.rest.entity.PaymentEntity;
import jp.pelrirel.ticketcamp.rest.entity.payment.veritrans.CvsPaymentResult;
import jp.pelrirel.ticketcamp.util.HtmlCompat;

public class ConviniMethodFragment extends BasePaymentFragment {

    /**
     * Wraps the order in a bundle with createBundle and reuses the bundle-based factory.
     */
    public static ConviniMethodFragment newInstance(ExtendedOrderEntity orderEntity) {
        return newInstance(createBundle(orderEntity));
    }

    /**
     * Package-private so ConviniFragment can pass its toBundle output; the given bundle is changed
     * in place by putInt and then becomes the arguments.
     */
    static ConviniMethodFragment newInstance(Bundle bundle) {
        bundle.putInt("contents_name_id", R.string.content_name_payment_info);

        ConviniMethodFragment fragment = new ConviniMethodFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates here; the content is filled in onResume, so each return to the screen
        // rereads the current payment.
        mRootView = inflater.inflate(R.layout.fragment_payment_convini_method, container, false);
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A null payment or any other payment type leaves the inflated layout as it is.
        PaymentEntity payment = getCurrentPayment();
        // payment type 2: convenience store payment
        if ((payment != null) && (payment.getPaymentType() == 2)) {
            updateViews(payment.getCvs());
        }
    }

    private void updateViews(CvsPaymentResult cvs) {
        String receiptNo = cvs.getReceiptNo();
        String telNo = cvs.getTelNo();

        // Zero means no resource. The first case sets no terminal image, which hides the terminal
        // row below, and its terminalNameId is then never used.
        int storeImageId = 0;
        int terminalImageId = 0;
        int storeNameId = 0;
        int terminalNameId = 0;
        int storeGuideTitleId = 0;
        int storeGuideListId = 0;
        // Default receipt-number title; only the first case in the switch replaces it with its own
        // title.
        int receiptNoTitleId = R.string.convini_receipt_number_title;

        // The cases match the store codes ConviniFragment sends. Two of them share one terminal
        // image but get different terminal names.
        switch (cvs.getStore()) {
            case "yamazaki":
                storeImageId = R.drawable.payment_convenience_img_yamazaki;
                storeNameId = R.string.payment_method_choice_cvs_yamazaki;

                storeGuideTitleId = R.string.payment_guide_title_cvs_yamazaki;
                storeGuideListId = R.array.payment_guide_text_cvs_yamazaki;

                receiptNoTitleId = R.string.convini_receipt_number_title_for_yamazaki;
                break;
            case "lawson":
                storeImageId = R.drawable.payment_convenience_img_lawson;
                terminalImageId = R.drawable.payment_convenience_img_terminal_loppi;
                storeNameId = R.string.payment_method_choice_cvs_lawson;
                terminalNameId = R.string.payment_terminal_name_loppi;

                storeGuideTitleId = R.string.payment_guide_title_cvs_lawson;
                storeGuideListId = R.array.payment_guide_text_cvs_lawson;
                break;
            case "famima":
                storeImageId = R.drawable.payment_convenience_img_familymart;
                terminalImageId = R.drawable.payment_convenience_img_terminal_famiport;
                storeNameId = R.string.payment_method_choice_cvs_familymart;
                terminalNameId = R.string.payment_terminal_name_famiport;

                storeGuideTitleId = R.string.payment_guide_title_cvs_familymart;
                storeGuideListId = R.array.payment_guide_text_cvs_familymart;
                break;
            case "ministop":
                storeImageId = R.drawable.payment_convenience_img_ministop;
                terminalImageId = R.drawable.payment_convenience_img_terminal_loppi;
                storeNameId = R.string.payment_method_choice_cvs_ministop;
                terminalNameId = R.string.payment_terminal_name_ministop_loppi;

                storeGuideTitleId = R.string.payment_guide_title_cvs_ministop;
                storeGuideListId = R.array.payment_guide_text_cvs_ministop;
                break;
            case "seicomart":
                storeImageId = R.drawable.payment_convenience_img_seico;
                terminalImageId = R.drawable.payment_convenience_img_terminal_clubstation;
                storeNameId = R.string.payment_method_choice_cvs_seico;
                terminalNameId = R.string.payment_terminal_name_clubstation;

                storeGuideTitleId = R.string.payment_guide_title_cvs_seico;
                storeGuideListId = R.array.payment_guide_text_cvs_seico;
                break;
            case "circleksunkus":
                storeImageId = R.drawable.payment_convenience_img_sunkus;
                terminalImageId = R.drawable.payment_convenience_img_terminal_kstation;
                storeNameId = R.string.payment_method_choice_cvs_sunkus;
                terminalNameId = R.string.payment_terminal_name_kstation;

                storeGuideTitleId = R.string.payment_guide_title_cvs_sunkus;
                storeGuideListId = R.array.payment_guide_text_cvs_sunkus;
                break;
        }

        PaymentSubTypeLayout storeTypeLayout = (PaymentSubTypeLayout) mRootView.findViewById(R.id.selected_store);
        storeTypeLayout.setImageResource(storeImageId);
        storeTypeLayout.setText(storeNameId);
        // The terminal image and name are set, and the row is shown, only when the store case gave
        // a terminal image; otherwise the row is hidden.
        if (terminalImageId != 0) {
            ImageView terminalImageView = (ImageView) mRootView.findViewById(R.id.store_terminal_image);
            terminalImageView.setImageResource(terminalImageId);
            TextView terminalNameView = (TextView) mRootView.findViewById(R.id.store_terminal_name);
            terminalNameView.setText(terminalNameId);
            mRootView.findViewById(R.id.store_terminal).setVisibility(View.VISIBLE);
        } else {
            mRootView.findViewById(R.id.store_terminal).setVisibility(View.GONE);
        }

        TextView payGuideTitleView = (TextView) mRootView.findViewById(R.id.convini_label1);
        payGuideTitleView.setText(storeGuideTitleId);

        LinearLayout descLayout = (LinearLayout) mRootView.findViewById(R.id.convini_label2);
        // Cleared first because updateViews runs on every resume, and without this each return to
        // the screen would append another copy of the guide lines.
        descLayout.removeAllViews();
        if (storeGuideListId != 0) {
            FragmentActivity activity = getActivity();
            Resources resources = getResources();
            // Each array entry becomes one text line, rendered through HtmlCompat.fromHtml, so
            // entries may carry HTML markup.
            String[] texts = resources.getStringArray(storeGuideListId);
            int textColor = ContextCompat.getColor(activity, R.color.text_color_body);
            int textMargin = resources.getDimensionPixelSize(R.dimen.space_medium);

            for (String text : texts) {
                TextView textView = new TextView(activity);
                // A line with a %s placeholder is filled according to the label it contains: the
                // phone-number label gets getTelNo, and the receipt-number or payment-number label
                // gets getReceiptNo. A placeholder line with neither label is left unformatted and
                // shows the literal %s.
                if (text.contains("%s")) {
                    if (text.contains("電話番号")) {
                        text = String.format(text, cvs.getTelNo());
                    } else if (text.contains("受付番号") || text.contains("決済番号")) {
                        text = String.format(text, cvs.getReceiptNo());
                    }
                }
                textView.setText(HtmlCompat.fromHtml(text));
                // setTextSize with a plain number uses scaled pixels, and the line spacing is 1.3
                // times normal; the text can be selected for copying.
                textView.setTextSize(14);
                textView.setTextColor(textColor);
                textView.setTextIsSelectable(true);
                textView.setLineSpacing(0, 1.3f);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                // The first line gets no top margin and each later line gets space_medium; for
                // example, three lines get top margins 0, m and m, where m is that dimension in
                // pixels.
                layoutParams.setMargins(0, (descLayout.getChildCount() == 0) ? 0 : textMargin, 0, 0);
                textView.setLayoutParams(layoutParams);

                descLayout.addView(textView);
            }
        }

        // The phone-number row is hidden only for the store code that also has no terminal, and
        // every other store shows it.
        if (cvs.getStore().equals("yamazaki")) {
            mRootView.findViewById(R.id.convini_phone_number_row).setVisibility(View.GONE);
        } else {
            mRootView.findViewById(R.id.convini_phone_number_row).setVisibility(View.VISIBLE);
        }
        TextView receiptNoTitleView = (TextView) mRootView.findViewById(R.id.convini_receipt_number_title);
        receiptNoTitleView.setText(receiptNoTitleId);

        TextView receiptNoView = (TextView) mRootView.findViewById(R.id.convini_receipt_number);
        receiptNoView.setText(receiptNo);

        TextView telNoView = (TextView) mRootView.findViewById(R.id.convini_phone_number);
        telNoView.setText(telNo);

        TextView paymentDueView = (TextView) mRootView.findViewById(R.id.convini_settlement_limit);
        // The due date text comes from getPaymentDueAtString, not from the convenience-store
        // result read above.
        paymentDueView.setText(getPaymentDueAtString());
    }
}
