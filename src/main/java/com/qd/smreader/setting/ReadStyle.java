/*
 * Holds a style's colours and, for picked styles, the picker state they came from. The static
 * methods front ReadStyleManager, which owns the presets, the night style, the style in force and
 * storage. Presets have null points and values, and pageStyle uses that null to tell a preset from
 * a picked style. create and setHue write the style to storage immediately.
 */
package com.qd.smreader.setting;

import android.graphics.Color;
import android.graphics.PointF;

/**
 * A named reading style: the page's background and text colours. A style made by colour picking also
 * keeps, for its background (index 0) and its text (index 1), the picker's hue (values) and its
 * saturation/value point (points).
 */
public class ReadStyle {
    final String name;
    int backgroundColor;
    int textColor;
    final PointF[] points;
    /**
     * Read by getHue and setHue, so those methods are for picked styles only.
     */
    final float[] values;

    ReadStyle(String name, int backgroundColor, int textColor, PointF[] points, float[] values) {
        this.name = name;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.points = points;
        this.values = values;
    }

    public String getName() {
        return name;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }

    /** The style the reader draws with: the last applied, else the kept one, else the first preset. */
    public static ReadStyle current() {
        return ReadStyleManager.current();
    }

    /** The colours the page is drawn with: the night style in night mode, unless a picked style is in force. */
    public static ReadStyle pageStyle() {
        ReadStyle style = current();
        // In night mode a preset gives way to NIGHT, while a picked style (points set) is drawn as
        // picked even at night.
        return SettingManager.getInstance().isNightMode() && style.points == null ? ReadStyleManager.NIGHT : style;
    }

    /** Puts the style in force; ReadSettingPopup.refreshReadStyle() keeps the choice. */
    public static void apply(ReadStyle style) {
        // Held in memory only; current() returns this style until another apply or until the
        // process ends.
        ReadStyleManager.current = style;
    }

    /**
     * Creates a style of picked colours and keeps it under its name, replacing one of the same name.
     * Type 2 is that kind of style; this app draws no background images, so backgroundImage is unused.
     */
    public static ReadStyle create(String name, int backgroundColor, int type, String backgroundImage, int textColor,
                                   PointF[] points, float[] values) {
        // Neither type nor backgroundImage is stored; only the name, colours, points and hues are.
        ReadStyle style = new ReadStyle(name, backgroundColor, textColor, points, values);
        ReadStyleManager.save(style);
        return style;
    }

    /** The picked hue of the background (0) or the text (1). */
    public float getHue(int which) {
        return values[which];
    }

    /** Changes the background (0) or text (1) colour to the given hue and keeps the style. */
    public void setHue(int which, float hue) {
        values[which] = hue;
        // Both colours are recomputed from the stored points, so the colour whose hue didn't
        // change is rebuilt unchanged.
        int[] colors = colorsOf(points, values);
        backgroundColor = colors[0];
        textColor = colors[1];
        ReadStyleManager.save(this);
    }

    /** {background, text} colours from the picker's points and hues. */
    static int[] colorsOf(PointF[] points, float[] values) {
        // Each point holds saturation as x and value as y, both from 0 to 1, and takes its hue (0
        // to 360) from values. Hue 120 with point (0.5, 0.8) gives a medium green.
        return new int[]{Color.HSVToColor(new float[]{values[0], points[0].x, points[0].y}),
                Color.HSVToColor(new float[]{values[1], points[1].x, points[1].y})};
    }
}
