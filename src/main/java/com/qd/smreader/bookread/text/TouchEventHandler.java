/*
 * Forwards a touch position to the activity's touchListener. Only a MotionEvent obj yields a
 * point, built from its raw screen coordinates; a null or other obj passes null, and without a
 * listener nothing happens.
 */
package com.qd.smreader.bookread.text;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

final class TouchEventHandler extends Handler {
    final TextViewerActivity activity;

    TouchEventHandler(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        if (this.activity.touchListener != null) {
            MotionEvent motionEvent;
            PointF pointF = null;
            if (!(message.obj == null || !(message.obj instanceof MotionEvent))) {
                motionEvent = (MotionEvent) message.obj;
                pointF = new PointF(motionEvent.getRawX(), motionEvent.getRawY());
            }
            this.activity.touchListener.onTouchPoint(pointF);
        }
    }
}
