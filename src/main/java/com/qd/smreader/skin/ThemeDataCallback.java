/*
 * Receives the result of the theme page request made by loadThemes: on success it stops the
 * refresh spinner and passes the data to bindTheme; on error it only stops the spinner, so the
 * page already shown stays.
 */
package com.qd.smreader.skin;

import com.qd.netprotocol.NdThemeData;
import com.qd.smreader.common.net.DataCallback;
import com.qd.smreader.common.net.RequestManager.RequestResult;

final class ThemeDataCallback implements DataCallback {
    final ThemeHomeActivity activity;

    ThemeDataCallback(ThemeHomeActivity home) {
    	this.activity = home;
    }

    @Override
    public final void onPulled(int code, Object data, RequestResult requestResult) {
        // The cast matches the NdThemeData class passed to pull in loadThemes.
        NdThemeData ndThemeData = (NdThemeData) data;
        this.activity.refreshLayout.setRefreshing(false);
        this.activity.bindTheme(ndThemeData);
    }

    @Override
    public final void onError(int code, int errorCode, RequestResult requestResult) {
    	this.activity.refreshLayout.setRefreshing(false);
    }
}
