// Stand-in for the ConnectyCube SDK (a sign-in and calling service that can't be had here): keeps
// the app's context, where the session is stored; the credentials are not checked.
package com.connectycube.auth.session;

import android.content.Context;

import com.connectycube.core.LogLevel;

public class ConnectycubeSettings {
    private static final ConnectycubeSettings instance = new ConnectycubeSettings();
    private Context context;

    public static ConnectycubeSettings getInstance() {
        return instance;
    }

    public void init(Context context, String appId, String authKey, String authSecret) {
        this.context = context.getApplicationContext();
    }

    public void setAccountKey(String accountKey) {
    }

    public void setLogLevel(LogLevel logLevel) {
    }

    Context getContext() {
        return context;
    }
}
