/*
 * A plain subclass of the platform text view; its AttributeSet constructor is the one that layout
 * inflation calls.
 */
package com.qd.smreader.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's text view, used in code and layouts alike.
 */
public class TextView extends android.widget.TextView {

    public TextView(Context context) {
        super(context);
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
