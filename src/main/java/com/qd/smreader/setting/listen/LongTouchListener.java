/*
 * Turns holding the font size buttons into repeated steps. ACTION_DOWN posts a delayed start on
 * the popup's handler, and a release before the long-press timeout cancels it, so the touch stays
 * an ordinary click. Once the repeat has started, the release ends it and swallows the click.
 */
package com.qd.smreader.setting.listen;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Holding font_sub or font_add repeats its step: after the long-press time the popup's isLongTouching
 * is set and a LongTouchThread starts; letting go stops it and asks for one delayed refresh (what=5).
 * A short tap stays a click.
 */
final class LongTouchListener implements View.OnTouchListener {
    final ReadSettingPopup popup;
    private View pressedView;
    /**
     * One Runnable kept for the whole life of the listener, so removeCallbacks can cancel exactly
     * the start that was posted.
     */
    private final Runnable startRepeat = new Runnable() {
        @Override
        public void run() {
            popup.isLongTouching = true;
            // The thread is given the view pressed at ACTION_DOWN, so it knows which button to
            // repeat.
            new LongTouchThread(LongTouchListener.this, pressedView).start();
        }
    };

    LongTouchListener(ReadSettingPopup popup) {
        this.popup = popup;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Using the masked action means pointer-index bits in multi-touch events do not hide UP or
        // CANCEL.
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            pressedView = view;
            popup.handler.postDelayed(startRepeat, ViewConfiguration.getLongPressTimeout());
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // A release before the timeout removes the pending start, so no thread is started for
            // a short tap.
            popup.handler.removeCallbacks(startRepeat);
            if (popup.isLongTouching) {
                popup.isLongTouching = false;
                popup.handler.sendEmptyMessageDelayed(5, 300);
                // The view does not get this UP because it is consumed, so its pressed look is
                // cleared by hand.
                view.setPressed(false);
                // the hold took the place of the click
                return true;
            }
        }
        // Returning false lets the view handle the touch itself, so a short tap still reaches its
        // click listener.
        return false;
    }
}
