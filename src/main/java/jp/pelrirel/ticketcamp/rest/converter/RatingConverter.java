/*
 * Converts compact rating entities to Rating models, one at a time or as a list, turning the
 * rating's sender and recipient into User models through UserConverter.
 */
package jp.pelrirel.ticketcamp.rest.converter;

import java.util.ArrayList;
import java.util.List;

import jp.pelrirel.ticketcamp.model.Rating;
import jp.pelrirel.ticketcamp.rest.entity.CompactRatingEntity;

public class RatingConverter {

    public static Rating convert(CompactRatingEntity entity) {
        Rating rating = new Rating();
        rating.value = entity.getValue();
        rating.comment = entity.getComment();
        // Both users must be present, because UserConverter reads fields from the entity it
        // receives.
        rating.fromUser = UserConverter.convert(entity.getFromUser());
        rating.toUser = UserConverter.convert(entity.getToUser());
        rating.createdAt = entity.getCreatedAt();
        return rating;
    }

    public static List<Rating> convertList(List<CompactRatingEntity> entities) {
        List<Rating> ratings = new ArrayList<>();
        for (CompactRatingEntity e : entities) {
            ratings.add(convert(e));
        }
        return ratings;
    }

}
