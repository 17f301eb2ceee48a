/*
 * Holds an immutable float offset counted from the chapter start.
 */
package com.qd.smreader.bookread.text.position;

/**
 * 章节中的一个位置：从章节开头数起的字数。
 */
public class TextPosition {

    private final float offset;

    public TextPosition(float offset) {
        this.offset = offset;
    }

    public float getOffset() {
        return offset;
    }
}
