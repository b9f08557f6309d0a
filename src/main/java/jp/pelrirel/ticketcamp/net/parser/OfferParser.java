/*
 * Parses an offer JSON object into an Offer, including the buyer and seller via UserParser and the
 * list of due-date choices. Every key is required. Each due-date string goes through parseDate, so
 * a choice that fails to parse is kept as a null entry rather than dropped.
 */
package jp.pelrirel.ticketcamp.net.parser;

import java.util.ArrayList;
import java.util.Date;

import jp.pelrirel.ticketcamp.model.Offer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferParser extends BaseResponseParser {
    public static Offer parse(JSONObject root) throws JSONException {
        Offer offer = new Offer();
        offer.id = root.getLong("id");
        offer.status = root.getInt("status");
        offer.ticketId = root.getLong("ticket_id");
        offer.ticketType = root.getString("ticket_type");
        offer.count = root.getInt("count");
        offer.message = root.getString("message");
        offer.buyer = UserParser.parse(root.getJSONObject("buyer"));
        offer.seller = UserParser.parse(root.getJSONObject("seller"));
        // The choices keep the array's order.
        ArrayList<Date> dueAtChoices = new ArrayList<>();
        JSONArray array = root.getJSONArray("due_at_choices");
        for (int i = 0; i < array.length(); i++) {
            dueAtChoices.add(parseDate(array.getString(i)));
        }
        offer.dueAtChoices = dueAtChoices;
        offer.createdAt = parseDate(root.getString("created_at"));
        offer.expiredAt = parseDate(root.getString("expired_at"));
        return offer;
    }
}
