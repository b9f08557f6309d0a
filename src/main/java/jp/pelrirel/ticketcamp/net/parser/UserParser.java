/*
 * Builds a User from a JSON object. id, username and account_type are read directly, and the
 * nested reputation object is converted by parseReputation into overall, good, normal and bad
 * counts. Every key is required, so a missing one throws JSONException.
 */
package jp.pelrirel.ticketcamp.net.parser;

import jp.pelrirel.ticketcamp.model.Reputation;
import jp.pelrirel.ticketcamp.model.User;

import org.json.JSONException;
import org.json.JSONObject;

public class UserParser extends BaseResponseParser {

    public static User parse(JSONObject json) throws JSONException {
        User user = new User();
        user.id = json.getLong("id");
        user.username = json.getString("username");
        user.accountType = json.getInt("account_type");
        user.reputation = parseReputation(json.getJSONObject("reputation"));
        return user;
    }

    private static Reputation parseReputation(JSONObject json) throws JSONException {
        Reputation reputation = new Reputation();
        reputation.overall = json.getInt("overall");
        reputation.good = json.getInt("good");
        reputation.normal = json.getInt("normal");
        reputation.bad = json.getInt("bad");
        return reputation;
    }
}
