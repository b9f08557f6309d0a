/*
 * Turns one comment JSON object into a TicketComment with its id, author via UserParser, text and
 * creation date. All four keys are required, and parseObject lets the list base reuse the static
 * parse.
 */
package jp.pelrirel.ticketcamp.net.parser;

import jp.pelrirel.ticketcamp.model.TicketComment;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketCommentParser extends BaseListResponseParser<TicketComment> {
    @Override
    public TicketComment parseObject(JSONObject jsonObject) throws JSONException {
        return parse(jsonObject);
    }

    public static TicketComment parse(JSONObject json) throws JSONException {
        TicketComment ticketComment = new TicketComment();
        ticketComment.id = json.getLong("id");
        ticketComment.user = UserParser.parse(json.getJSONObject("user"));
        ticketComment.content = json.getString("content");
        // createdAt is null when parseDate fails.
        ticketComment.createdAt = parseDate(json.getString("created_at"));
        return ticketComment;
    }
}
