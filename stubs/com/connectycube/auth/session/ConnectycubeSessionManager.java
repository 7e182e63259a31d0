// Stand-in for the ConnectyCube SDK (a sign-in and calling service that can't be had here): the
// session opened by sign-in, kept in the app's preferences so that it outlives a restart.
package com.connectycube.auth.session;

import android.content.Context;
import android.content.SharedPreferences;

public class ConnectycubeSessionManager {
    private static final ConnectycubeSessionManager instance = new ConnectycubeSessionManager();

    public static ConnectycubeSessionManager getInstance() {
        return instance;
    }

    public ConnectycubeSessionParameters getSessionParameters() {
        SharedPreferences preferences = preferences();
        if (preferences == null || !preferences.contains("userId")) {
            return null;
        }
        return new ConnectycubeSessionParameters(preferences.getInt("userId", 0));
    }

    /** Opens the session for this user (called by sign-in). */
    public void startSession(int userId, String login) {
        preferences().edit().putInt("userId", userId).putString("login", login).commit();
    }

    private SharedPreferences preferences() {
        Context context = ConnectycubeSettings.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences("connectycube_session", Context.MODE_PRIVATE);
    }
}
