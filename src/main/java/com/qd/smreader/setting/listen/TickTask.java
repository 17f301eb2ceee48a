/*
 * A TimerTask that, on each run, posts a what-1 message to ReadSettingPopup's handler. The handler
 * then adds one to tickCount on the handler's thread.
 */
package com.qd.smreader.setting.listen;

import android.os.Message;

import java.util.TimerTask;

final class TickTask extends TimerTask {
    final ReadSettingPopup owner;

    TickTask(ReadSettingPopup readSettingPopup) {
        owner = readSettingPopup;
    }

    @Override
    public final void run() {
        owner.handler.sendMessage(owner.handler.obtainMessage(1));
    }
}
