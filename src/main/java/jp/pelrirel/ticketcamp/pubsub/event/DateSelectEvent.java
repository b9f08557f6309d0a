/*
 * Bus event carrying one Date, with a Lombok getter and constructor.
 */
package jp.pelrirel.ticketcamp.pubsub.event;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class DateSelectEvent {
    private Date date;
}
