/*
 * A comment attached to a ticket, serialised by Parceler. It has value equality over id, user,
 * content and createdAt, where user and createdAt compare through their own equals.
 */
package jp.pelrirel.ticketcamp.model;

import java.util.Date;

import org.parceler.Parcel;

/**
 * チケットに対するコメント情報です。
 */
@Parcel
public class TicketComment {

    /**
     * ID
     */
    public long id;

    /**
     * ユーザー情報
     */
    public User user;

    /**
     * コメントの内容
     */
    public String content;

    /**
     * 作成/最終更新日時
     */
    public Date createdAt;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TicketComment that = (TicketComment) o;

        // Each negated ternary is a null-safe test: a null field matches only a null field, and
        // otherwise equals decides.
        return id == that.id
                && !(user != null ? !user.equals(that.user) : that.user != null)
                && !(content != null ? !content.equals(that.content) : that.content != null)
                && !(createdAt != null ? !createdAt.equals(that.createdAt)
                : that.createdAt != null);

    }

    @Override
    public int hashCode() {
        // Seeds the hash with the id's high and low 32 bits XORed together. It then folds in user,
        // content and createdAt with multiplier 31, and a null field adds 0.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (user != null ? user.hashCode() : 0);
        result = 31 * result + (content != null ? content.hashCode() : 0);
        result = 31 * result + (createdAt != null ? createdAt.hashCode() : 0);
        return result;
    }

}
