/*
 * Parses an order JSON object into an Order, with buyer, seller, payment choices and dates, plus
 * the attached ticket or request when one is present.
 */
package jp.pelrirel.ticketcamp.net.parser;

import java.util.ArrayList;

import jp.pelrirel.ticketcamp.model.Order;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderParser extends BaseResponseParser {
    public static Order parse(JSONObject root) throws JSONException {
        Order order = new Order();
        order.id = root.getLong("id");
        order.ticketId = root.getLong("id");
        order.ticketType = root.getString("ticket_type");
        order.buyer = UserParser.parse(root.getJSONObject("buyer"));
        order.seller = UserParser.parse(root.getJSONObject("seller"));
        // ticket_type picks which key holds the listing: "request" reads the request object, and
        // any other value reads ticket. Either key may be absent, which leaves ticket unset.
        if (order.ticketType.equals("request")) {
            if (root.has("request")) {
                order.ticket = TicketParser.parse(root.getJSONObject("request"));
            }
        } else {
            if (root.has("ticket")) {
                order.ticket = TicketParser.parse(root.getJSONObject("ticket"));
            }
        }
        // Payment choices are copied as strings in array order.
        JSONArray array = root.getJSONArray("payment_choices");
        ArrayList<String> paymentChoices = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            paymentChoices.add(array.getString(i));
        }
        order.paymentChoices = paymentChoices;
        order.createdAt = parseDate(root.getString("created_at"));
        order.paymentDueAt = parseDate(root.getString("payment_due_at"));
        return order;
    }
}
