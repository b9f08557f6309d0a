package jp.pelrirel.ticketcamp.rest.parameter.payment;

import lombok.Getter;

/**
 * コンビニ決済用パラメータ
 */
public class CvsData extends PointAvailablePaymentData {
    @Getter
    String store;

    /**
     * @param store         コンビニカテゴリ
     * @param pointAmount   ポイント使用量
     * @param guaranteePlan 延長保証プランを使用するか否か
     */
    public CvsData(String store, int pointAmount, boolean guaranteePlan) {
        // Convenience-store payment; store is kept exactly as passed to the constructor.
        super("cvs_authorize", pointAmount, guaranteePlan);
        this.store = store;
    }
}
