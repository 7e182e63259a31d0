// Stand-in for the ConnectyCube SDK (a sign-in and calling service that can't be had here): result callback.
package com.connectycube.core;

import android.os.Bundle;

import com.connectycube.core.exception.ResponseException;

public interface EntityCallback<T> {
    void onSuccess(T result, Bundle args);

    void onError(ResponseException e);
}
