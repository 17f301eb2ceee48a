/*
 * Holds a request's content and action ID; the action is stored twice, once here and once in the
 * header.
 */
package com.elvedor.android.protocol.base;

/**
 * A request of the pay/account protocol: its content, and the action it carries on itself and on its header.
 */
public class BaseRequestInfo {

    /** The request header. */
    public static class Header {
        public int mActionID;
    }

    public BaseContent Content;
    public int ActionID;
    public Header RequestHeader = new Header();
}
