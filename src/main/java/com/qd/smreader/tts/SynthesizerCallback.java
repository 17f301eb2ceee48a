/*
 * Receives XunFei synthesis events for the controller's current segment. Progress events become
 * text highlights and page turns. A completed segment leads to the next segment, a page turn, the
 * next chapter or the end of reading; errors are logged and shown as a toast. The last progress
 * triple is remembered so a repeated identical event does nothing.
 */
package com.qd.smreader.tts;

import android.os.Bundle;
import android.view.Gravity;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;
import com.qd.smreader.common.MessageUtil;
import com.qd.smreader.common.config.AppConfig;
import com.qd.smreader.setting.SettingManager;
import com.qd.smreaderlib.log.LogUtil;

/**
 * 合成引擎的回调函数
 */
final class SynthesizerCallback
        implements SynthesizerListener {
    final ListenController owner;
    /**
     * The last handled begin, end and offset; -1 means none yet.
     */
    private int lastBegin;
    private int lastEnd;
    private int lastOffset;

    SynthesizerCallback(ListenController owner) {
        this.owner = owner;
        this.lastBegin = -1;
        this.lastEnd = -1;
        this.lastOffset = -1;
    }

    @Override
    public final void onEvent(int type, int arg1, int arg2, Bundle obj) {
    }

    @Override
    public final void onSpeakBegin() {
        // Audio has started, so the loading indicators go away and the retry counter starts over.
        owner.activity.hideWaiting();
        if (owner.textDraw != null) {
            owner.textDraw.setWaiting(false);
        }

        if (owner.retryCounter != null) {
            owner.retryCounter.reset();
        }
    }

    @Override
    public final void onSpeakPaused() {
    }

    @Override
    public final void onSpeakResumed() {
    }

    @Override
    public final void onSpeakProgress(int begin, int end, int offset) {
        updateHighlight(begin, end, offset);
    }

    @Override
    public final void onBufferProgress(int progress, int begin, int end, String info) {
    }

    /**
     * 一段朗读完毕的回调，继续朗读下一段；出错时结束朗读
     */
    @Override
    public final void onCompleted(SpeechError error) {
        if (error == null) {
            // A stop in the meantime (state 0) skips straight to the teardown at the end of this
            // method.
            if (owner.currentPlayer.getState() != 0) {
                // A true result means the page had more text and speaking has already started.
                if (owner.startListening(false, null)) {
                    return;
                } else if (!owner.textDraw.getListenHelper().isAtEnd()) {
                    owner.textDraw.clearSpeakHighlight();
                    owner.textDraw.invalidate();

                    // 翻到下一页后再继续朗读
                    if (SettingManager.getInstance().getPageTurnMode() == 0) {
                        owner.textDraw.scrollToNextPage();
                    } else {
                        owner.textDraw.turnToNextPage(true);
                    }

                    // After the page turn, the delayed message makes CompletionHandler call this
                    // method again, so the new page is filled and read.
                    owner.handler.sendEmptyMessageDelayed(ListenController.MSG_WHAT_NOTIFYLEFT, 300L);
                    return;
                } else if (owner.listenPanel.onChapterEnd() && owner.activity.listenNextChapter()) {
                    // 章末：接着读下一章
                    return;
                } else {
                    // Otherwise reading ends. The play control is updated unless the timer panel
                    // reports it is not idle, as in startListening.
                    owner.finishReading(true);
                    if ((owner.listenPanel == null) || (owner.listenPanel.isClockIdle())) {
                        if (owner.exitDialog != null) {
                            owner.controlBar.setPlaying(!owner.exitDialog.isShowing());
                        } else {
                            owner.controlBar.setPlaying(true);
                        }
                    }
                }
            }
        }
        else {
            LogUtil.error("SpeechError: code: " + error.getErrorCode() + "; desc: " + error.getErrorDescription() + " .");
            boolean needReload = false;
            if ((error.getErrorCode() == 20002) || (error.getErrorCode() == 20003)) {
                needReload = true;
            }

            if (owner.controlBar != null) {
                owner.controlBar.refreshControls();
            }

            if (!needReload) {
                int pause = error.getErrorCode();
            }

            // Shows the engine's own error description in the centre of the screen.
            MessageUtil.showToast(error.getErrorDescription(), Gravity.CENTER, 0);
        }

        // Reached on errors, on a stop during speech and at the final end of the text; it clears
        // the highlight and parks the player in state 3.
        owner.finishReading(true);
        owner.resetPlayback();
    }

    /**
     * Maps an engine progress offset to a span of the segment text and highlights it, turning the
     * page when the highlight needs it.
     */
    private synchronized void updateHighlight(int begin, int end, int offset) {
        // Duplicate triples are ignored. A triple is stored only after it is handled, so an event
        // that hits an early return below can be processed again.
        if ((this.lastBegin == begin) && (this.lastEnd == end) && (this.lastOffset == offset)) {
            return;
        }

        if ((owner.textDraw == null) || (!owner.textDraw.isSpeakReady())) {
            return;
        }

        if ((owner.currentPlayer == null) || (owner.activity == null)) {
            return;
        }

        // Progress also clears any waiting indicator that is still showing.
        if (owner.activity.isWaiting()) {
            owner.activity.hideWaiting();
            if (owner.textDraw != null) {
                owner.textDraw.setWaiting(false);
            }
        }

        SpeakSegments segment = owner.currentPlayer.getSegments();

        // The segment maps begin to an entry index and that index to a word index; -1 from either
        // means the offset is not covered and nothing is drawn.
        int index = (segment != null) ? segment.indexOfOffset(begin) : -1;
        if (index == -1) {
            return;
        }

        int wordIndex = (segment != null) ? segment.wordIndexOf(index) : -1;
        if (wordIndex == -1) {
            return;
        }

        try {
            // A true result from highlight means a span was drawn. If the page then needs turning,
            // it moves with turnToNextPage(false), unlike the true passed after a completed
            // segment, and the highlight is cleared; outside listen mode the view is simply
            // redrawn.
            if ((segment != null) && owner.textDraw.highlight(segment.getStart(wordIndex), segment.getEnd(index))) {
                if (owner.textDraw.needsPageTurn()) {
                    if (SettingManager.getInstance().getPageTurnMode() == 0) {
                        owner.textDraw.scrollToNextPage();
                    } else {
                        owner.textDraw.turnToNextPage(false);
                    }
                    owner.textDraw.clearSpeakHighlight();
                } else if (!AppConfig.getInstance().isListenMode()) {
                    owner.textDraw.invalidate();
                }
            }
        } catch (Exception e) {
            LogUtil.error(e);
        }

        this.lastBegin = begin;
        this.lastEnd = end;
        this.lastOffset = offset;
    }
}
