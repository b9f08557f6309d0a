/*
 * Turns one ticket JSON object into a Ticket model. Required keys are read with get* calls, which
 * throw JSONException when the key is absent; optional keys are read only after an isNull check.
 * Nested objects go to other parsers: users, sections, offers, orders and profiles through their
 * static parse methods, and events and comments through the parser objects passed in. The static
 * three-argument parse does all the work. The instance method reuses this parser's own event and
 * comment parsers, while the one-argument static overload builds new ones on each call.
 */
package jp.pelrirel.ticketcamp.net.parser;

import java.util.ArrayList;
import java.util.List;

import jp.pelrirel.ticketcamp.model.CategoryLeaf;
import jp.pelrirel.ticketcamp.model.Ticket;
import jp.pelrirel.ticketcamp.model.TicketLabel;
import jp.pelrirel.ticketcamp.model.TicketPhoto;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketParser extends BaseListResponseParser<Ticket> {

    /**
     * Kept per instance so that parseObject, which is called once for each ticket in a list
     * response, reuses one event parser and one comment parser instead of allocating new ones.
     */
    private EventParser mEventParser = new EventParser();
    private TicketCommentParser mCommentParser = new TicketCommentParser();

    @Override
    public Ticket parseObject(JSONObject json) throws JSONException {
        return parse(json, mEventParser, mCommentParser);
    }

    public static Ticket parse(JSONObject json) throws JSONException {
        // Builds fresh sub-parsers on every call, which suits parsing a single ticket outside a
        // list parser.
        return parse(json, new EventParser(), new TicketCommentParser());
    }

    /**
     * eventParser must be non-null because the event is always parsed with it. commentParser may
     * be null, and then comments is set to an empty list.
     */
    public static Ticket parse(JSONObject json, EventParser eventParser,
                               TicketCommentParser commentParser) throws JSONException {
        // ticket_type is required and fixed at construction. Later branches compare it to "ticket"
        // to decide which type-specific fields to read.
        Ticket ticket = new Ticket(json.getString("ticket_type"));
        ticket.id = json.getLong("id");
        ticket.status = Ticket.TicketStatus.valueOf(json.getInt("status"));
        ticket.version = json.getInt("version");
        ticket.description = json.getString("description");

        ticket.owner = UserParser.parse(json.getJSONObject("owner"));
        ticket.price = json.getInt("price");
        ticket.count = json.getInt("count");
        ticket.isRegularPrice = json.getBoolean("regular_price");
        // isNull is true both when the key is missing and when it holds JSON null, so each guarded
        // field may simply be left out of the response.
        if (!json.isNull("suggested_regular_price")) {
            ticket.setSuggestedRegularPrice(json.getInt("suggested_regular_price"));
        }
        ticket.extraPayment = json.getBoolean("extra_payment");
        // The three extra-payment detail fields are read only when extra_payment is true. If it is
        // false, they keep the Ticket defaults even when the JSON carries values for them.
        if (ticket.extraPayment) {
            if (!json.isNull("extra_payment_to")) {
                ticket.extraPaymentTo = json.getInt("extra_payment_to");
            }
            if (!json.isNull("extra_payment_to_display")) {
                ticket.extraPaymentToDisplay = json.getString("extra_payment_to_display");
            }
            if (!json.isNull("extra_payment_total_price")) {
                ticket.extraPaymentTotalPrice = json.getInt("extra_payment_total_price");
            }
        }
        ticket.skipOffer = json.getBoolean("skip_offer");
        if (!json.isNull("payment_limit")) {
            ticket.setPaymentLimit(json.getInt("payment_limit"));
        }
        ticket.separate = json.getInt("separate");
        ticket.sequence = json.getInt("sequence");

        // Tickets of type "ticket" must carry on_hand and origin. Any other type reads seat only
        // if it is present, and seat is true only for the value 1, so 0 or 2 both give false.
        // seat_description is read only inside that seat branch.
        if (ticket.ticketType.equals("ticket")) {
            ticket.onHand = json.getInt("on_hand");
            ticket.origin = json.getInt("origin");
        } else if (!json.isNull("seat")) {
            ticket.seat = json.getInt("seat") == 1;
            if (!json.isNull("seat_description")) {
                ticket.setSeatDescription(json.getString("seat_description"));
            }
        }

        ticket.gender = json.getString("gender");
        if (!json.isNull("dirty")) {
            ticket.dirty = json.getInt("dirty");
        }

        ticket.shippingFee = json.getInt("shipping_fee");
        ticket.shippingMethods = parseMethods(json.getJSONArray("shipping_methods"));
        if (!json.isNull("shipping_speed")) {
            // The isNull guard already rules out a missing key, so the fallback 0 of optInt
            // applies only when the value cannot be read as an int.
            ticket.shippingSpeed = Ticket.ShippingSpeed.valueOf(json.optInt("shipping_speed", 0));
        }
        if (!json.isNull("shipping_speed_text")) {
            // Returns null instead of throwing if the value cannot be read as a string.
            ticket.shippingSpeedText = json.optString("shipping_speed_text", null);
        }

        if (!json.isNull("previous_price")) {
            ticket.previousPrice = json.getInt("previous_price");
        }
        ticket.accessCount = json.getInt("access_count");
        ticket.watcherCount = json.getInt("watcher_count");

        ticket.labels = parseLabels(json.getJSONArray("labels"));
        ticket.photos = parsePhotos(json.getJSONArray("photos"));

        if (!json.isNull("section")) {
            ticket.setSection(SectionParser.parse(json.getJSONObject("section")));
        }

        // The event object is required. Its parsing goes through the passed eventParser rather
        // than a static call.
        ticket.event = eventParser.parseObject(json.getJSONObject("event"));

        if (!json.isNull("category")) {
            ticket.setCategory(parseCategory(json.getJSONObject("category")));
        }

        // created_at and expired_at are required. The edited, ordered, closed and receipt-start
        // times that follow are optional.
        ticket.createdAt = parseDate(json.getString("created_at"));
        ticket.expiredAt = parseDate(json.getString("expired_at"));
        if (!json.isNull("edited_at")) {
            ticket.setEditedAt(parseDate(json.getString("edited_at")));
        }
        if (!json.isNull("ordered_at")) {
            ticket.setOrderedAt(parseDate(json.getString("ordered_at")));
        }
        if (!json.isNull("closed_at")) {
            ticket.setClosedAt(parseDate(json.getString("closed_at")));
        }
        if (!json.isNull("receipt_start_datetime")) {
            ticket.setReceiptStartDatetime(parseDate(json.getString("receipt_start_datetime")));
        }

        if (!json.isNull("offer_status")) {
            ticket.offerStatus = Ticket.OfferStatus.valueOf(json.getInt("offer_status"));
        }
        if (!json.isNull("current_offer")) {
            ticket.setCurrentOffer(OfferParser.parse(json.getJSONObject("current_offer")));
        }
        if (!json.isNull("current_order")) {
            ticket.setCurrentOrder(OrderParser.parse(json.getJSONObject("current_order")));
        }

        if (!json.isNull("owner_profile")) {
            ticket.setOwnerProfile(ProfileParser.parse(json.getJSONObject("owner_profile")));
        }
        if (!json.isNull("buyer_profile")) {
            ticket.setBuyerProfile(ProfileParser.parse(json.getJSONObject("buyer_profile")));
        }
        if (!json.isNull("seller_profile")) {
            ticket.setSellerProfile(ProfileParser.parse(json.getJSONObject("seller_profile")));
        }

        // Either a null commentParser or absent or null comments gives an empty list, so comments
        // is never null after parse returns.
        if (commentParser != null && !json.isNull("comments")) {
            ticket.comments = commentParser.parseArray(json.getJSONArray("comments"));
        } else {
            ticket.comments = new ArrayList<>();
        }
        if (!json.isNull("comment_status")) {
            ticket.commentStatus = Ticket.CommentStatus.valueOf(json.getInt("comment_status"));
        }

        if (!json.isNull("banner_html")) {
            ticket.bannerHtml = json.getString("banner_html");
        }
        if (!json.isNull("banner_height")) {
            ticket.bannerHeight = json.getInt("banner_height");
        }

        if (!json.isNull("can_guarantee_plan")) {
            ticket.canGuaranteePlan = json.getBoolean("can_guarantee_plan");
        }
        return ticket;
    }

    /**
     * Copies the array of shipping method codes as ints. An empty array gives an empty list, and
     * an element that is not an int makes getInt throw.
     */
    private static List<Integer> parseMethods(JSONArray array) throws JSONException {
        List<Integer> methods = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            methods.add(array.getInt(i));
        }
        return methods;
    }

    private static List<TicketLabel> parseLabels(JSONArray array) throws JSONException {
        List<TicketLabel> labels = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            // Labels with no display_class are skipped, so the returned list can be shorter than
            // the JSON array. For example, three entries with one lacking display_class give two
            // labels.
            if (json.isNull("display_class")) {
                continue;
            }
            // Once display_class is present, important and text are required too. The three colors
            // are optional hex strings applied afterwards.
            TicketLabel label = new TicketLabel(json.getBoolean("important"),
                    json.getString("text"), json.getString("display_class"));
            if (!json.isNull("fg_color")) {
                label.setForegroundColorByHex(json.getString("fg_color"));
            }
            if (!json.isNull("bg_color")) {
                label.setBackgroundColorByHex(json.getString("bg_color"));
            }
            if (!json.isNull("border_color")) {
                label.setBorderColorByHex(json.getString("border_color"));
            }
            labels.add(label);
        }
        return labels;
    }

    /**
     * Every photo key is required. A single incomplete photo throws JSONException, which fails the
     * whole ticket parse.
     */
    private static List<TicketPhoto> parsePhotos(JSONArray array) throws JSONException {
        List<TicketPhoto> photos = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            TicketPhoto photo = new TicketPhoto();
            JSONObject json = array.getJSONObject(i);
            photo.id = json.getLong("id");
            photo.width = json.getInt("width");
            photo.height = json.getInt("height");
            photo.contentType = json.getString("content_type");
            photo.originalUrl = json.getString("original_url");
            photo.largeUrl = json.getString("large_url");
            photo.mediumUrl = json.getString("medium_url");
            photo.smallUrl = json.getString("small_url");
            photos.add(photo);
        }
        return photos;
    }

    /**
     * Only id and name are read from the category object. Any other keys are ignored.
     */
    private static CategoryLeaf parseCategory(JSONObject json) throws JSONException {
        CategoryLeaf category = new CategoryLeaf();
        category.id = json.getLong("id");
        category.name = json.getString("name");
        return category;
    }
}
