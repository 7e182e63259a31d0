// Stand-in for the ConnectyCube SDK (a sign-in and calling service that can't be had here): the
// signed-in user of the current session.
package com.connectycube.auth.session;

public class ConnectycubeSessionParameters {
    private final int userId;

    ConnectycubeSessionParameters(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }
}
