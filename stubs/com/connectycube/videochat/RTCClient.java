// Stand-in for the ConnectyCube SDK's calls (nothing real is sent here): makes call sessions.
package com.connectycube.videochat;

import android.content.Context;

import java.util.List;

public class RTCClient {
    private static final RTCClient instance = new RTCClient();

    public static RTCClient getInstance(Context context) {
        return instance;
    }

    public void prepareToProcessCalls() {
    }

    public RTCSession createNewSessionWithOpponents(List<Integer> opponents, RTCTypes.ConferenceType type) {
        return new RTCSession();
    }
}
