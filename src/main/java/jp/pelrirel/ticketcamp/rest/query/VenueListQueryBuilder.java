/*
 * Collects optional venue search settings and converts them into query parameters. The setters
 * return the builder for chaining, and toQueryMap decides what is sent.
 */
package jp.pelrirel.ticketcamp.rest.query;

import java.util.HashMap;
import java.util.Map;

public class VenueListQueryBuilder {


    private Double mLatitude;
    private Double mLongitude;
    private Long mCategoryId;
    /**
     * precision starts at 4 and limit at 20, so both are sent unless a setter replaces them with
     * null.
     */
    private Integer mPrecision = 4;
    private Integer mEventLimit;
    private Integer mLimit = 20;
    private Integer mPage;

    public VenueListQueryBuilder setLatitude(Double latitude) {
        this.mLatitude = latitude;
        return this;
    }

    public VenueListQueryBuilder setLongitude(Double longitude) {
        this.mLongitude = longitude;
        return this;
    }

    public VenueListQueryBuilder setCategoryId(Long categoryId) {
        this.mCategoryId = categoryId;
        return this;
    }

    public VenueListQueryBuilder setPrecision(Integer precision) {
        this.mPrecision = precision;
        return this;
    }

    public VenueListQueryBuilder setEventLimit(Integer eventLimit) {
        this.mEventLimit = eventLimit;
        return this;
    }

    public VenueListQueryBuilder setLimit(Integer mLimit) {
        this.mLimit = mLimit;
        return this;
    }
    public VenueListQueryBuilder setPage(Integer page) {
        this.mPage = page;
        return this;
    }

    /**
     * Reads the fields when called; any null field is left out, and categoryId goes out only when
     * above zero. Coordinates use "%6f", six decimals with a minimum width of 6, so 35.5 becomes
     * "35.500000". eventLimit is sent under the key event_group_limit.
     */
    public Map<String, String> toQueryMap() {
        return new HashMap<String, String>() {{
            if (mLatitude != null) {
                put("latitude", String.format("%6f", mLatitude));
            }
            if (mLongitude != null) {
                put("longitude", String.format("%6f", mLongitude));
            }
            if (mCategoryId != null && mCategoryId > 0) {
                put("category_id", String.valueOf(mCategoryId));
            }
            if (mPrecision != null) {
                put("precision", String.valueOf(mPrecision));
            }
            if (mEventLimit != null) {
                put("event_group_limit", String.valueOf(mEventLimit));
            }
            if (mLimit != null) {
                put("limit", String.valueOf(mLimit));
            }
            if (mPage != null) {
                put("page", String.valueOf(mPage));
            }

        }};
    }
}
