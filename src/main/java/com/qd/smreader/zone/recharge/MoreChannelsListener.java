package com.qd.smreader.zone.recharge;

import android.app.Activity;
import android.view.View;

import com.qd.smreader.zone.ndaction.NdActionDispatcher;

// 更多渠道
final class MoreChannelsListener implements View.OnClickListener {
	private final Activity activity;
	final PayDialogManager owner;

	MoreChannelsListener(PayDialogManager owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// orderId is read at click time, so it is the one from the latest buildDialog. That dialog
		// closes: the channels dialog replaces the state that it reads.
		owner.dialog.dismiss();
		NdActionDispatcher.getInstance(activity).showRechargeChannels(activity, owner.orderId);
	}
}
