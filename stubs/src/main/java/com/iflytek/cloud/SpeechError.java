/*
 * Stand-in for the cloud speech recogniser library (com.iflytek.cloud): an error with its code.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {
    /** No speech was heard in the session. */
    public static final int ERROR_NO_SPEECH = 10118;

    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
