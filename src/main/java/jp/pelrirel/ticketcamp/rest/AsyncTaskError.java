/*
 * Unchecked exception that carries an integer code alongside its message, returned by getCode.
 */
package jp.pelrirel.ticketcamp.rest;

public class AsyncTaskError extends RuntimeException {
    private int mCode;

    public AsyncTaskError(String detailMessage, int code) {
        super(detailMessage);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
