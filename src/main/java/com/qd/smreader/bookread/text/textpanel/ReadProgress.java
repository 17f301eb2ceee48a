/*
 * One shared holder for a float: every getInstance() caller reads the same value, and the last
 * setPercent call wins.
 */
package com.qd.smreader.bookread.text.textpanel;

/**
 * The reading progress (0..1) of the open chapter, as last published by the reader.
 */
public class ReadProgress {
    private static final ReadProgress INSTANCE = new ReadProgress();
    /**
     * Reads 0 until something first calls setPercent.
     */
    private float percent;

    public static ReadProgress getInstance() {
        return INSTANCE;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public float getPercent() {
        return percent;
    }
}
