/*
 * Collects optional filters for an event list request and turns them into a map from query
 * parameter names to string values. Each setter stores one value and returns the builder, so calls
 * can be chained. Nothing is checked until toQueryMap, which decides field by field whether a
 * parameter is sent.
 */
package jp.pelrirel.ticketcamp.rest.query;

import android.text.TextUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import jp.pelrirel.ticketcamp.util.Formatter;

public class EventListQueryBuilder {
    /**
     * Every field stays null until its setter runs, and a null field is left out of the map.
     */
    private String mPrefecture;
    private Long mPlaceId;
    private String mFromDate;
    private String mToDate;
    private Integer mPage;
    private Integer mLimit;
    private String mSelling;
    private Long mCategoryId;

    public EventListQueryBuilder setPrefecture(String prefecture) {
        mPrefecture = prefecture;
        return this;
    }

    public EventListQueryBuilder setPlaceId(Long placeId) {
        mPlaceId = placeId;
        return this;
    }

    public EventListQueryBuilder setFromDate(String fromDate) {
        mFromDate = fromDate;
        return this;
    }

    /**
     * The Date overloads convert through Formatter.formatApiDate and then call the String setter,
     * so both forms end up in the same field.
     */
    public EventListQueryBuilder setFromDate(Date fromDate) {
        return setFromDate(Formatter.formatApiDate(fromDate));
    }

    public EventListQueryBuilder setToDate(String toDate) {
        mToDate = toDate;
        return this;
    }

    public EventListQueryBuilder setToDate(Date toDate) {
        return setToDate(Formatter.formatApiDate(toDate));
    }

    public EventListQueryBuilder setPage(int page) {
        mPage = page;
        return this;
    }

    public EventListQueryBuilder setLimit(int limit) {
        mLimit = limit;
        return this;
    }

    public EventListQueryBuilder setSelling(String selling) {
        mSelling = selling;
        return this;
    }

    public EventListQueryBuilder setCategoryId(long categoryId) {
        mCategoryId = categoryId;
        return this;
    }

    /**
     * Builds an anonymous HashMap subclass whose initializer reads the fields when this method is
     * called. The prefecture is sent under the key country_area. Text values are dropped when null
     * or empty, but selling is checked only for null. Ids are sent only when above zero, so
     * setCategoryId(0) adds no category_id, while setPage(0) still adds page "0".
     */
    public Map<String, String> toQueryMap() {
        return new HashMap<String, String>() {{
            if (!TextUtils.isEmpty(mPrefecture)) {
                put("country_area", mPrefecture);
            }
            if (!TextUtils.isEmpty(mFromDate)) {
                put("from_date", mFromDate);
            }
            if (!TextUtils.isEmpty(mToDate)) {
                put("to_date", mToDate);
            }
            if (mPage != null) {
                put("page", mPage.toString());
            }
            if (mLimit != null) {
                put("limit", mLimit.toString());
            }
            if (mSelling != null) {
                put("selling", mSelling);
            }
            if(mCategoryId != null && mCategoryId > 0){
                put("category_id", mCategoryId.toString());
            }
            if(mPlaceId != null && mPlaceId > 0) {
                put("place_id",mPlaceId.toString());
            }
        }};
    }
}
