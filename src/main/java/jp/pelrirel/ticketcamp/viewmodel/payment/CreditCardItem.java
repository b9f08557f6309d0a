/*
 * Wraps a card payment result for display and works out its brand, CVV length and logo. The brand
 * comes from the result when it is set. Otherwise it is inferred by testing the card number's
 * leading digits against an ordered table of prefix patterns, falling back to "unknown".
 * getCvvLength and getBrandLogo both derive from getBrand, so a brand string outside the five
 * known names gives a CVV length of 3 and no logo.
 */
package jp.pelrirel.ticketcamp.viewmodel.payment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.rest.entity.payment.veritrans.CreditCardPaymentResult;

public class CreditCardItem {
    @SuppressWarnings("SpellCheckingInspection")
    private static final Pattern
            PATTERN_VISA = Pattern.compile("^4"),
            PATTERN_MASTERCARD = Pattern.compile("^5[1-5]"),
            PATTERN_MASTERCARD_2 = Pattern.compile("^2(22[1-9]|2[3-9]|[3-6]|7[01]|720)"),
            PATTERN_JCB = Pattern.compile("^35(2[89]|[3-8])"),
            PATTERN_AMEX = Pattern.compile("^3[47]"),
            PATTERN_DINERS = Pattern.compile("^3(0[0-59]|[689])");

    /**
     * Checked in list order, and the first match wins. The 3x prefixes of JCB (35), Amex (34, 37)
     * and Diners (30, 36, 38, 39) do not overlap, so a new entry that shares a prefix must be
     * placed with care.
     */
    private static final List<Pair<Pattern, String>> PATTERNS = new CopyOnWriteArrayList<>(
            Arrays.<Pair<Pattern, String>>asList(
                    new Pair<>(PATTERN_VISA, "visa"),
                    new Pair<>(PATTERN_MASTERCARD, "mastercard"),
                    new Pair<>(PATTERN_MASTERCARD_2, "mastercard"),
                    new Pair<>(PATTERN_JCB, "jcb"),
                    new Pair<>(PATTERN_AMEX, "amex"),
                    new Pair<>(PATTERN_DINERS, "diners")
            )
    );

    private CreditCardPaymentResult mCreditCard;

    public static CreditCardItem with(CreditCardPaymentResult creditCard) {
        final CreditCardItem creditCardItem = new CreditCardItem();
        creditCardItem.mCreditCard = creditCard;
        return creditCardItem;
    }

    /**
     * Builds a result holding only the number, so the brand is null and getBrand infers it from
     * the prefix.
     */
    public static CreditCardItem with(String number) {
        final CreditCardPaymentResult creditCard = new CreditCardPaymentResult();
        creditCard.setNumber(number);
        return CreditCardItem.with(creditCard);
    }

    @NonNull
    public String getNumber() {
        // Never returns null; a missing number becomes an empty string.
        final String number = mCreditCard.getNumber();
        return number == null ? "" : number;
    }

    @NonNull
    public String getBrand() {
        String brand = mCreditCard.getBrand();
        final String number = mCreditCard.getNumber();
        // A brand already present on the result is returned unchanged, without checking it against
        // the patterns.
        if (brand == null) {
            if (number != null) {
                // Default kept when no pattern matches, e.g. a number starting with "6".
                brand = "unknown";
                for (Pair<Pattern, String> entry : PATTERNS) {
                    if (entry.first.matcher(number).find()) {
                        brand = entry.second;
                        break;
                    }
                }
            } else {
                brand = "unknown";
            }
        }
        return brand;
    }

    @Nullable
    public String getBrandName() {
        return mCreditCard.getBrandName();
    }

    public int getCvvLength() {
        // Case-sensitive: only the exact string "amex" gives 4 digits, and every other brand,
        // including "unknown", gives 3.
        return getBrand().equals("amex") ? 4 : 3;
    }

    @Nullable
    public Drawable getBrandLogo(Context context) {
        // Stays null for "unknown" or any brand outside the five cases, as the @Nullable return
        // allows.
        Drawable drawable = null;
        switch (getBrand()) {
            case "visa":
                drawable = ContextCompat.getDrawable(context, R.drawable.logo_visa);
                break;
            case "mastercard":
                drawable = ContextCompat.getDrawable(context, R.drawable.logo_mastercard);
                break;
            case "jcb":
                drawable = ContextCompat.getDrawable(context, R.drawable.logo_jcb);
                break;
            case "amex":
                drawable = ContextCompat.getDrawable(context, R.drawable.logo_amex);
                break;
            case "diners":
                drawable = ContextCompat.getDrawable(context, R.drawable.logo_diners);
                break;
        }
        return drawable;
    }
}
