/*
 * Stores the application context in a static field at startup, so code without a Context can reach
 * resources and services; it is null until onCreate runs.
 */
package com.qd.smreader;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application: keeps the application context for code that has no other.
 */
public class ApplicationInit extends Application {

    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
