// Stand-in for the ConnectyCube SDK (a sign-in and calling service that can't be had here): the
// service's refusal, its message as the service words it.
package com.connectycube.core.exception;

public class ResponseException extends Exception {
    public ResponseException(String message) {
        super(message);
    }
}
