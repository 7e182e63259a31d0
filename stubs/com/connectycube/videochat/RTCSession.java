// Stand-in for the ConnectyCube SDK's calls (nothing real is sent here): one call, which keeps its
// state: a started call reports its opponents as connected, hangUp closes it.
package com.connectycube.videochat;

import java.util.List;
import java.util.Map;

public class RTCSession {
    public enum State {
        NEW, CONNECTED, CLOSED
    }

    private final List<Integer> opponents;
    private final RTCTypes.ConferenceType type;
    private State state = State.NEW;

    RTCSession(List<Integer> opponents, RTCTypes.ConferenceType type) {
        this.opponents = opponents;
        this.type = type;
    }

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
