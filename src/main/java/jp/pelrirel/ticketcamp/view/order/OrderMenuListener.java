/*
 * Callbacks an implementer handles: showing a buyer dialog or starting one of five forms.
 */
package jp.pelrirel.ticketcamp.view.order;

public interface OrderMenuListener {
    void showDialogForBuyer();

    void startCancelContactForm();

    void startCancelTradingForm();

    void startDeliveryProblemForm();

    void startGuaranteePlanForm();

    void startReportForm();
}
