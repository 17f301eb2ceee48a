/*
 * Sets a TextView's text, colour and size in one call.
 */
package com.qd.smreader.util;

import android.widget.TextView;

/**
 * Sets a text view's text together with its look.
 */
public class TextStyleUtils {

    /** Shows {@code text} in the colour resource {@code colorRes} at {@code size} sp. */
    public static void applyTextStyle(TextView view, String text, int colorRes, float size) {
        view.setText(text);
        view.setTextColor(view.getResources().getColor(colorRes));
        // setTextSize(float) takes the size in sp.
        view.setTextSize(size);
    }
}
