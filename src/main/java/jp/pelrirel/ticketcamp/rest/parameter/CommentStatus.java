package jp.pelrirel.ticketcamp.rest.parameter;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * コメント判定ステータス
 */
@IntDef({CommentStatus.OK, CommentStatus.BLOCKED})
@Retention(RetentionPolicy.SOURCE)
public @interface CommentStatus {

    /** コメント書き込み許可 */
    int OK = 0;

    /** ブロックされたコメント */
    int BLOCKED = 1;
}
