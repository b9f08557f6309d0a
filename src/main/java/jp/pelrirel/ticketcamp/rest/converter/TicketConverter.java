/*
 * Converts the three ticket entity types into Ticket models by round-tripping them through JSON:
 * each entity is serialized with the shared Gson instance and the resulting object is parsed by
 * TicketParser. If the JSON cannot be parsed, the result falls back to a Ticket built only from
 * the entity's ticket type.
 */
package jp.pelrirel.ticketcamp.rest.converter;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import jp.pelrirel.ticketcamp.model.Ticket;
import jp.pelrirel.ticketcamp.net.parser.TicketParser;
import jp.pelrirel.ticketcamp.rest.TicketCampServiceFactory;
import jp.pelrirel.ticketcamp.rest.entity.CompactTicketEntity;
import jp.pelrirel.ticketcamp.rest.entity.ExtendedTicketEntity;
import jp.pelrirel.ticketcamp.rest.entity.TicketEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketConverter {

    public static Ticket convert(CompactTicketEntity entity) {
        return entityToModel(entity);
    }

    public static Ticket convert(TicketEntity entity) {
        return entityToModel(entity);
    }

    public static Ticket convert(ExtendedTicketEntity entity) {
        return entityToModel(entity);
    }

    public static List<Ticket> convertList(List<CompactTicketEntity> entities) {
        ArrayList<Ticket> tickets = new ArrayList<>();
        for (CompactTicketEntity e : entities) {
            tickets.add(convert(e));
        }
        return tickets;
    }

    /**
     * The bound on T lets one method serve all three overloads, so TicketEntity and
     * ExtendedTicketEntity must be subtypes of CompactTicketEntity; Gson serializes the runtime
     * object, so subclass fields also reach the parser.
     */
    private static <T extends CompactTicketEntity> Ticket entityToModel(T entity) {
        Ticket ticket;
        try {
            Gson gson = TicketCampServiceFactory.getInstance().getGson();
            String json = gson.toJson(entity);
            ticket = TicketParser.parse(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
            ticket = new Ticket(entity.getTicketType());
        }
        return ticket;
    }

}
