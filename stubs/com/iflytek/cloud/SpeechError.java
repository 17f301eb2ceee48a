/*
 * Stand-in for the speech engine SDK's SpeechError (com.iflytek.cloud, served by no package registry): an
 * error code and its description.
 */
package com.iflytek.cloud;

public class SpeechError {

    private final int code;
    private final String description;

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorDescription() {
        return description;
    }
}
