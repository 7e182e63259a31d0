// Stand-in for the ConnectyCube SDK (a sign-in and calling service that can't be had here): log levels.
package com.connectycube.core;

public enum LogLevel {
    NOTHING
}
