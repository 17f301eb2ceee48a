/*
 * Shows short toasts on ApplicationInit.appContext rather than a caller's context; the second form
 * also places the toast by gravity and vertical offset.
 */
package com.qd.smreader.common;

import android.widget.Toast;

import com.qd.smreader.ApplicationInit;

/**
 * Toasts for the user.
 */
public class MessageUtil {

    public static void showToast(int resId) {
        Toast.makeText(ApplicationInit.appContext, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String text, int gravity, int yOffset) {
        Toast toast = Toast.makeText(ApplicationInit.appContext, text, Toast.LENGTH_SHORT);
        toast.setGravity(gravity, 0, yOffset);
        toast.show();
    }
}
