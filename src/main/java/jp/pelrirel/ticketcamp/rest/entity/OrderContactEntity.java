package jp.pelrirel.ticketcamp.rest.entity;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * A message of an order. className "system" marks messages from the service; subject 51 marks
 * completion.
 */
@Data
public class OrderContactEntity implements Serializable {

    private static final long serialVersionUID = 5853734814820571945L;

    long id;
    String className;
    int subject;
    String subjectDisplay;
    int rating;
    String ratingDisplay;
    String content;
    @Nullable
    OrderPhotoEntity photo;
    @Nullable
    UserEntity user;
    Date sentAt;
}
