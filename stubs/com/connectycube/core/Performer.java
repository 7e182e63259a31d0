// Stand-in for the ConnectyCube SDK (a sign-in and calling service that can't be had here): a request
// that runs against the in-memory service and answers on the main looper, as the SDK answers later.
package com.connectycube.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.connectycube.core.exception.ResponseException;

public class Performer<T> {
    public interface Request<T> {
        T run() throws ResponseException;
    }

    private final Request<T> request;

    public Performer(Request<T> request) {
        this.request = request;
    }

    public void performAsync(final EntityCallback<T> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                T result;
                try {
                    result = request.run();
                } catch (ResponseException e) {
                    callback.onError(e);
                    return;
                }
                callback.onSuccess(result, new Bundle());
            }
        });
    }
}
