/*
 * Models how a payment's method is labelled: a localized type name plus an optional name and
 * description. newInstance maps the payment type code to one of eight private subclasses and reads
 * only the payment-result sub-object that belongs to that type. ApplePay, BitCoin, PointOnly and
 * Unknown read no sub-object and return null for both name and description. Cvs, Bank and Carrier
 * supply a name only, and CreditCard alone also supplies a description. Any code not listed falls
 * back to Unknown.
 */
package jp.pelrirel.ticketcamp.viewmodel.payment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.rest.entity.PaymentEntity;
import jp.pelrirel.ticketcamp.rest.entity.payment.veritrans.BankPaymentResult;
import jp.pelrirel.ticketcamp.rest.entity.payment.veritrans.CarrierPaymentResult;
import jp.pelrirel.ticketcamp.rest.entity.payment.veritrans.CreditCardPaymentResult;
import jp.pelrirel.ticketcamp.rest.entity.payment.veritrans.CvsPaymentResult;

public abstract class PaymentMethodItem {
    /**
     * Never null; each subclass returns a string resource.
     */
    @NonNull
    public abstract String getTypeDisplay(Context context);

    @Nullable
    public abstract String getName();

    @Nullable
    public abstract String getDescription();

    /**
     * Package-private factory used by PaymentHistoryItem. Codes 1 and 11 both map to the credit
     * card item, mirroring the shared case in PaymentHistoryItem.getPaymentMethod.
     */
    static PaymentMethodItem newInstance(PaymentEntity payment) {
        final PaymentMethodItem item;
        switch (payment.getPaymentType()) {
            case 5:
                item = new ApplePay();
                break;
            case 21:
                item = new BitCoin();
                break;
            case 9:
                item = new PointOnly();
                break;
            case 1:
            case 11:
                item = new CreditCard(payment.getCreditCard());
                break;
            case 2:
                item = new Cvs(payment.getCvs());
                break;
            case 3:
                item = new Bank(payment.getBank());
                break;
            case 4:
                item = new Carrier(payment.getCarrier());
                break;
            // Keeps the factory total, so every payment yields a usable label.
            default:
                item = new Unknown();
        }
        return item;
    }

    private static class ApplePay extends PaymentMethodItem {
        ApplePay() {
            super();
        }

        @NonNull
        @Override
        public String getTypeDisplay(Context context) {
            return context.getString(R.string.payment_method_choice_apple_pay);
        }

        /**
         * No payment-result sub-object is read for this type, so name and description are always
         * null; PointOnly and BitCoin below behave the same way.
         */
        @Override
        public String getName() {
            return null;
        }

        @Override
        public String getDescription() {
            return null;
        }
    }

    private static class PointOnly extends PaymentMethodItem {
        PointOnly() {
            super();
        }

        @NonNull
        @Override
        public String getTypeDisplay(Context context) {
            return context.getString(R.string.payment_method_choice_point_only);
        }

        @Override
        public String getName() {
            return null;
        }

        @Override
        public String getDescription() {
            return null;
        }
    }

    private static class BitCoin extends PaymentMethodItem {
        BitCoin() {
            super();
        }

        @NonNull
        @Override
        public String getTypeDisplay(Context context) {
            return context.getString(R.string.payment_method_choice_bit_coin);
        }

        @Override
        public String getName() {
            return null;
        }

        @Override
        public String getDescription() {
            return null;
        }
    }

    /**
     * Captures brand and number at construction, so later changes to the result object are not
     * reflected.
     */
    private static class CreditCard extends PaymentMethodItem {
        final String mName;
        final String mDescription;

        CreditCard(CreditCardPaymentResult creditCard) {
            // Uses the brand stored on the result, not the prefix inference in CreditCardItem, and
            // upper-cases it with the default locale, e.g. "visa" becomes "VISA".
            mName = creditCard.getBrand().toUpperCase();
            // The card number as stored on the result, exposed as the description.
            mDescription = creditCard.getNumber();
        }

        @NonNull
        @Override
        public String getTypeDisplay(Context context) {
            return context.getString(R.string.payment_method_choice_credit_card);
        }

        @Override
        public String getName() {
            return mName;
        }

        @Override
        public String getDescription() {
            return mDescription;
        }
    }

    private static class Cvs extends PaymentMethodItem {
        final String mName;

        Cvs(CvsPaymentResult cvs) {
            // The name is the store name taken from the result for this type.
            mName = cvs.getStoreName();
        }

        @NonNull
        @Override
        public String getTypeDisplay(Context context) {
            return context.getString(R.string.content_name_payment_cvs);
        }

        @Override
        public String getName() {
            return mName;
        }

        @Override
        public String getDescription() {

            return null;
        }
    }

    private static class Bank extends PaymentMethodItem {
        final String mName;

        Bank(BankPaymentResult bank) {
            // The name is the value of getKana1 on the bank result.
            mName = bank.getKana1();
        }

        @NonNull
        @Override
        public String getTypeDisplay(Context context) {
            return context.getString(R.string.payment_method_choice_bank);
        }

        @Override
        public String getName() {
            return mName;
        }

        @Override
        public String getDescription() {
            return null;
        }
    }

    private static class Carrier extends PaymentMethodItem {
        final String mName;

        Carrier(CarrierPaymentResult carrier) {
            // The name is the carrier result's own name.
            mName = carrier.getName();
        }

        @NonNull
        @Override
        public String getTypeDisplay(Context context) {
            return context.getString(R.string.payment_method_choice_carrier);
        }

        @Override
        public String getName() {
            return mName;
        }

        @Override
        public String getDescription() {
            return null;
        }
    }

    /**
     * Fallback for unrecognized type codes; shows the unknown-method label with no name or
     * description.
     */
    private static class Unknown extends PaymentMethodItem {
        Unknown() {
            super();
        }

        @NonNull
        @Override
        public String getTypeDisplay(Context context) {
            return context.getString(R.string.payment_method_unknown);
        }

        @Override
        public String getName() {
            return null;
        }

        @Override
        public String getDescription() {
            return null;
        }
    }
}
