/*
 * Recomputes reading progress from the text view and pushes it to ReadProgress, to the progress
 * bar and, when the menu shows progress, to its progress panel. A percent of 1.0 or more is capped
 * at 0.999 unless the current chapter counts as the last. That is judged by the book's kind: an
 * online chapter list, a chapter-based file format, a RAR listing or an intent extra.
 */
package com.qd.smreader.bookread.text;

import android.os.Handler;
import android.os.Message;

import com.qd.smreader.bookread.text.textpanel.ReadProgress;

final class ProgressMessageHandler extends Handler {
    final TextViewerActivity activity;

    ProgressMessageHandler(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        if (this.activity.textView != null) {
            float percent = this.activity.textView.getPercent();
            if (percent >= 1.0f) {
                // Full progress is only shown when there is no further chapter
                boolean isLast;
                if (this.activity.isOnlineBook()) {
                    // Online books: with no chapter list, or chapterIndex at or past count - 1, it
                    // is the last; with 10 chapters, index 9 keeps 1.0 while index 8 shows 0.999.
                    if (this.activity.chapterList == null || this.activity.chapterIndex >= this.activity.chapterList.getCount() - 1) {
                        isLast = true;
                    } else {
                        isLast = false;
                    }
                } else if (this.activity.isFormat(".ndz") || this.activity.isFormat(".qdz") || this.activity.isFormat(".epub") || this.activity.isFormat(".chm")) {
                    // For these formats the last chapter is the one with no nextChapterInfo.
                    if (this.activity.nextChapterInfo == null) {
                        isLast = true;
                    } else {
                        isLast = false;
                    }
                } else if (this.activity.fromSource != null && this.activity.fromSource.equals("RARBrowser")) {
                    if (this.activity.rarEntries == null || this.activity.rarEntryIndex >= this.activity.rarEntries.size() - 1) {
                        isLast = true;
                    } else {
                        isLast = false;
                    }
                } else if (this.activity.fromChapterList) {
                    // Opened from a chapter list, the caller supplies isLast; a missing extra
                    // counts as last.
                    isLast = this.activity.getIntent().getBooleanExtra("isLast", true);
                } else {
                    isLast = true;
                }
                if (!isLast) {
                    percent = 0.999f;
                }
            }
            ReadProgress readProgress = ReadProgress.getInstance();
            readProgress.setPercent(percent);
            if (this.activity.progressBar != null) {
                // The bar shows a 1-based chapter number: loadedChapterIndex 0 appears as chapter
                // 1 of getChapterCount().
                this.activity.progressBar.setChapterInfo(this.activity.loadedChapterIndex + 1, this.activity.textReader.getChapterCount());
                this.activity.progressBar.setPercent(percent);
            }
            if (this.activity.menuPopup != null && this.activity.menuPopup.isShowing() && this.activity.showingProgress) {
                this.activity.updateProgressPanel();
            }
        }
    }

}
