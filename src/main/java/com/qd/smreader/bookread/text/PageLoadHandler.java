/*
 * Handles page-load notifications for TextViewerActivity and does nothing once the activity's
 * released flag is true. A what-60634 message records the chapter index and the page range. Any
 * other what means a page finished loading. The handler then redraws, hides the waiting state and
 * runs the one-shot work that refreshFlags asks for. It updates progress and then either reloads
 * or finishes a pending jump. Last, it starts the pending auto action or shows the text-viewer
 * guide.
 */
package com.qd.smreader.bookread.text;

import android.os.Handler;
import android.os.Message;

import com.qd.smreader.common.config.AppConfig;
import com.qd.smreader.common.guide.GuideManager;

final class PageLoadHandler extends Handler {
    final TextViewerActivity activity;

    PageLoadHandler(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        // If released is null the message is dropped entirely; otherwise its value is read under
        // its own lock.
        if (this.activity.released != null) {
            synchronized (this.activity.released) {
                if (this.activity.released.booleanValue()) {
                    return;
                }
            }
            // 60634 only updates the chapter position
            if (message.what == 60634) {
                // arg1 carries the chapter index; both indices are set so this chapter counts as
                // loaded, and start/end come from the reader's current page.
                this.activity.chapterIndex = message.arg1;
                this.activity.loadedChapterIndex = this.activity.chapterIndex;
                this.activity.startLocation = this.activity.textReader.getPageInfo().getStartLocation();
                this.activity.endLocation = this.activity.textReader.getPageInfo().getEndLocation();
            } else {
                this.activity.textView.invalidate();
                synchronized (this.activity.pageLoaded) {
                    this.activity.pageLoaded = true;
                    if (this.activity.isWaiting()) {
                        this.activity.hideWaiting();
                        if (this.activity.textView != null) {
                            this.activity.textView.setWaiting(false);
                        }
                    }
                    this.activity.onContentReady();
                    // needCapture and needMenuRefresh are one-shot flags cleared after use; the
                    // menu flag stays set while the popup is hidden, so a later load can apply it.
                    if (this.activity.refreshFlags.needCapture) {
                        this.activity.refreshFlags.capturedState = new ReadState();
                        this.activity.fillReadState(this.activity.refreshFlags.capturedState);
                        this.activity.refreshFlags.needCapture = false;
                    }
                    if (this.activity.refreshFlags.needMenuRefresh && this.activity.menuPopup != null && this.activity.menuPopup.isShowing()) {
                        this.activity.menuPopup.refresh(this.activity.refreshFlags.getMenuState(), true);
                        this.activity.refreshFlags.needMenuRefresh = false;
                    }
                    this.activity.updateReadProgress();
                    // needReload takes precedence over a pending jump: the reader is reset and
                    // reloaded, and jumpMode is left for a later load.
                    if (this.activity.needReload) {
                        this.activity.resetReader();
                        this.activity.reload();
                    } else if (this.activity.jumpMode != 0) {
                        // Finishing a jump clears jumpMode and jumping, notifies the chapter
                        // listener only when sync is enabled, and schedules delayedTask with a 500
                        // delay.
                        this.activity.jumpMode = 0;
                        this.activity.jumping = false;
                        if (this.activity.chapterChangeListener != null && AppConfig.getInstance().isSyncEnabled()) {
                            this.activity.chapterChangeListener.onChapterChanged(this.activity.chapterIndex, this.activity.chapterChangeTag);
                        }
                        this.activity.runOnUiThread(this.activity.delayedTask, 500);
                    }
                    if (this.activity.isEnable && this.activity.pendingReset) {
                        // ResetStateHandler receives this 500 ms later and decides whether to
                        // clear playback state.
                        this.activity.resetStateHandler.sendEmptyMessageDelayed(0, 500L);
                    }
                }
                // This runs outside the pageLoaded lock; the DelayedLoadHandler message fires 100
                // ms after performAutoAction is started.
                if (this.activity.pendingAutoAction) {
                    new DelayedLoadHandler(this).sendEmptyMessageDelayed(0, 100L);
                    this.activity.performAutoAction();
                } else {
                    GuideManager.showGuide(this.activity, GuideManager.GuideType.text_viewer);
                }
            }
        }
    }

}
