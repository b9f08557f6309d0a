package jp.pelrirel.ticketcamp.rest.parameter.payment;

import lombok.Getter;

/**
 * 前回決済時と同じクレジットカードを使う場合に必要となるデータ
 */
public class CreditCardReuseData extends PointAvailablePaymentData {
    @Getter
    long lastId;
    @Getter
    int numberOfPayments;

    /**
     * @param lastId     前回決済ID
     * @param numberOfPayments 支払い回数
     * @param pointAmount      ポイント使用量
     * @param guaranteePlan    延長保証プランを使用するか否か
     */
    public CreditCardReuseData(long lastId, int numberOfPayments,
                               int pointAmount, boolean guaranteePlan) {
        // No card number or CVV is needed here; lastId points at the earlier payment whose card is
        // used again.
        super("mpi_re_authorize", pointAmount, guaranteePlan);
        this.lastId = lastId;
        this.numberOfPayments = numberOfPayments;
    }
}
