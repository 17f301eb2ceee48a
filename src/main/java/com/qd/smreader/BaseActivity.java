/*
 * Manages at most one spinner laid over the activity's content view. showWaiting adds it,
 * hideWaiting removes it, and isWaiting reports whether one is present.
 */
package com.qd.smreader;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The app's base screen: a waiting state, shown as a spinner over the content while work runs.
 */
public class BaseActivity extends Activity {

    private ProgressBar waitingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /** Shows the spinner; {@code type} is the kind of wait (all kinds look the same here). */
    public void showWaiting(int type) {
        // A second call while waiting does nothing, so spinners never stack and a single
        // hideWaiting ends the wait.
        if (waitingView == null) {
            waitingView = new ProgressBar(this);
            ViewGroup content = findViewById(android.R.id.content);
            content.addView(waitingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    public void hideWaiting() {
        // Does nothing when no spinner is shown.
        if (waitingView != null) {
            ((ViewGroup) waitingView.getParent()).removeView(waitingView);
            waitingView = null;
        }
    }

    public boolean isWaiting() {
        return waitingView != null;
    }
}
