/*
 * Adds a point amount to PaymentData for payment methods that can be combined with points;
 * same-package subclasses pass their fixed method string up through the package-private
 * constructor.
 */
package jp.pelrirel.ticketcamp.rest.parameter.payment;

import jp.pelrirel.ticketcamp.rest.parameter.PaymentData;
import lombok.Getter;

/**
 * ポイント使用可能な決済手段用パラメータのスーパークラス
 */
public abstract class PointAvailablePaymentData extends PaymentData {
    @Getter
    int pointAmount;

    PointAvailablePaymentData(String paymentMethod, int pointAmount, boolean guaranteePlan) {
        super(paymentMethod, guaranteePlan);
        this.pointAmount = pointAmount;
    }
}
