/*
 * Handles the theme store's back button: it finishes the activity.
 */
package com.qd.smreader.skin;

import android.view.View;

/**
 * The back button of the theme store: closes the screen.
 */
final class BackClickListener implements View.OnClickListener {
    final ThemeHomeActivity activity;

    BackClickListener(ThemeHomeActivity home) {
        this.activity = home;
    }

    @Override
    public final void onClick(View view) {
        // Finishing removes the activity from the back stack, just as the system back key does.
        this.activity.finish();
    }
}
