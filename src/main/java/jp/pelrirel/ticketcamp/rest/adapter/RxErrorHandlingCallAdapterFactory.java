package jp.pelrirel.ticketcamp.rest.adapter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;

/**
 * RxJavaCallAdapterFactory with a global error hook: every error of an Observable call goes
 * through the handler first, and the Throwable it returns is what subscribers receive.
 */
public class RxErrorHandlingCallAdapterFactory extends CallAdapter.Factory {

    public interface ErrorHandler {
        Throwable handle(Throwable cause);
    }

    private final RxJavaCallAdapterFactory mOriginal;
    private final ErrorHandler mErrorHandler;

    private RxErrorHandlingCallAdapterFactory(ErrorHandler errorHandler) {
        mOriginal = RxJavaCallAdapterFactory.create();
        mErrorHandler = errorHandler;
    }

    public static CallAdapter.Factory create(ErrorHandler errorHandler) {
        return new RxErrorHandlingCallAdapterFactory(errorHandler);
    }

    /**
     * Return types the RxJava factory does not handle give null, so Retrofit tries the next
     * factory.
     */
    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        CallAdapter<?, ?> delegate = mOriginal.get(returnType, annotations, retrofit);
        if (delegate == null) {
            return null;
        }
        return new RxCallAdapterWrapper<>(delegate, mErrorHandler);
    }

    private static class RxCallAdapterWrapper<R> implements CallAdapter<R, Object> {
        private final CallAdapter<R, ?> mWrapped;
        private final ErrorHandler mErrorHandler;

        @SuppressWarnings("unchecked")
        RxCallAdapterWrapper(CallAdapter<?, ?> wrapped, ErrorHandler errorHandler) {
            mWrapped = (CallAdapter<R, ?>) wrapped;
            mErrorHandler = errorHandler;
        }

        @Override
        public Type responseType() {
            return mWrapped.responseType();
        }

        /**
         * Only Observable results get the hook; Single and Completable pass through unchanged.
         */
        @Override
        public Object adapt(Call<R> call) {
            Object adapted = mWrapped.adapt(call);
            if (adapted instanceof Observable) {
                return ((Observable<?>) adapted).onErrorResumeNext(
                        throwable -> Observable.error(mErrorHandler.handle(throwable)));
            }
            return adapted;
        }
    }
}
