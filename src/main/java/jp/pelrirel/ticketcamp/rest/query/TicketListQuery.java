/*
 * Holds the search state of a ticket or request listing, copies it in from a Uri, and turns it
 * back into ordered query parameters for the API. The constructors fill in defaults, and
 * importQuery overwrites fields from a Uri. resetFiltering clears the user's filters, and
 * getQuerySequence or getQueryMap emit the current state. The public fields are read and assigned
 * directly by TicketListQuery$$Parcelable. isFiltered reports whether any narrowing filter beyond
 * the base listing is active.
 */
package jp.pelrirel.ticketcamp.rest.query;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.pelrirel.ticketcamp.model.CategoryLeaf;
import jp.pelrirel.ticketcamp.model.Event;
import jp.pelrirel.ticketcamp.rest.entity.CategoryLeafEntity;
import jp.pelrirel.ticketcamp.rest.entity.EventEntity;
import jp.pelrirel.ticketcamp.rest.parameter.Defaults;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class TicketListQuery implements Cloneable {
    public String ticketType;
    public long categoryId;
    public long eventId;
    public long eventGroupId;
    public String countryArea;
    public Integer origin;
    public String sort;
    public String count;
    public String filter;
    public String sectionId;
    public String placeId;
    public int placePosition = 0;
    public String query;
    public Integer priceLowerLimit;
    public Integer priceUpperLimit;
    public String extraPayment = "all";
    public int limit;
    public int page;
    public String cursor;

    /**
     * Used when the object is rebuilt from a parcel. Every field keeps its Java default, except
     * placePosition 0 and extraPayment "all", until read fills it in.
     */
    @ParcelConstructor
    public TicketListQuery() {
    }

    /**
     * Any ticketType other than "request", including null, becomes "ticket". sort is derived after
     * that step, so it uses the normalized type. The query starts unfiltered on page 1 with
     * eventGroupId 0.
     */
    public TicketListQuery(String ticketType, long categoryId, long eventId) {
        if (TextUtils.equals(ticketType, "request")) {
            this.ticketType = "request";
        } else {
            this.ticketType = "ticket";
        }
        sort = Defaults.ticketSort(this.ticketType);
        this.categoryId = categoryId;
        this.eventId = eventId;
        this.eventGroupId = 0;
        this.countryArea = "all";
        this.count = "all";
        this.filter = Defaults.ticketFilter();
        this.origin = null;
        this.sectionId = null;
        this.priceLowerLimit = null;
        this.priceUpperLimit = null;
        this.query = null;
        this.page = 1;
        this.limit = Defaults.TICKET_LIST_LIMIT;
        this.cursor = null;

    }


    public TicketListQuery(String ticketType, long categoryId) {
        this(ticketType, categoryId, 0);
    }

    public TicketListQuery(String ticketType, CategoryLeaf categoryLeaf) {
        this(ticketType, categoryLeaf.id);
    }

    public TicketListQuery(String ticketType, CategoryLeafEntity categoryLeaf) {
        this(ticketType, categoryLeaf.getId());
    }
    /**
     * Requires the event to have a primary category. The chained constructor sets eventId to 0, so
     * eventId is assigned afterwards.
     */
    public TicketListQuery(String ticketType, Event event) {

        this(ticketType, event.getPrimaryCategory().id);
        this.eventId = event.id;
    }
    public TicketListQuery(String ticketType, EventEntity event) {

        this(ticketType, event.getPrimaryCategory().getId());
        this.eventId = event.getId();

    }



    /**
     * Does nothing when the Uri has no path. Otherwise categoryId, eventId and eventGroupId change
     * only when the Uri supplies them. Every other imported field is overwritten and falls back to
     * its default when absent. page, limit, cursor and placePosition are not touched. A
     * non-numeric value for a numeric key makes valueOf throw NumberFormatException.
     */
    public void importQuery(Uri uri) {
        String path = uri.getPath();

        if (path == null) {
            return;
        }

        // The value is kept as given; unlike the constructor, this step does not map other types
        // to "ticket".
        ticketType = getStringParameter(uri, "ticket_type", "ticket");

        long categoryId = 0;
        // matches() needs the whole path to fit the pattern. "/categories/42" or "/categories/42/"
        // yields 42, while "/x/categories/42" or "/categories/042" falls through to the
        // category_id parameter.
        Matcher matcher = Pattern.compile("/categories/([1-9][0-9]*)(?:/|$)")
                .matcher(path);
        if (matcher.matches()) {
            categoryId = Long.valueOf(matcher.group(1));
        }
        if (categoryId == 0) {
            Long parameterCategoryId = getLongParameter(uri, "category_id", null);
            if (parameterCategoryId != null) {
                categoryId = parameterCategoryId;
            }
        }
        if (categoryId != 0) {
            this.categoryId = categoryId;
        }

        Long eventId = getLongParameter(uri, "event_id", null);
        if (eventId != null) {
            this.eventId = eventId;
        }

        Long eventGroupId = getLongParameter(uri, "event_group_id", null);
        if (eventGroupId != null) {
            this.eventGroupId = eventGroupId;
        }

        this.countryArea = getStringParameter(uri, "country_area", "all");
        this.count = getStringParameter(uri, "count", "all");
        this.filter = getStringParameter(uri, "filter", Defaults.ticketFilter());
        // Runs after ticketType is set, because the default sort depends on it.
        this.sort = getStringParameter(uri, "sort", Defaults.ticketSort(this.ticketType));
        this.origin = getIntegerParameter(uri, "origin", null);
        this.sectionId = getStringParameter(uri, "section_id", null);
        this.placeId = getStringParameter(uri, "place_id", null);
        this.priceLowerLimit = getIntegerParameter(uri, "price_lower_limit", null);
        this.priceUpperLimit = getIntegerParameter(uri, "price_upper_limit", null);
        this.query = getStringParameter(uri, "query", null);
        this.extraPayment = getPaymentParameter(uri);


    }


    @Nullable
    private String getStringParameter(Uri uri, String key, @Nullable String _default) {
        String value = uri.getQueryParameter(key);
        return value == null ? _default : value;
    }

    @Nullable
    private Integer getIntegerParameter(Uri uri, String key, @Nullable Integer _default) {
        String value = uri.getQueryParameter(key);
        return value != null ? Integer.valueOf(value) : _default;
    }

    @Nullable
    private Long getLongParameter(Uri uri, String key, @Nullable Long _default) {
        String value = uri.getQueryParameter(key);
        return value != null ? Long.valueOf(value) : _default;
    }

    /**
     * Only the exact strings "true" and "false" are kept; null or any other value becomes "all".
     */
    @NonNull
    String getPaymentParameter(Uri uri){
        String payment = uri.getQueryParameter("extra_payment");
        String value =  (TextUtils.equals(payment,"false")) ? "false" : (TextUtils.equals(payment,"true")) ? "true" : "all";
        return value;
    }

    /**
     * Object.clone copies the fields shallowly. Every field is a primitive, a String or an
     * Integer, so the copy shares only immutable values.
     */
    @Override
    public TicketListQuery clone() throws CloneNotSupportedException {
        return (TicketListQuery) super.clone();
    }

    public boolean isTicket() {
        return TextUtils.equals(ticketType, "ticket");
    }

    public boolean isCountryAreaSelected() {
        return countryArea != null && !countryArea.equals("all");
    }

    private boolean isCountSelected() {
        return count != null && !count.equals("all");
    }

    /**
     * countryArea, sort, page, limit and cursor never count. filter counts only as "active-only"
     * or "ordered", and extraPayment only as "true" or "false". Any non-null sectionId or placeId
     * counts, even an empty string.
     */
    public boolean isFiltered() {
        return isCountSelected() ||
                sectionId != null ||
                placeId != null ||
                origin != null ||
                (filter != null && (filter.equals("active-only") || filter.equals("ordered"))) ||
                (extraPayment != null && (extraPayment.equals("false") || extraPayment.equals("true"))) ||
                priceLowerLimit != null ||
                priceUpperLimit != null ||
                !TextUtils.isEmpty(query);
    }

    public void clearSectionIds() {
        this.sectionId = null;
    }

    /**
     * Joins the ids with commas, so 3 and 7 become "3,7"; null clears the field.
     */
    public void setSectionIds(Collection<Long> sectionIds) {
        this.sectionId = sectionIds == null ? null : TextUtils.join(",", sectionIds);
    }


    public void clearPlaceIds() {
        this.placeId = null;
    }

    public void setPlaceIds(Collection<Long> placeIds) {
        this.placeId = placeIds == null ? null : TextUtils.join(",", placeIds);
    }

    /**
     * Keeps the listing scope (type, category, event, group, countryArea), the sort and the limit.
     * Paging is rewound to page 1 with no cursor, so results start over.
     */
    public void resetFiltering() {
        count = "all";
        filter = Defaults.ticketFilter();
        origin = null;
        clearSectionIds();
        clearPlaceIds();
        extraPayment = "all";
        priceLowerLimit = null;
        priceUpperLimit = null;
        query = null;
        page = 1;
        cursor = null;

    }

    /**
     * Emits pairs in a fixed order, with ticket_type first and extra_payment last. When eventId is
     * above zero, event_group_id and country_area are left out. For example, a "ticket" query for
     * category 10 and event 5 on page 1 gives ticket_type, category_id=10 and event_id=5, then
     * filter and sort when set, then page=1, limit and extra_payment=all.
     */
    protected List<Pair<String, String>> getQuerySequence() {
        List<Pair<String, String>> sequence = new ArrayList<>();
        sequence.add(new Pair<>("ticket_type", this.ticketType));
        if (categoryId > 0) {
            sequence.add(new Pair<>("category_id", String.valueOf(this.categoryId)));
        }
        if (this.eventId > 0) {
            sequence.add(new Pair<>("event_id", String.valueOf(this.eventId)));
        } else {
            if(this.eventGroupId >0) {
                sequence.add(new Pair<>("event_group_id", String.valueOf(this.eventGroupId)));
            }
            if (isCountryAreaSelected()) {
                sequence.add(new Pair<>("country_area", this.countryArea));
            }
        }

        if (isCountSelected()) {
            sequence.add(new Pair<>("count", this.count));
        }
        if(this.filter != null) {
            sequence.add(new Pair<>("filter", this.filter));
        }
        if (this.sort != null) {
            sequence.add(new Pair<>("sort", this.sort));
        }
        if (this.origin != null) {
            sequence.add(new Pair<>("origin", String.valueOf(this.origin)));
        }
        if (this.sectionId != null) {
            sequence.add(new Pair<>("section_id", this.sectionId));
        }
        if (this.priceLowerLimit != null) {
            sequence.add(new Pair<>("price_lower_limit", String.valueOf(this.priceLowerLimit)));
        }
        if (this.priceUpperLimit != null) {
            sequence.add(new Pair<>("price_upper_limit", String.valueOf(this.priceUpperLimit)));
        }
        if (!TextUtils.isEmpty(this.query)) {
            sequence.add(new Pair<>("query", this.query));
        }
        if (this.placeId != null) {
            sequence.add(new Pair<>("place_id", this.placeId));
        }
        if (this.page > 0) {
            sequence.add(new Pair<>("page", String.valueOf(this.page)));
        }
        if (this.limit > 0) {
            sequence.add(new Pair<>("limit", String.valueOf(this.limit)));
        }
        if (this.cursor != null) {
            sequence.add(new Pair<>("cursor",this.cursor));
        }
        // Always present, and normalized the same way as getPaymentParameter.
        sequence.add(new Pair<>("extra_payment", getExtraPayment()));
        return sequence;
    }

    String getExtraPayment(){
        return (TextUtils.equals(this.extraPayment, "false")) ? "false" : (TextUtils.equals(this.extraPayment, "true")) ? "true" : "all";

    }

    /**
     * Every key in the sequence is distinct, so the map holds the same pairs, but in HashMap
     * order.
     */
    public Map<String, String> getQueryMap() {
        Map<String, String> map = new HashMap<>();
        for (Pair<String, String> pair : getQuerySequence()) {
            map.put(pair.first, pair.second);
        }
        return map;
    }


    /**
     * Expects text that starts with three slash-separated numbers followed by a parenthesized
     * label. It drops the first number, strips one leading zero from each of the other two and
     * keeps the label, so "1/07/04 (Mon)" gives "7/4(Mon)". Returns "" when the start of the text
     * does not match.
     */
    public String convertSimpleDateFormat(final String display_name) {
        final String date_with_weekday = "([0-9]+)/([0-9]+)\\s*\\((.+?)\\)";
        final String begin_with_date = "\\A[0-9]+/(" + date_with_weekday + ")";
        String result = "";
        Matcher matcher = Pattern.compile(begin_with_date).matcher(display_name);
        if (matcher.find()) {
            result = String.format("%s/%s(%s)", matcher.group(2).replaceAll("^0", ""), matcher.group(3).replaceAll("^0", ""), matcher.group(4));

        }
        return result;
    }
}
