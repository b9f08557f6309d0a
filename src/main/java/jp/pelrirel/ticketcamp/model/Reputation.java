/*
 * Holds rating counts serialised by Parceler, with value equality over all four int fields.
 */
package jp.pelrirel.ticketcamp.model;

import org.parceler.Parcel;

/**
 * 評判
 */
@Parcel
public class Reputation {

    /**
     * 普通の評価数
     */
    public int normal;

    /**
     * 悪い評価数
     */
    public int bad;

    /**
     * 総合評価
     */
    public int overall;

    /**
     * 良い評価
     */
    public int good;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Reputation that = (Reputation) o;

        return overall == that.overall && good == that.good && normal == that.normal
                && bad == that.bad;

    }

    @Override
    public int hashCode() {
        // Folds overall, good, normal and bad in that order using a multiplier of 31. With overall
        // 1, good 2 and the others 0, the result is (1*31+2)*31*31 = 31713.
        int result = overall;
        result = 31 * result + good;
        result = 31 * result + normal;
        result = 31 * result + bad;
        return result;
    }

}
