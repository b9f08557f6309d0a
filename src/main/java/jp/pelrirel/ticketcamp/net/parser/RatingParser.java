/*
 * Parses one rating JSON object with its value, comment, both users, date and optional ticket.
 * parseObject lets the list base reuse the static parse.
 */
package jp.pelrirel.ticketcamp.net.parser;

import jp.pelrirel.ticketcamp.model.Rating;

import org.json.JSONException;
import org.json.JSONObject;

public class RatingParser extends BaseListResponseParser<Rating> {
    @Override
    public Rating parseObject(JSONObject jsonObject) throws JSONException {
        return parse(jsonObject);
    }

    public static Rating parse(JSONObject json) throws JSONException {
        Rating rating = new Rating();
        rating.value = json.getInt("value");
        // A JSON null comment comes back from getString as the text "null", which is mapped to an
        // empty string; a real comment is read a second time.
        rating.comment = json.getString("comment").equals("null") ? "" : json.getString("comment");
        rating.fromUser = UserParser.parse(json.getJSONObject("from_user"));
        rating.toUser = UserParser.parse(json.getJSONObject("to_user"));
        rating.createdAt = parseDate(json.getString("created_at"));
        if (json.has("ticket")) rating.ticket = TicketParser.parse(json.getJSONObject("ticket"));
        return rating;
    }
}
