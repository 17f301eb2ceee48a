/*
 * Keeps one shared user record, reached through getInstance, whose login token other code reads
 * and replaces.
 */
package com.elvedor.android.app;

/**
 * The signed-in user; the token is empty until a login sets it.
 */
public class UserInfo {

    private static final UserInfo INSTANCE = new UserInfo();

    public String mLoginToken = "";

    public static UserInfo getInstance() {
        return INSTANCE;
    }
}
