/*
 * Builds an Event from its API JSON, including the nested place, categories, optional group and
 * point campaign. Keys read with get are required and throw JSONException when absent. isNull
 * checks cover keys that may be missing or JSON null, while has checks cover keys that may be
 * missing. Dates go through parseDate and may end up null. parseObject passes this instance's
 * category parser and long date format into the static parse, so other callers can supply their
 * own.
 */
package jp.pelrirel.ticketcamp.net.parser;

import java.text.SimpleDateFormat;

import jp.pelrirel.ticketcamp.model.Event;
import jp.pelrirel.ticketcamp.model.EventGroup;
import jp.pelrirel.ticketcamp.model.Place;
import jp.pelrirel.ticketcamp.model.PointCampaign;
import jp.pelrirel.ticketcamp.util.Formatter;

import org.json.JSONException;
import org.json.JSONObject;

public class EventParser extends BaseListResponseParser<Event> {
    /**
     * Kept per instance, so every event this parser handles shares one category parser and one
     * date format.
     */
    private EventCategoryParser mCategoryParser = new EventCategoryParser();
    private SimpleDateFormat mDateFormat = Formatter.getLongDateFormat();

    @Override
    public Event parseObject(JSONObject jsonObject) throws JSONException {
        return parse(jsonObject, mCategoryParser, mDateFormat);
    }

    public static Event parse(JSONObject jsonObject, EventCategoryParser categoryParser, SimpleDateFormat dateFormat) throws JSONException {
        Event event = new Event();
        event.id = jsonObject.getLong("id");
        event.name = jsonObject.getString("name");
        event.place = parsePlace(jsonObject.getJSONObject("place"));
        event.canceled = jsonObject.getBoolean("canceled");
        event.allDay = jsonObject.getBoolean("all_day");
        event.ticketCount = jsonObject.getInt("ticket_count");
        event.requestCount = jsonObject.getInt("request_count");
        // isNull is true for a missing key or a JSON null, so an absent price leaves the field
        // untouched.
        if (!jsonObject.isNull("ticket_min_price")) {
            event.ticketMinPrice = jsonObject.getInt("ticket_min_price");
        }
        if (!jsonObject.isNull("ticket_max_price")) {
            event.ticketMaxPrice = jsonObject.getInt("ticket_max_price");
        }
        if (!jsonObject.isNull("request_min_price")) {
            event.requestMinPrice = jsonObject.getInt("request_min_price");
        }
        if (!jsonObject.isNull("request_max_price")) {
            event.requestMaxPrice = jsonObject.getInt("request_max_price");
        }
        event.startDatetime = parseDate(jsonObject.getString("start_datetime"));
        // The display string is built only when the start date parsed, since formatting a null
        // date would fail; the end date gets no display string here.
        if (event.startDatetime != null) event.startDateStr = dateFormat.format(event.startDatetime);
        event.endDatetime = parseDate(jsonObject.getString("end_datetime"));
        // The receipt start time is optional; when it is missing or null, the field stays unset.
        if (!jsonObject.isNull("ticket_receipt_start_datetime")) {
            event.ticketReceiptStartDatetime = parseDate(jsonObject.getString("ticket_receipt_start_datetime"));
        }
        event.categories = categoryParser.parseArray(jsonObject.getJSONArray("categories"));
        if (!jsonObject.isNull("group")) {
            event.group = parseGroup(jsonObject.getJSONObject("group"));
        }
        // Unlike the isNull checks above, has tests only presence, so a key set to JSON null is
        // still passed on to getJSONObject.
        if (jsonObject.has("point_campaign")) {
            event.pointCampaign = parsePointCampaign(jsonObject.getJSONObject("point_campaign"));
        }
        if (jsonObject.has("no_regular_price")) {
            event.regularPriceProhibited = jsonObject.getBoolean("no_regular_price");
        }
        return event;
    }

    /**
     * Every place key is required; any absent one throws JSONException and fails the whole event.
     */
    private static Place parsePlace(JSONObject jsonObject) throws JSONException {
        Place place = new Place();
        place.id = jsonObject.getLong("id");
        place.name = jsonObject.getString("name");
        place.countryArea = jsonObject.getString("country_area");
        place.prefecture = jsonObject.getString("prefecture");
        place.shortPrefecture = jsonObject.getString("short_prefecture");
        return place;
    }

    private static EventGroup parseGroup(JSONObject jsonObject) throws JSONException {
        EventGroup eventGroup = new EventGroup();
        eventGroup.id = jsonObject.getLong("id");
        eventGroup.name = jsonObject.getString("name");
        // A group may carry its own point campaign, separate from the event's.
        if (jsonObject.has("point_campaign")) {
            eventGroup.pointCampaign = parsePointCampaign(jsonObject.getJSONObject("point_campaign"));
        }
        return eventGroup;
    }

    private static PointCampaign parsePointCampaign(JSONObject jsonObject) throws JSONException {
        PointCampaign pointCampaign = new PointCampaign();
        pointCampaign.id = jsonObject.getLong("id");
        pointCampaign.name = jsonObject.getString("name");
        pointCampaign.campaignType = jsonObject.getInt("campaign_type");
        pointCampaign.campaignTypeDisplay = jsonObject.getString("campaign_type_display");
        pointCampaign.messageFormat = jsonObject.getString("message_format");
        pointCampaign.startsAt = parseDate(jsonObject.getString("starts_at"));
        pointCampaign.endsAt = parseDate(jsonObject.getString("ends_at"));
        pointCampaign.pointExpireHours = jsonObject.getInt("point_expire_hours");
        // The expiry timestamp is optional; the other campaign fields are required.
        if (jsonObject.has("point_expired_at")) {
            pointCampaign.pointExpiredAt = parseDate(jsonObject.getString("point_expired_at"));
        }
        // earning_rate is read as a double and narrowed to float.
        pointCampaign.earningRate = (float) jsonObject.getDouble("earning_rate");
        pointCampaign.earningDisplay = jsonObject.getString("earning_display");
        return pointCampaign;
    }
}
