/*
 * Main-looper handler for XunFeiSpeechPlayer's init timeout. If message 1 arrives before
 * EngineInitListener cancels it, the waiting state is hidden and the player error is set to 0. The
 * synthesizer is destroyed and nulled, so the next startEngine creates a new one, and a toast
 * reports the problem.
 */
package com.qd.smreader.tts;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.app.lrlisten.R;
import com.qd.smreader.common.MessageUtil;

final class TimeoutHandler
        extends Handler {
    final XunFeiSpeechPlayer owner;

    TimeoutHandler(XunFeiSpeechPlayer owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                owner.hideWaiting();
                owner.setPlayerError(0);
                if (owner.synthesizer != null) {
                    owner.synthesizer.destroy();
                    owner.synthesizer = null;
                }

                MessageUtil.showToast(R.string.label_xunfei_problem);
                break;
            default:
                break;
        }
    }
}
