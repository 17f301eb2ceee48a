/*
 * One theme read from a zip file, whose fields are set once in the constructor.
 */
package com.qd.smreader.skin.theme;

import java.util.Map;

/**
 * A theme on the device: its name, its zip, and its colours by colour resource name.
 */
public class LocalTheme {
    /**
     * The theme's display name.
     */
    public final String name;
    /**
     * The path of the zip file the theme was read from.
     */
    public final String path;
    /**
     * Keys are colour resource entry names. The map is kept as passed in, not copied.
     */
    public final Map<String, Integer> colors;

    public LocalTheme(String name, String path, Map<String, Integer> colors) {
        this.name = name;
        this.path = path;
        this.colors = colors;
    }
}
