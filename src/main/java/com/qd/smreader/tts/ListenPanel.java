/*
 * Runs the listening sleep timer. A menu choice arms either a deadline in uptime milliseconds or a
 * count of chapters. A self-reposting tick on the main-thread handler sends what is left to the
 * listener and ends the clock when nothing remains. onChapterEnd counts chapters down, and the
 * static carried fields hand a running clock to the panel built for the next chapter.
 */
package com.qd.smreader.tts;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.app.lrlisten.R;
import com.qd.smreader.bookread.text.TextViewerActivity;
import com.qd.smreader.setting.listen.ListenClockMenu;

import java.util.Locale;

/**
 * 听书的定时关闭：show() 打开 ListenClockMenu，选 15/30/60/90 分钟或 2/4/6/10 章（读到章末的次数）；定时进行中每秒
 * 把剩下的时间或章数交给 onClockChanged（显示在定时按钮上），用完时 onClockEnded（停止朗读）。
 */
public class ListenPanel implements ListenClockMenu.ClockSelectListener {

    /**
     * 定时的监听者。
     */
    public interface PanelListener {

        /** 定时按钮显示 text；showClock 表示定时正在进行。 */
        void onClockChanged(String text, boolean showClock);

        /** 定时用完。 */
        void onClockEnded();
    }

    private final TextViewerActivity activity;
    private final PanelListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so removeCallbacks(tick) cancels exactly the pending tick.
     */
    private final Runnable tick = this::tick;
    private ListenClockMenu clockMenu;
    /** 按分钟定时：结束的时刻（uptimeMillis），否则 -1。 */
    private long endTime = -1;
    /** 按章节定时：还要读完的章数，否则 -1。 */
    private int chaptersLeft = -1;
    /** 听书读到章末、接着读下一章时带过去的定时。 */
    private static long carriedEndTime = -1;
    /**
     * These are static so that a ListenPanel constructed later can read the values that
     * onChapterEnd stored.
     */
    private static int carriedChapters = -1;

    public ListenPanel(TextViewerActivity activity, PanelListener listener) {
        this.activity = activity;
        this.listener = listener;
        // Only a panel whose activity has a non-zero autoPlayBook inherits the carried clock. The
        // tick is posted rather than run, so the first onClockChanged arrives after the
        // constructor has returned.
        if (activity.autoPlayBook != 0) {
            endTime = carriedEndTime;
            chaptersLeft = carriedChapters;
            if (!isClockIdle()) {
                handler.post(tick);
            }
        }
    }

    public void show() {
        if (clockMenu == null) {
            clockMenu = new ListenClockMenu(activity, this);
        }
        clockMenu.show();
    }

    @Override
    public void onClockSelected(int minutes, int chapters) {
        // Cancels any pending tick first, so only one tick chain runs at a time. The long
        // multiplier keeps the minute count from overflowing int.
        handler.removeCallbacks(tick);
        endTime = minutes > 0 ? SystemClock.uptimeMillis() + minutes * 60000L : -1;
        chaptersLeft = chapters > 0 ? chapters : -1;
        tick();
    }

    @Override
    public void onClockCancel() {
        reset();
    }

    /** 没有定时在进行。 */
    public boolean isClockIdle() {
        return endTime < 0 && chaptersLeft < 0;
    }

    /** 取消定时，定时按钮恢复原样。 */
    public void reset() {
        // An idle reset leaves the button text alone.
        if (!isClockIdle()) {
            stop();
            listener.onClockChanged(activity.getString(R.string.listen_clock), false);
        }
    }

    /** 朗读读完一章：按章定时少一章，用完时停止朗读并返回 false；否则定时留给接着读的下一章。 */
    public boolean onChapterEnd() {
        // A count of 2 drops to 1 and returns true, carrying 1 forward. At 1 it reaches 0, and
        // tick then finds no chapters left (when no minute clock is set) and ends the clock.
        if (chaptersLeft > 0 && --chaptersLeft == 0) {
            tick();
            return false;
        }
        carriedEndTime = endTime;
        carriedChapters = chaptersLeft;
        return true;
    }

    public void destroy() {
        stop();
        if (clockMenu != null) {
            clockMenu.hideMenuWithoutAnimation();
            // Dropping the menu makes the next show() build a fresh one.
            clockMenu = null;
        }
    }

    private void stop() {
        handler.removeCallbacks(tick);
        endTime = -1;
        chaptersLeft = -1;
        if (clockMenu != null) {
            clockMenu.clearSelection();
        }
    }

    private void tick() {
        String left = null;
        long delay = 1000;
        // While endTime is set, the chapter count is not shown.
        if (endTime >= 0) {
            long ms = endTime - SystemClock.uptimeMillis();
            if (ms > 0) {
                // Rounds up, so 2500 ms left shows 00:03. The delay (2499 % 1000 + 1 = 500) fires
                // the next tick at exactly 2000 ms, which shows 00:02. At 2000 ms the delay is a
                // full 1000.
                long seconds = (ms + 999) / 1000;
                left = String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
                delay = (ms - 1) % 1000 + 1; // the next whole second left
            }
        } else {
            // A chapter clock has no countdown: the same text is re-sent every second until
            // onChapterEnd lowers the count.
            left = chaptersLeft > 0 ? activity.getString(R.string.listen_clock_chapters, chaptersLeft) : null;
        }
        // Nothing left means the deadline has passed or the chapters are used up, so the clock
        // stops before the listener is told.
        if (left == null) {
            stop();
            listener.onClockEnded();
        } else {
            listener.onClockChanged(left, true);
            handler.postDelayed(tick, delay);
        }
    }
}
