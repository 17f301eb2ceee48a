/*
 * Drives auto-scroll with one Runnable posted on the activity's message handler every INTERVAL ms,
 * which is 3 s. Each run turns forward and reposts itself only while the turn succeeds.
 */
package com.qd.smreader.bookread.text;

/**
 * The reader's auto-scroll: turns a page forward every few seconds until stopped, or until there
 * is nothing more to turn to. getStatus() is 1 while it runs, else 0.
 */
final class AutoScroller implements Runnable {
    static final int INTERVAL = 3000;
    final TextViewerActivity activity;
    private int status;

    AutoScroller(TextViewerActivity activity) {
        this.activity = activity;
    }

    int getStatus() {
        return status;
    }

    void start() {
        status = 1;
        // Removing first keeps at most one post pending, so repeated start calls don't speed up
        // scrolling.
        activity.messageHandler.removeCallbacks(this);
        activity.messageHandler.postDelayed(this, INTERVAL);
    }

    void stop() {
        status = 0;
        activity.messageHandler.removeCallbacks(this);
    }

    @Override
    public void run() {
        if (status == 1 && activity.turn(2)) {
            activity.messageHandler.postDelayed(this, INTERVAL);
        } else if (status == 1) {
            activity.stopAutoScroll();
        }
    }
}
