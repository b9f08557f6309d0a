/*
 * Abstract base holding the payment method and the guarantee-plan choice for payment requests;
 * subclasses must pass both through the protected constructor.
 */
package jp.pelrirel.ticketcamp.rest.parameter;

/**
 * 決済データ
 */
abstract public class PaymentData {

    /** 決済方法 */
    String paymentMethod;

    /** 安心保証プラン */
    boolean guaranteePlan;

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public boolean isGuaranteePlan() {
        return guaranteePlan;
    }

    /**
     * The method string is stored as given, without checking it against PaymentChoice.
     */
    protected PaymentData(String paymentMethod, boolean guaranteePlan) {
        this.paymentMethod = paymentMethod;
        this.guaranteePlan = guaranteePlan;
    }
}
