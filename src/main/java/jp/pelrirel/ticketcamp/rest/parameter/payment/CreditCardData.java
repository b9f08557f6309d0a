package jp.pelrirel.ticketcamp.rest.parameter.payment;

import lombok.Getter;

/**
 * 新規クレジットカード決済用データ
 */
public class CreditCardData extends PointAvailablePaymentData {
    @Getter
    String number;
    /**
     * Expiry year and month are separate ints, kept exactly as passed.
     */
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
     * @param numberOfPayments 支払い回数
     * @param pointAmount ポイント使用量
     * @param guaranteePlan 延長保証プランを使用するか否か
     */
    public CreditCardData(String number, int year, int month, String cvv,
                          int numberOfPayments, int pointAmount, boolean guaranteePlan) {
        // A new card sends full card details under mpi_authorize; CreditCardReuseData sends only
        // the earlier payment id under mpi_re_authorize.
        super("mpi_authorize", pointAmount, guaranteePlan);
        this.number = number;
        this.year = year;
        this.month = month;
        this.cvv = cvv;
        this.numberOfPayments = numberOfPayments;
    }
}
