/*
 * Wraps a commission entity for display and resolves each amount or label by taking the buyer-side
 * value first, then the seller-side value, then 0, an empty string or an empty list. A regex
 * splits each commission-rate label into the text before the number, the number itself and the
 * text from the percent sign on. These pieces fill one of three format strings, chosen by which
 * labels are present, and the filled string is passed through HtmlCompat.fromHtml.
 */
package jp.pelrirel.ticketcamp.viewmodel;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.rest.entity.CommissionEntity;
import jp.pelrirel.ticketcamp.util.HtmlCompat;

public class CommissionItem implements Serializable {
    private static final long serialVersionUID = -1631812737165493943L;

    /**
     * Group 1 lazily takes the text before the first digit, group 2 the number and group 3 the
     * rest starting at '%'; "fee 8.5% incl." gives "fee ", "8.5" and "% incl.".
     */
    private static final Pattern COMMISSION_RATE_LABEL_PATTERN = Pattern.compile("^(.*?)([0-9][0-9.]*)(%.*?)$");

    public static CommissionItem with(CommissionEntity entity) {
        return new CommissionItem(entity);
    }

    private CommissionEntity mEntity;

    private CommissionItem(CommissionEntity entity) {
        mEntity = entity;
    }

    public int getPrice() {
        return mEntity.getPrice();
    }

    public int getCount() {
        return mEntity.getCount();
    }

    public int getOrderPrice() {
        return mEntity.getOrderPrice();
    }

    public int getShippingFee() {
        return mEntity.getShippingFee();
    }

    public int getSystemFee() {
        return mEntity.getSystemFee();
    }

    @NonNull
    private String getCommissionRateLabel() {
        final String label = mEntity.getBuyerCommissionRateLabel();
        if (label != null) {
            return label;
        }
        final String sellerLabel = mEntity.getSellerCommissionRateLabel();
        return sellerLabel != null ? sellerLabel : "";
    }

    @NonNull
    private String getNominalCommissionRateLabel() {
        final String label = mEntity.getBuyerNominalCommissionRateLabel();
        if (label != null) {
            return label;
        }
        final String sellerLabel = mEntity.getSellerNominalCommissionRateLabel();
        return sellerLabel != null ? sellerLabel : "";
    }

    public CharSequence getCommissionRateDisplay(Context context) {
        final String nominalRateLabel = getNominalCommissionRateLabel();
        final String rateLabel = getCommissionRateLabel();
        final List<String> args = new ArrayList<>();
        int formatResId;
        // An empty actual rate selects the nominal-only format with three arguments, and an empty
        // nominal rate selects the actual-only format. With both present six arguments are passed,
        // nominal first. If both are empty, the nominal-only branch splits "" into three empty
        // strings.
        if (TextUtils.isEmpty(rateLabel)) {
            formatResId = R.string.commission_rate_label_format_nominal_only;
            args.addAll(splitRateLabel(nominalRateLabel));
        } else if (TextUtils.isEmpty(nominalRateLabel)) {
            formatResId = R.string.commission_rate_label_format_no_nominal;
            args.addAll(splitRateLabel(rateLabel));
        } else {
            formatResId = R.string.commission_rate_label_format;
            args.addAll(splitRateLabel(nominalRateLabel));
            args.addAll(splitRateLabel(rateLabel));
        }

        return HtmlCompat.fromHtml(context.getString(formatResId, args.toArray()));
    }

    private List<String> splitRateLabel(String label) {
        final Matcher matcher = COMMISSION_RATE_LABEL_PATTERN.matcher(label);
        // A label with no digit followed by '%' does not match and is passed whole as the middle
        // piece, so each label contributes exactly three arguments.
        return matcher.matches() ? Arrays.asList(matcher.group(1), matcher.group(2), matcher.group(3))
                : Arrays.asList("", label, "");
    }

    public int getCommission() {
        final Integer buyerCommission = mEntity.getBuyerCommission();
        if (buyerCommission != null) {
            return buyerCommission;
        }
        final Integer sellerCommission = mEntity.getSellerCommission();
        return sellerCommission != null ? sellerCommission : 0;
    }

    public int getTotalPrice() {
        final Integer buyerTotalPrice = mEntity.getBuyerTotalPrice();
        if (buyerTotalPrice != null) {
            return buyerTotalPrice;
        }
        final Integer sellerTotalPrice = mEntity.getSellerTotalPrice();
        return sellerTotalPrice != null ? sellerTotalPrice : 0;
    }

    /**
     * Unlike the commission and the total price, this amount and the guarantee plan fee below have
     * no seller-side fallback and become 0 when the buyer value is null.
     */
    public int getPointAmount() {
        final Integer buyerPointAmount = mEntity.getBuyerPointAmount();
        return buyerPointAmount != null ? buyerPointAmount : 0;
    }

    public int getBuyerGuaranteePlanFee() {
        final Integer buyerGuaranteePlanFee = mEntity.getBuyerGuaranteePlanFee();
        return buyerGuaranteePlanFee != null ? buyerGuaranteePlanFee : 0;
    }

    public List<String> getDisclaimers() {
        final List<String> buyerDisclaimers = mEntity.getBuyerDisclaimers();
        if (buyerDisclaimers != null) {
            return buyerDisclaimers;
        }
        final List<String> sellerDisclaimers = mEntity.getSellerDisclaimers();
        // The fallback is an immutable empty list, so callers must not add to the result in that
        // case.
        return sellerDisclaimers != null ? sellerDisclaimers : Collections.<String>emptyList();
    }

    public String getDisclaimersDisplay() {
        // Joins the disclaimers with newlines; an empty list yields an empty string.
        return TextUtils.join("\n", getDisclaimers());
    }
}
