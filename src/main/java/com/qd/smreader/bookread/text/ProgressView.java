/*
 * Rebuilds the whole line from the latest values whenever any setter runs, so the setters can be
 * called in any order. show joins the name, chapter/count and percent with four spaces between
 * them.
 */
package com.qd.smreader.bookread.text;

import android.content.Context;
import android.view.Gravity;

import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.DisplayUtils;

/**
 * The reader's bottom line: chapter name, chapter number of the count, and percent.
 */
final class ProgressView extends TextView {
    private String chapterName = "";
    private int chapter;
    private int chapterCount;
    private float percent;

    ProgressView(Context context) {
        super(context);
        setTextSize(12);
        setTextColor(0xFF8A8A8A);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = DisplayUtils.dipToPx(16);
        setPadding(pad, 0, pad, DisplayUtils.dipToPx(6));
    }

    void setChapterName(String chapterName) {
        // Null becomes "", so the line never shows the word null.
        this.chapterName = chapterName == null ? "" : chapterName;
        show();
    }

    void setChapterInfo(int chapter, int chapterCount) {
        this.chapter = chapter;
        this.chapterCount = chapterCount;
        show();
    }

    /** percent is a fraction: 0.537 shows "53.7%". */
    void setPercent(float percent) {
        this.percent = percent;
        show();
    }

    private void show() {
        // Rounds to one decimal place: 0.12345 becomes 123.45, rounds to 123, and shows as 12.3%.
        setText(chapterName + "    " + chapter + "/" + chapterCount + "    " + Math.round(percent * 1000) / 10f + "%");
    }
}
