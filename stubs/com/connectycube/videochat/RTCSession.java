// Stand-in for the ConnectyCube SDK's calls (nothing real is sent here): one call, which keeps its
// state: a started call reports its opponents as connected, hangUp closes it.
package com.connectycube.videochat;

import java.util.Map;

public class RTCSession {
    public enum State {
        NEW, CONNECTED, CLOSED
    }

    private State state = State.NEW;

    public void startCall(Map<String, String> userInfo) {
        state = State.CONNECTED;
    }

    public void hangUp(Map<String, String> userInfo) {
        state = State.CLOSED;
    }

    public State getState() {
        return state;
    }
}
