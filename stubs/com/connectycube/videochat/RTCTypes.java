// Stand-in for the ConnectyCube SDK's calls (nothing real is sent here): call types.
package com.connectycube.videochat;

public class RTCTypes {
    public enum ConferenceType {
        CONFERENCE_TYPE_VIDEO
    }
}
