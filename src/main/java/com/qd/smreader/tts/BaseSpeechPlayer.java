/*
 * Keeps the reading speed for a speech player: it is loaded from ReadTonesSettings when the player
 * is built, and every change is saved there before the cached copy is updated.
 */
package com.qd.smreader.tts;

import com.qd.smreader.BaseActivity;

/**
 * 保存朗读语速的播放器基类。
 */
public abstract class BaseSpeechPlayer extends  SpeechPlayer {
    private int speed;

    public BaseSpeechPlayer(BaseActivity context) {
        super(context);
        this.speed = ReadTonesSettings.getSpeed();
    }

    @Override
    public final void setSpeed(int speed) {
        ReadTonesSettings.saveSpeed(speed);
        this.speed = speed;
    }

    public final int getSpeed() {
        return this.speed;
    }
}
