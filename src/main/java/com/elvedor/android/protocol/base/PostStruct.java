/*
 * Pairs the action and the response of one request, both fixed at construction, with an error code
 * set afterwards and checked for -1 before the body is read.
 */
package com.elvedor.android.protocol.base;

import com.nd.a.a.a_2;

/**
 * The outcome of a request: the action it carried, the server's answer, and an error code (0 answered,
 * -1 failed).
 */
public class PostStruct {

    public final int requestAction;
    public final a_2 response;
    public int errorCode;

    public PostStruct(int requestAction, a_2 response) {
        this.requestAction = requestAction;
        this.response = response;
    }
}
