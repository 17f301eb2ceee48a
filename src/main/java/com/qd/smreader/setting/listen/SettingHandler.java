/*
 * Runs on the handler's thread for ReadSettingPopup. It handles tick messages from TickTask,
 * repeated font-size steps from LongTouchThread, and delayed refresh requests. The message what
 * value picks the action, and arg1 carries the held button's id.
 */
package com.qd.smreader.setting.listen;

import android.os.Handler;
import android.os.Message;

import com.app.lrlisten.R;

final class SettingHandler extends Handler {
    final ReadSettingPopup owner;

    SettingHandler(ReadSettingPopup readSettingPopup) {
        owner = readSettingPopup;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        // what 1 adds one to the owner's tickCount.
        if (message.what == 1) {
            owner.tickCount++;
        } else if (message.what == 4) {
            // what 4 applies one font step for the held button, using the same 12–60 bounds as a
            // single tap.
            if (message.arg1 == R.id.font_add) {
                if (owner.fontSize + 1 <= 60) {
                    owner.fontSize++;
                    if (owner.fontSize > 60) {
                        owner.fontSize = 60;
                    }
                    owner.applyFontSize();
                }
            } else if (message.arg1 == R.id.font_sub && owner.fontSize - 1 >= 12) {
                owner.fontSize--;
                if (owner.fontSize < 12) {
                    owner.fontSize = 12;
                }
                owner.applyFontSize();
            }
        } else if (message.what == 5) {
            // Other pending refresh messages are removed first, so a burst of them leads to one
            // refresh.
            owner.handler.removeMessages(5);
            owner.onDelayedRefresh();
        }
    }
}
