/*
 * Holds a pushed message as the view's own text and changes only its visibility: it starts hidden,
 * showPush reveals it once text is set, and a tap hides it again.
 */
package com.qd.smreader.common.view;

import android.content.Context;
import android.view.View;

/**
 * The reader's bar for a pending push message: it holds the message as its text, shows it on
 * request and hides when tapped.
 */
public class GlobalPushReadView extends TextView implements View.OnClickListener {

    public GlobalPushReadView(Context context) {
        super(context);
        setVisibility(GONE);
        setOnClickListener(this);
    }

    public boolean isPushShowing() {
        return getVisibility() == VISIBLE;
    }

    /** Shows the held message, if there is one. */
    public void showPush() {
        if (getText().length() > 0) {
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Hiding leaves the text in place, so a later showPush shows the same message again.
        setVisibility(GONE);
    }
}
