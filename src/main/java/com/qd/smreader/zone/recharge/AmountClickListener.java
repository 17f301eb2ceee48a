/*
 * Moves the amount selection among one channel's cards: tapping an unselected card deselects the
 * card tagged with the item's stored index, then stores the tapped card's tag.
 */
package com.qd.smreader.zone.recharge;

import android.view.View;

import com.elvedor.android.widget.PayItemView;
import com.qd.smreader.common.PayItem;

// 选择金额监听器
final class AmountClickListener implements View.OnClickListener {
	private final PayItem item;
	final PayDialogManager owner;

	AmountClickListener(PayDialogManager owner, PayItem item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		PayItemView view = (PayItemView) v;
		int tag = (int) view.getTag();
		if (!view.isSelected()) {
			view.setSelected(true);
			if (item.selectedAmountIndex != -1) {
				PayItemView itemView = owner.amountContainer.findViewWithTag(item.selectedAmountIndex);
				itemView.setSelected(false);
			}
			// Stored on the PayItem, which fillChannelAmounts reads to reselect this card when the
			// channel is shown again.
			item.selectedAmountIndex = tag;
			view.setSelected(true);
		}
	}
}
