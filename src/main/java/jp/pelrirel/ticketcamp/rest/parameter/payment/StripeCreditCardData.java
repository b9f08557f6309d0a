package jp.pelrirel.ticketcamp.rest.parameter.payment;

import lombok.Getter;

/**
 * Stripeを用いるクレジットカード決済用パラメータ
 */
public class StripeCreditCardData extends PointAvailablePaymentData {
    @Getter
    String number;
    @Getter
    int year;
    @Getter
    int month;
    @Getter
    String cvv;
    @Getter
    int numberOfPayments;

    /**
     * @param number クレジットカード番号
     * @param year  有効期限「年」
     * @param month 有効期限「月」
     * @param cvv CVV番号
     * @param pointAmount ポイント使用量
     * @param guaranteePlan 延長保証プランを使用するか否か
     */
    public StripeCreditCardData(String number, int year, int month, String cvv,
                                int pointAmount, boolean guaranteePlan) {
        // Same fields as CreditCardData, but numberOfPayments is not a constructor argument, so
        // installments cannot be requested.
        super("stripe_mpi_authorize", pointAmount, guaranteePlan);
        this.number = number;
        this.year = year;
        this.month = month;
        this.cvv = cvv;
        this.numberOfPayments = 1; // 一括払いのみ
    }
}
