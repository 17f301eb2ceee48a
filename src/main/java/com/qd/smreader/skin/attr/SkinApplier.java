/*
 * Gives a TextView the two-state skin colour built by SkinUtils.
 */
package com.qd.smreader.skin.attr;

import android.widget.TextView;

/**
 * Applies skin colours to views (see SkinUtils for the "a|b" colour spec).
 */
public class SkinApplier {

    /** Text in the spec's normal colour, and its selected colour while selected or pressed. */
    public static void applyTextColor(TextView view, String spec) {
        // A new ColorStateList is built on each call, so the spec is looked up again every time.
        view.setTextColor(SkinUtils.getColorStateList(view.getContext(), spec));
    }
}
