/*
 * The calls the listening code makes to show, hide and refresh the reader's listening control bar.
 */
package com.qd.smreader.tts;

/**
 * 阅读界面上听书的控制条。
 */
public interface ReaderUi {

    void showControls();

    void hideControls();

    /** 按播放器的状态刷新控制条。 */
    void refreshControls();

    /** 其他应用正在播放音乐，不能开始朗读。 */
    void showMusicBusy();

    void setPlaying(boolean playing);
}
