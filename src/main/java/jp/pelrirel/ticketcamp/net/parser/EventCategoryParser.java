/*
 * Turns one category JSON object into an EventCategory; parseObject exposes the static parse to
 * the list parser base. A missing id, name or priority throws JSONException.
 */
package jp.pelrirel.ticketcamp.net.parser;

import jp.pelrirel.ticketcamp.model.EventCategory;

import org.json.JSONException;
import org.json.JSONObject;

public class EventCategoryParser extends BaseListResponseParser<EventCategory> {

    @Override
    public EventCategory parseObject(JSONObject jsonObject) throws JSONException {
        return parse(jsonObject);
    }

    public static EventCategory parse(JSONObject jsonObject) throws JSONException {
        EventCategory category = new EventCategory();
        category.id = jsonObject.getLong("id");
        category.name = jsonObject.getString("name");
        category.priority = jsonObject.getInt("priority");
        return category;
    }
}
