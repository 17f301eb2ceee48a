/*
 * Runnable whose run only calls reload on the given TextViewerActivity.
 */
package com.qd.smreader.bookread.text;

final class ReloadRunnable implements Runnable {
    final TextViewerActivity activity;

    ReloadRunnable(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.reload();
    }

}
