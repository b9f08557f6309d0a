/*
 * Declares event reads as RxJava Observables: lists by category id or by a map of query
 * parameters, or one event by id.
 */
package jp.pelrirel.ticketcamp.repository;

import java.util.List;
import java.util.Map;

import jp.pelrirel.ticketcamp.rest.entity.EventEntity;

import rx.Observable;

/**
 * イベントに関する情報の Repository
 */
public interface EventRepository {

    Observable<List<EventEntity>> getEvents(long categoryId);

    Observable<List<EventEntity>> getEvents(Map<String, String> queryParameters);

    Observable<EventEntity> getEvent(long eventId);

}
