/*
 * Runs the link stored in a dialog button's tag. For recharge-order links, it first copies the
 * chosen channel's category code, the order id, the chosen amount and the derived merchandise
 * amount into RechargeOrderNdaction's static fields. Only then does it hand the link to
 * DisplayUtils.handleLink.
 */
package com.qd.smreader.zone.recharge;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.elvedor.android.protocol.pay.PayConfigParser;
import com.elvedor.android.protocol.pay.configs.AmountLimit;
import com.elvedor.android.protocol.pay.configs.Channel;
import com.qd.smreader.common.PayItem;
import com.qd.smreader.util.DisplayUtils;
import com.qd.smreader.zone.ndaction.RechargeOrderNdaction;

/**
 * 按钮点击监听器
 */
final class ButtonActionListener implements View.OnClickListener {
	private final Activity activity;
	final PayDialogManager owner;

	ButtonActionListener(PayDialogManager owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		String action = (String) v.getTag();
		if (!TextUtils.isEmpty(action)) {
			/*
			 * 充值返回的ndaction可能是动态的，需要在这里根据选择的金额生成相应的ndaction link
			 * 这里需要辅助类RechargeOrderNdaction来处理。
			 */
			if (action.startsWith("ndaction:rechargeorder")) {
				// selectedIndex is set by ChannelSelectListener or, for the first channel, by
				// fillContent.
				PayItem item = owner.message.getPayItems().get(owner.selectedIndex);
				RechargeOrderNdaction.categoryCode = item.getCategoryCode();
				RechargeOrderNdaction.orderId = owner.orderId;

				Channel channel = PayConfigParser.getInstance().getChannelByCategoryCode(item.getCategoryCode());
                // No order until an amount is chosen.
                if (item.selectedAmountIndex == -1) return;
                // selectedAmountIndex is the card tag set in fillChannelAmounts, so it indexes the
                // same amountLimits list; when it is -1, the return above skips handleLink, but
                // the category code and order id set earlier stay set.
                AmountLimit limits = channel.amountLimits.get(item.selectedAmountIndex);
                RechargeOrderNdaction.amount = limits.value;
				int rate = PayConfigParser.getInstance().getRateOfChannel(channel);
				int award = TextUtils.isEmpty(limits.premium) ? 0 : Integer.parseInt(limits.premium);
				// Same formula as the card's bottom text: value 50, premium 10 and rate 100 give
				// (50 - 10) * 100 = 4000.
				int merchandiseAmount = (Integer.parseInt(limits.value) - award) * rate;
				RechargeOrderNdaction.merchandiseAmount = String.valueOf(merchandiseAmount);
			}
			DisplayUtils.handleLink(activity, action);
		}
	}
}
