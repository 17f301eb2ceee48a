/*
 * Recolours a drawable from a skin colour spec through SkinUtils.
 */
package com.qd.smreader.util;

import android.graphics.drawable.Drawable;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.skin.attr.SkinUtils;

/**
 * Drawable helpers.
 */
public class DrawableUtil {

    /** The drawable coloured by a skin spec ("a" or "a|b": the normal and the selected/pressed colour names). */
    public static Drawable tint(Drawable drawable, String spec) {
        // mutate keeps the tint off other drawables that share the same constant state.
        Drawable tinted = drawable.mutate();
        tinted.setTintList(SkinUtils.getColorStateList(ApplicationInit.appContext, spec));
        return tinted;
    }
}
