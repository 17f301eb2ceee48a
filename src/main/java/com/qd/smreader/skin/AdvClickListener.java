/*
 * Opens the link of one banner entry when its image is tapped, by passing that entry's href to
 * DisplayUtils.openUrl.
 */
package com.qd.smreader.skin;

import android.app.Activity;
import android.view.View;

import com.qd.netprotocol.NdThemeData;
import com.qd.smreader.util.DisplayUtils;

import java.util.List;

final class AdvClickListener implements View.OnClickListener {
    final ThemeHomeActivity.AdvAdapter advAdapter;
    private final List list;
    private final int position;

    AdvClickListener(ThemeHomeActivity.AdvAdapter advAdapter, List list, int position) {
    	this.advAdapter = advAdapter;
    	this.list = list;
    	this.position = position;
    }

    @Override
    public final void onClick(View view) {
    	// The adapter's context is cast to Activity, which holds because ThemeHomeActivity creates
    	// AdvAdapter with itself; the entry is read from the list at click time by its stored
    	// index.
    	DisplayUtils.openUrl((Activity) this.advAdapter.context, ((NdThemeData.ThemeAdvInfo) this.list.get(this.position)).href);
    }
}
