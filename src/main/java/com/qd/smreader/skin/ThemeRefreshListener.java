/*
 * A pull-to-refresh gesture reloads the theme data; ThemeDataCallback stops the spinner on success
 * or error.
 */
package com.qd.smreader.skin;

import qd.android.support.v4.widget.SwipeRefreshLayout;

final class ThemeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final ThemeHomeActivity activity;

    ThemeRefreshListener(ThemeHomeActivity home) {
    	this.activity = home;
    }

    @Override
    public final void onRefresh() {
    	this.activity.loadThemes();
    }
}
