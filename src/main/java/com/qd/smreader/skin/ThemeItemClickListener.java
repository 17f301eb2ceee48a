/*
 * Starts downloading the theme whose grid cell was tapped, using the cell's zip URL, and lets
 * ThemeDownloadListener handle the outcome.
 */
package com.qd.smreader.skin;

import android.view.View;
import android.widget.AdapterView;

import com.qd.smreader.skin.view.ThemeItemView;
import com.qd.smreader.util.skin.SkinViewUtils;

final class ThemeItemClickListener implements AdapterView.OnItemClickListener {
    final ThemeHomeActivity activity;

    ThemeItemClickListener(ThemeHomeActivity home) {
    	this.activity = home;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Taps on views that are not theme cells, such as the headers, are ignored.
        if (view instanceof ThemeItemView) {
        	SkinViewUtils.downloadTheme(((ThemeItemView) view).getThemeInfo().zipurl, new ThemeDownloadListener(this));
        }
    }
}
