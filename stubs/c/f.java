/*
 * Stand-in for the HTTP library's call (an OkHttp-style Call; no registry serves the build this code
 * names): the request a callback's onError is about.
 */
package c;

public class f {

    /** The address the request went to. */
    public final String url;

    public f(String url) {
        this.url = url;
    }
}
