/*
 * Receives the result of creating the XunFei synthesizer and decides what XunFeiSpeechPlayer does
 * next.
 */
package com.qd.smreader.tts;

import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechUtility;
import com.qd.smreader.util.PreferenceUtil;

final class EngineInitListener
        implements InitListener {
    final XunFeiSpeechPlayer owner;

    EngineInitListener(XunFeiSpeechPlayer owner) {
        this.owner = owner;
    }

    @Override
    public final void onInit(int code) {
        owner.hideWaiting();
        // Cancels the 2-second init timeout queued by startEngine, so TimeoutHandler cannot
        // destroy the engine that has just answered.
        owner.timeoutHandler.removeMessages(1);

        // Code 0 means init succeeded, so the pending segment text is spoken at once.
        if (code == 0) {
            owner.speakText();
        } else if (code == 21001) {
            // When the speech service is missing, the stored tone settings are cleared before the
            // component is installed or downloaded.
            if (!SpeechUtility.getUtility().checkServiceInstalled()) {
                PreferenceUtil.clear("ReadTones");
            }
            owner.onEngineError();
            owner.loadOrDownloadComponent();
        } else {
            Log.e(XunFeiSpeechPlayer.TAG, "init speak error : " + code);
            if (owner.synthesizer != null) {
                owner.synthesizer.destroy();
                owner.synthesizer = null;
            }

            owner.onEngineError();
        }
    }
}
