/*
 * A background thread that repeats a held button's action. While the owner popup's isLongTouching
 * flag stays true, it posts a message (what 4, with arg1 set to the button id) to the popup's
 * handler every 250 ms. SettingHandler turns each such message into one font-size step.
 */
package com.qd.smreader.setting.listen;

import android.os.Message;
import android.util.Log;
import android.view.View;

final class LongTouchThread extends Thread {
    final LongTouchListener owner;
    private final View view;

    LongTouchThread(LongTouchListener listener, View view) {
        owner = listener;
        this.view = view;
    }

    @Override
    public final void run() {
        // repeat the button's action while it is held down
        while (owner.popup.isLongTouching) {
            Message message = Message.obtain();
            message.what = 4;
            message.arg1 = view.getId();
            owner.popup.handler.sendMessageDelayed(message, 1);
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Log.e("btn long touch", "yes");
        }
    }
}
