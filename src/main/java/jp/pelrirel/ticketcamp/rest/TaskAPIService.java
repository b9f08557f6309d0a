/*
 * Retrofit endpoint that fetches the state of an asynchronous task, putting the task id into the
 * URL path.
 */
package jp.pelrirel.ticketcamp.rest;

import jp.pelrirel.ticketcamp.rest.entity.AsyncTaskEntity;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

public interface TaskAPIService {

	@GET("tasks/{task_id}")
	Observable<AsyncTaskEntity> executeAsyncTask(@Path("task_id") String taskId);

}
