/*
 * Base for repositories whose server calls start a background task and return its id. poll turns
 * that id into a stream that asks the task service for the task's state at a fixed interval until
 * it reports completion.
 */
package jp.pelrirel.ticketcamp.repository.internal;

import android.support.annotation.VisibleForTesting;

import java.util.concurrent.TimeUnit;

import jp.pelrirel.ticketcamp.rest.AsyncTaskError;
import jp.pelrirel.ticketcamp.rest.TaskAPIService;
import jp.pelrirel.ticketcamp.rest.entity.AsyncTaskEntity;
import jp.pelrirel.ticketcamp.rest.entity.TaskIdEntity;

import rx.Observable;
import rx.schedulers.Schedulers;

abstract class PollingRepository {
    private TaskAPIService mService;

    @VisibleForTesting
    long mIntervalMs = 1000;

    PollingRepository(TaskAPIService service) {
        mService = service;
    }

    final Observable<AsyncTaskEntity> poll(TaskIdEntity taskIdEntity) {
        String taskId = taskIdEntity.getTaskId();

        // With 1000 ms the checks fire at about 1 s, 2 s, 3 s and so on. takeFirst stops the timer
        // at the first complete entity, and a nonzero error code is then thrown, so subscribers
        // get onError with an AsyncTaskError instead of onNext.
        return Observable.interval(mIntervalMs, TimeUnit.MILLISECONDS, Schedulers.io())
                .flatMap(interval -> mService.executeAsyncTask(taskId))
                .takeFirst(entity -> entity.isComplete())
                .map(entity -> {
                    if (entity.getError() != 0) {
                        throw new AsyncTaskError(entity.getErrorMessage(), entity.getError());
                    } else {
                        return entity;
                    }
                });
    }
}
