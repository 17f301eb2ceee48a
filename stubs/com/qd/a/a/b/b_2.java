/*
 * Stand-in for the HTTP library's callback (an OkHttpUtils-style Callback; no registry serves the build
 * this code names): HttpPoster calls one of its two methods on the main thread.
 */
package com.qd.a.a.b;

import c.f;

import com.nd.a.a.a_2;

public abstract class b_2 {

    /** The request failed: no answer, or an HTTP error status. */
    public abstract void onError(f call, Exception e, int id);

    /** The server answered. */
    public abstract void onResponse(a_2 response, int id);
}
