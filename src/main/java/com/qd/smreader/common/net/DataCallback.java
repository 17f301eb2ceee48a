package com.qd.smreader.common.net;

/**
 * The answer of {@link RequestManager#pull}, given on the main thread.
 */
public interface DataCallback {

    /** The request {@code code} was answered; {@code data} is an instance of the class pull was given. */
    void onPulled(int code, Object data, RequestManager.RequestResult result);

    /** The request {@code code} failed: {@code errorCode} is the HTTP status, or -1 when no answer came. */
    void onError(int code, int errorCode, RequestManager.RequestResult result);
}
