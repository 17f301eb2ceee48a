/*
 * Interface through which the reader's menus and settings reach the text panel: reporting a
 * setting change, reading and setting the position, and stepping through the jump history. The
 * scales differ: getPercent gives 0..100 while jumpToPercent takes 0..1, so a value read from one
 * must be divided by 100 before it is passed to the other.
 */
package com.qd.smreader.bookread.text.textpanel;

/**
 * What the reader's menus and settings ask of the text panel.
 */
public interface TextPanelCallback {

    enum TextPanelChange {
        schemeChange,
        textSizeChange
    }

    /** A reading setting changed: lay the text out again or redraw it. */
    void onTextPanelChange(TextPanelChange change);

    /** The position in the chapter, in percent (0..100). */
    float getPercent();

    /** Jumps to a position given as a fraction (0..1) of the chapter. */
    void jumpToPercent(float percent);

    /** Goes back to where the last jump started. */
    void jumpToPrevPosition();

    /** Goes again to where the last jump led. */
    void jumpToNextPosition();
}
