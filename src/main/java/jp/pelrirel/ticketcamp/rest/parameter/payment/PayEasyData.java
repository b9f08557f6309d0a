package jp.pelrirel.ticketcamp.rest.parameter.payment;

import lombok.Getter;

/**
 * ペイジー決済用パラメータ
 */
public class PayEasyData extends PointAvailablePaymentData {
    @Getter
    String payerKana;

    /**
     * @param payerKana 支払者名
     * @param pointAmount ポイント使用量
     * @param guaranteePlan 延長保証プランを使用するか否か
     */
    public PayEasyData(String payerKana, int pointAmount, boolean guaranteePlan) {
        // The method name is bank_authorize even though the class is named for Pay-easy.
        super("bank_authorize", pointAmount, guaranteePlan);
        this.payerKana = payerKana;
    }
}
