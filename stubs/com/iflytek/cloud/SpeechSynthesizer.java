/*
 * Stand-in for the speech engine SDK's SpeechSynthesizer (com.iflytek.cloud, served by no package registry):
 * it "speaks" a text by reporting to its listener, on the main looper, the begin, the progress over the text
 * one character at a time (begin/end offsets, paced by the "speed" parameter) and the completion. It starts
 * after a short delay (a test may lengthen it), then tells its InitListener; it can pause, resume and stop.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class SpeechSynthesizer {

    private static long startDelay = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final HashMap<String, String> params = new HashMap<>();
    private final Runnable begin = this::begin;
    private final Runnable step = this::step;
    private String text;
    private SynthesizerListener listener;
    private int position;
    private int generation;
    private boolean paused;

    /** Test switch: how long the engine takes to start, in ms. */
    public static void setStartDelay(long ms) {
        startDelay = ms;
    }

    /** Starts an engine; {@code initListener} hears 0 once it runs, 21001 when the service is not installed. */
    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener initListener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        final int code = SpeechUtility.getUtility().checkServiceInstalled() ? 0 : 21001;
        synthesizer.handler.postDelayed(() -> initListener.onInit(code), startDelay);
        return synthesizer;
    }

    public boolean destroy() {
        handler.removeCallbacksAndMessages(null);
        text = null;
        listener = null;
        return true;
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        if ("voice_name".equals(key)) {
            SpeechUtility.setCurrentVoice(value);
        }
        return true;
    }

    /** Speaks {@code text}, stopping what was being spoken; 0, or 20012 when there is nothing to speak to. */
    public int startSpeaking(String text, SynthesizerListener listener) {
        stopSpeaking();
        if (text == null || listener == null) {
            return 20012;
        }
        this.text = text;
        this.listener = listener;
        position = 0;
        handler.post(begin);
        return 0;
    }

    /** Stops at once; the listener hears nothing more. */
    public void stopSpeaking() {
        generation++;
        handler.removeCallbacks(begin);
        handler.removeCallbacks(step);
        text = null;
        listener = null;
        paused = false;
    }

    public void pauseSpeaking() {
        if (listener != null && !paused) {
            paused = true;
            handler.removeCallbacks(step);
            listener.onSpeakPaused();
        }
    }

    public void resumeSpeaking() {
        if (listener != null && paused) {
            paused = false;
            listener.onSpeakResumed();
            handler.postDelayed(step, charDelay());
        }
    }

    private void begin() {
        int speaking = generation;
        listener.onSpeakBegin();
        if (speaking == generation) {
            step();
        }
    }

    /**
     * Only onSpeakBegin, onSpeakProgress, the pause and resume calls and onCompleted are made
     * here; this stub never calls onBufferProgress or onEvent, unlike the SDK, which reports
     * buffering through onBufferProgress as it synthesizes.
     */
    private void step() {
        SynthesizerListener current = listener;
        int speaking = generation;
        if (position < text.length()) {
            position++;
            current.onSpeakProgress(position - 1, position, position * 100 / text.length());
            if (speaking == generation && !paused) {
                handler.postDelayed(step, charDelay());
            }
        } else {
            text = null;
            listener = null;
            current.onCompleted(null);
        }
    }

    /** ms per character: about 10 a second at speed 50, faster as the speed (1..100) rises. */
    private long charDelay() {
        String speed = params.get("speed");
        return Math.max(20, 6000 / ((speed != null ? Integer.parseInt(speed) : 50) + 10));
    }
}
