/*
 * Switches the chosen pay channel: records the tapped view's tag as owner.selectedIndex, deselects
 * every other channel view by its tag, and rebuilds the amount grid for the new channel in place.
 */
package com.qd.smreader.zone.recharge;

import android.app.Activity;
import android.view.View;

import com.elvedor.android.widget.PayDialogChannelView;

// 更换充值渠道监听器
final class ChannelSelectListener implements View.OnClickListener {
	final PayDialogManager owner;
	private final Activity activity;

	ChannelSelectListener(PayDialogManager owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (v instanceof PayDialogChannelView) {
			PayDialogChannelView view = (PayDialogChannelView) v;
			if (!view.isSelected()) {
				owner.selectedIndex = (int) view.getTag();
				for (int i = 0; i < owner.message.getPayItems().size(); i++) {
					if (i != owner.selectedIndex) {
						PayDialogChannelView payChannel = owner.channelContainer.findViewWithTag(i);
						payChannel.setSelected(false);
					}
				}
				view.setSelected(true);
				// With refresh true, amountContainer is cleared instead of a second one being
				// added, and the channel's stored amount choice is restored.
				owner.fillChannelAmounts(activity, owner.contentLayout, owner.message.getPayItems().get(owner.selectedIndex), true);// 需要刷新
			}
		}
	}
}
