// Stand-in for the Twitter kit (not served by any registry): a successful result with its data.
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
