/*
 * Enumerates the int subject codes for messages on an order's contact thread, limited by IntDef to
 * the listed values. Codes are grouped by tens: 1 to 5 are general subjects, 11 to 17 the V2
 * message and status events, 21 to 24 offers and their approval, 31 and 33 instant purchase, 41
 * order photos, 51 completion, and 61 to 63 guarantee plan events.
 */
package jp.pelrirel.ticketcamp.rest.parameter;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 取引上のお問い合わせ種別
 */
@IntDef(
        {
                // Names ending in _SYSTEM mark events that their comments attribute to the system
                // rather than to a user. Code 32 is not defined, so INSTANT_BUY (31) is followed
                // directly by INSTANT_BUY_COMPLETED (33). In this list ORDER_PHOTO comes before
                // INSTANT_BUY_COMPLETED, which has no effect on IntDef checks.
                OrderContactSubject.TOUCH,
                OrderContactSubject.PAYMENT,
                OrderContactSubject.SHIPPING,
                OrderContactSubject.OTHER,
                OrderContactSubject.RATING,
                OrderContactSubject.V2_MESSAGE,
                OrderContactSubject.V2_SHIPMENT,
                OrderContactSubject.V2_DELIVERY,
                OrderContactSubject.V2_CANCEL_BY_SELLER,
                OrderContactSubject.V2_PAYMENT_SYSTEM,
                OrderContactSubject.V2_SHIPMENT_SYSTEM,
                OrderContactSubject.V2_INVESTIGATION_SYSTEM,
                OrderContactSubject.BUY_OFFER,
                OrderContactSubject.SELL_OFFER,
                OrderContactSubject.APPROVE_BUY_OFFER,
                OrderContactSubject.APPROVE_SELL_OFFER,
                OrderContactSubject.INSTANT_BUY,
                OrderContactSubject.ORDER_PHOTO,
                OrderContactSubject.INSTANT_BUY_COMPLETED,
                OrderContactSubject.ORDER_COMPLETED,
                OrderContactSubject.GUARANTEE_PLAN_OFFERED_SYSTEM,
                OrderContactSubject.GUARANTEE_PLAN_CAN_CLAIM_SYSTEM,
                OrderContactSubject.GUARANTEE_PLAN_CLAIMED_SYSTEM
        }
)
@Retention(RetentionPolicy.SOURCE)
public @interface OrderContactSubject {

    /** 連絡 */
    int TOUCH = 1;

    /** 決済について */
    int PAYMENT = 2;

    /** 発送について  */
    int SHIPPING = 3;

    /** その他 */
    int OTHER = 4;

    /** 取引評価について */
    int RATING = 5;

    /** メッセージ送信 */
    int V2_MESSAGE = 11;

    /** 発送報告 */
    int V2_SHIPMENT = 12;

    /** 受領 */
    int V2_DELIVERY = 13;

    /** 出品者によるキャンセル */
    int V2_CANCEL_BY_SELLER = 14;

    /** 決済（SYSTEM） */
    int V2_PAYMENT_SYSTEM = 15;

    /** 発送報告（SYSTEM） */
    int V2_SHIPMENT_SYSTEM = 16;

    /** 調査状態変更（SYSTEM） */
    int V2_INVESTIGATION_SYSTEM = 17;

    /** 購入オファー */
    int BUY_OFFER = 21;

    /** 販売オファー */
    int SELL_OFFER = 22;

    /** 購入オファー承認 */
    int APPROVE_BUY_OFFER = 23;

    /** 販売オファー承認 */
    int APPROVE_SELL_OFFER = 24;

    /** 即決購入 */
    int INSTANT_BUY = 31;

    /** 即決購入完了 */
    int INSTANT_BUY_COMPLETED = 33;

    /** 取引写真 */
    int ORDER_PHOTO = 41;

    /** 取引完了 */
    int ORDER_COMPLETED = 51;

    /** 安心保証プラン提供（SYSTEM） */
    int GUARANTEE_PLAN_OFFERED_SYSTEM = 61;

    /** 安心保証プラン申請可能（SYSTEM） */
    int GUARANTEE_PLAN_CAN_CLAIM_SYSTEM = 62;

    /** 安心保証プラン申請済（SYSTEM） */
    int GUARANTEE_PLAN_CLAIMED_SYSTEM = 63;
}
