/*
 * Formats one point-expiration entry for display as a long date-time and a locale-formatted
 * amount. When the entry is null, each method returns "-" instead.
 */
package jp.pelrirel.ticketcamp.viewmodel.point;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;

import jp.pelrirel.ticketcamp.rest.entity.PointExpirationEntity;
import jp.pelrirel.ticketcamp.util.Formatter;

public class PointExpiration {

    final PointExpirationEntity mPointExpirationEntity;
    public PointExpiration(PointExpirationEntity pointExpirationEntity) {
        mPointExpirationEntity = pointExpirationEntity;
    }
    public String expiredAtDisplay(){
        SimpleDateFormat df = Formatter.getLongDateTimeFormat();
        return mPointExpirationEntity != null ? df.format(mPointExpirationEntity.getExpiredAt()) : "-";
    }

    public  String amountDisplay(){
        // Grouping follows the default locale, so 12345 becomes "12,345" in an English locale.
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        if (mPointExpirationEntity == null) return "-";
        int amount = mPointExpirationEntity.getAmount();
        return numberFormat.format(amount);
    }

}
