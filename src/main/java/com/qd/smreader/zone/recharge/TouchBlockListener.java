/*
 * Returns true for every touch on the dialog's content layout, so the event is reported as
 * consumed.
 */
package com.qd.smreader.zone.recharge;

import android.view.MotionEvent;
import android.view.View;

// 消费触摸事件
final class TouchBlockListener implements View.OnTouchListener {
	final PayDialogManager owner;

	TouchBlockListener(PayDialogManager owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
