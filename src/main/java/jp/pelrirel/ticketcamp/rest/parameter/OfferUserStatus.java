/*
 * Codes that tell whether the current user may make an offer on a ticket; IntDef limits annotated
 * ints to these nine values.
 */
package jp.pelrirel.ticketcamp.rest.parameter;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * オファー可否のユーザーステータス
 */
@IntDef(
        {
                // OK is 0, and each code from 1 to 8 names one reason an offer is not allowed,
                // such as the ticket being the user's own, a login being required, or an unpaid
                // order existing.
                OfferUserStatus.OK,
                OfferUserStatus.OWN_TICKET,
                OfferUserStatus.CORPORATE_USER,
                OfferUserStatus.BLOCKED,
                OfferUserStatus.PENDING_OFFERS,
                OfferUserStatus.LOGIN_REQUIRED,
                OfferUserStatus.SUSPENDED,
                OfferUserStatus.BLACKLIST,
                OfferUserStatus.WAITING_FOR_PAYMENT,
        }
)
@Retention(RetentionPolicy.SOURCE)
public @interface OfferUserStatus {

    /** OK */
    int OK = 0;

    /** 自身の出品物に対するオファー */
    int OWN_TICKET = 1;

    /** 法人ユーザーに対するオファー */
    int CORPORATE_USER = 2;

    /** ブロックされている */
    int BLOCKED = 3;

    /** ペンディングオファーが存在する */
    int PENDING_OFFERS = 4;

    /** ログインが必要 */
    int LOGIN_REQUIRED = 5;

    /** 一時停止状態にある */
    int SUSPENDED = 6;

    /** ブラックリストに入っている */
    int BLACKLIST = 7;

    /** 支払待ちの取引がある */
    int WAITING_FOR_PAYMENT = 8;
}
