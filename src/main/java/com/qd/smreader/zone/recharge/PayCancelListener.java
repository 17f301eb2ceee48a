/*
 * Handles cancelling the pay dialog. It first passes the cancel to the caller's click listener
 * with which set to 0. Then, unless owner.dismissed is set, it opens ShowResultActivity with the
 * message's cancel text and link. Finally it finishes the activity when that activity is a
 * TROChapterActivity.
 */
package com.qd.smreader.zone.recharge;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.qd.smreader.common.ResultMessage;
import com.qd.smreader.zone.account.ShowResultActivity;
import com.qd.smreader.zone.novelzone.TROChapterActivity;

// 取消关闭弹窗
final class PayCancelListener implements DialogInterface.OnCancelListener {
	private final DialogInterface.OnClickListener cancelListener;
	private final Activity activity;
	private final ResultMessage message;// 需要提示的消息
	final PayDialogManager owner;

	PayCancelListener(PayDialogManager owner, DialogInterface.OnClickListener listener, Activity activity,
			ResultMessage message) {
		this.owner = owner;
		this.cancelListener = listener;
		this.activity = activity;
		this.message = message;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		cancelListener.onClick(dialog, 0);
		if (!owner.dismissed) {
			if (activity != null && message != null) {
				String msg = message.getCancelMessage();
				// No result screen is opened when the message has no cancel text.
				if (!TextUtils.isEmpty(msg)) {
					Intent intent = new Intent(activity, ShowResultActivity.class);
					intent.putExtra("dialogId", 5);
					intent.putExtra("message", msg);
					intent.putExtra("href", message.getCancelHref());
					activity.startActivity(intent);
				}
			}
		}
		// This finish runs whether or not the result screen was started.
		if (activity != null && activity instanceof TROChapterActivity) {
			activity.finish();
		}
	}
}
