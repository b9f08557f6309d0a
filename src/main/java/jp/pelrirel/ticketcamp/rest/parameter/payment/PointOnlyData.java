/*
 * Payment data for paying with points alone; it sends only a fixed method string and the
 * guarantee-plan flag, with no point amount.
 */
package jp.pelrirel.ticketcamp.rest.parameter.payment;

import jp.pelrirel.ticketcamp.rest.parameter.PaymentData;

/**
 * ポイントのみで支払う場合に必要なパラメータ
 */
public class PointOnlyData extends PaymentData {

    /**
     * @param guaranteePlan 延長保証プランを使用するか否か
     */
    public PointOnlyData(boolean guaranteePlan) {
        super("point_only_authorize", guaranteePlan);
    }
}
