/*
 * Enumerates the int codes a user sends when reporting a delivery problem, checked by IntDef at
 * compile time only, since retention is SOURCE.
 */
package jp.pelrirel.ticketcamp.rest.parameter;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 配送トラブル申告
 */
@IntDef(
        {
                // Codes run without gaps from 1 to 5, with OTHER last as the catch-all.
                DeliveryProblemReportSubject.NOT_RECEIVED,
                DeliveryProblemReportSubject.STATUS_CHANGED_INCORRECTLY,
                DeliveryProblemReportSubject.IN_DISPUTE,
                DeliveryProblemReportSubject.ETICKET,
                DeliveryProblemReportSubject.OTHER
        }
)
@Retention(RetentionPolicy.SOURCE)
public @interface DeliveryProblemReportSubject {

    /** 品物を受け取れていない */
    int NOT_RECEIVED = 1;

    /** 発送済みに間違えて変更した */
    int STATUS_CHANGED_INCORRECTLY = 2;

    /** 受取に関して出品者と係争中 */
    int IN_DISPUTE = 3;

    /** Eチケット */
    int ETICKET = 4;

    /** その他の理由 */
    int OTHER = 5;
}
