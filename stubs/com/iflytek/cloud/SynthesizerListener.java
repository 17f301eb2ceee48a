/*
 * Stand-in for the speech engine SDK's SynthesizerListener (com.iflytek.cloud, served by no package
 * registry): what the stand-in SpeechSynthesizer reports, on the main looper, while it speaks a text.
 */
package com.iflytek.cloud;

import android.os.Bundle;

public interface SynthesizerListener {

    void onEvent(int type, int arg1, int arg2, Bundle obj);

    void onSpeakBegin();

    void onSpeakPaused();

    void onSpeakResumed();

    /** The engine is speaking the characters [begin, end) of the text; {@code offset} is the percent spoken. */
    void onSpeakProgress(int begin, int end, int offset);

    void onBufferProgress(int progress, int begin, int end, String info);

    /** The text is spoken (error null) or speaking failed. */
    void onCompleted(SpeechError error);
}
