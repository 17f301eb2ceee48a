/*
 * Handler whose every message calls applyDisplayState(true, false, 0, false, false) on the
 * PageLoadHandler's activity.
 */
package com.qd.smreader.bookread.text;

import android.os.Handler;
import android.os.Message;

final class DelayedLoadHandler extends Handler {
    final PageLoadHandler handler;

    DelayedLoadHandler(PageLoadHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void handleMessage(Message message) {
        this.handler.activity.applyDisplayState(true, false, 0, false, false);
    }

}
