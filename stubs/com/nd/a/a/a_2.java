/*
 * Stand-in for the HTTP library's response (no registry serves the build this code names): the HTTP
 * status and the body text of an answer; a new one is an empty answer.
 */
package com.nd.a.a;

public class a_2 {

    public int code;
    public String body = "";
}
