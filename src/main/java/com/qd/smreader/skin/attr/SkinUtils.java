/*
 * Turns a "normal|selected" spec of colour resource names into a ColorStateList. The selected
 * state and the pressed state share the second colour. A spec with one name uses that colour for
 * every state.
 */
package com.qd.smreader.skin.attr;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

/**
 * Skin colours given by name: a spec "a|b" names the colour resources of the normal and the selected
 * (or pressed) state; a spec "a" one colour for all states.
 */
public class SkinUtils {

    /** Colours the view's background drawable (its shape or its border) with the spec's colours. */
    public static void applyBackground(View view, String spec) {
        // A tint colours the view's background drawable and keeps its shape; it needs a background
        // drawable to have any effect.
        view.setBackgroundTintList(getColorStateList(view.getContext(), spec));
    }

    /** The colours of a spec, each name resolved as a colour resource of the app. */
    public static ColorStateList getColorStateList(Context context, String spec) {
        // The pipe is escaped because split takes a regular expression, where a bare | means
        // alternation.
        String[] names = spec.split("\\|");
        int normal = color(context, names[0]);
        // Example: "text_main|text_sel" gives two colours, and "text_main" uses text_main for
        // both. Names after the second are ignored.
        int selected = names.length > 1 ? color(context, names[1]) : normal;
        // The first state set that matches wins, so the empty set, which matches anything, must
        // come last as the default.
        return new ColorStateList(new int[][]{{android.R.attr.state_selected}, {android.R.attr.state_pressed}, {}},
                new int[]{selected, selected, normal});
    }

    private static int color(Context context, String name) {
        // The name is looked up at run time among this package's colour resources. An unknown name
        // gives id 0, and getColor then throws Resources.NotFoundException.
        return context.getResources().getColor(context.getResources().getIdentifier(name, "color", context.getPackageName()));
    }
}
