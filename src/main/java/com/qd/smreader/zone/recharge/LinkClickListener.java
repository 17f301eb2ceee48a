/*
 * Opens the image link of the message given at construction when the dialog's image is tapped;
 * fillContent attaches it only when that link is non-empty.
 */
package com.qd.smreader.zone.recharge;

import android.app.Activity;
import android.view.View;

import com.qd.smreader.common.ResultMessage;
import com.qd.smreader.util.DisplayUtils;

// 跳转链接
final class LinkClickListener implements View.OnClickListener {
	private final Activity activity;
	private final ResultMessage message;
	final PayDialogManager owner;

	LinkClickListener(PayDialogManager owner, Activity activity, ResultMessage message) {
		this.owner = owner;
		this.activity = activity;
		this.message = message;
	}

	@Override
	public final void onClick(View v) {
		DisplayUtils.handleLink(activity, message.getImageLink());
	}
}
