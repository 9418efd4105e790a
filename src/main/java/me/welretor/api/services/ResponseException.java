package me.welretor.api.services;

/**
 * A failed call to the event server: the HTTP status it answered, or NO_CONNECTION when it could
 * not be reached.
 */
public class ResponseException extends Exception {

    public static final int NO_CONNECTION = 1000;

    private final int mErrorCode;

    public ResponseException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
