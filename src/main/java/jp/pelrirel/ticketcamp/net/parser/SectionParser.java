/*
 * Builds a Section from JSON, including its zone, which is filled inline rather than through a
 * zone parser. The section's description and image URL and the zone's description are optional.
 * The other keys, including the zone object, are required.
 */
package jp.pelrirel.ticketcamp.net.parser;

import jp.pelrirel.ticketcamp.model.Section;
import jp.pelrirel.ticketcamp.model.Zone;

import org.json.JSONException;
import org.json.JSONObject;

public class SectionParser {
    public static Section parse(JSONObject json) throws JSONException {
        Section section = new Section();
        section.id = json.getLong("id");
        section.name = json.getString("name");
        section.displayName = json.getString("display_name");
        if (json.has("description")) section.description = json.getString("description");
        if (json.has("image_url")) section.imageUrl = json.getString("image_url");

        // Each section gets a fresh zone object, so matching zones across sections are separate
        // instances that compare equal through Zone.equals.
        Zone zone = new Zone();
        JSONObject zoneJSON = json.getJSONObject("zone");
        zone.id = zoneJSON.getLong("id");
        zone.name = zoneJSON.getString("name");
        if (zoneJSON.has("description")) zone.description = zoneJSON.getString("description");
        section.zone = zone;

        return section;
    }
}
