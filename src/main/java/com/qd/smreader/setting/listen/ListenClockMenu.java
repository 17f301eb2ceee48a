/*
 * A popup menu for picking a listening sleep timer, by minutes or by chapter count. The
 * constructor wires every option row, plus the empty backdrop area, to one shared
 * ClockClickListener. That listener reads and writes selectedView and calls selectListener.
 * showMenu and hideMenu slide the clock layout in and out from the bottom. The search and
 * action-mode hooks are stubbed out, so no search or action mode starts from this window.
 */
package com.qd.smreader.setting.listen;

import android.view.ActionMode;
import android.view.SearchEvent;
import android.view.View;

import com.app.lrlisten.R;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.menu.AbsPopupMenu;

public final class ListenClockMenu extends AbsPopupMenu {
    /**
     * The mark view of the currently chosen option. It is set by ClockClickListener and cleared by
     * clearSelection. It is null when nothing is marked.
     */
    View selectedView;
    private View.OnClickListener clickListener = new ClockClickListener(this);
    /**
     * Receives the chosen timer, and may be null. The listener checks it for null before every
     * call.
     */
    ClockSelectListener selectListener;

    public interface ClockSelectListener {
        void onClockCancel();

        /**
         * Exactly one of the two arguments is meaningful, and the other is passed as -1.
         */
        void onClockSelected(int minutes, int chapters);
    }

    public ListenClockMenu(BaseActivity baseActivity, ClockSelectListener clockSelectListener) {
        super(baseActivity);
        selectListener = clockSelectListener;
        setContentView(R.layout.layout_listen_clock);
        findViewById(R.id.clock_15).setOnClickListener(clickListener);
        findViewById(R.id.clock_30).setOnClickListener(clickListener);
        findViewById(R.id.clock_60).setOnClickListener(clickListener);
        findViewById(R.id.clock_90).setOnClickListener(clickListener);
        findViewById(R.id.clock_2c).setOnClickListener(clickListener);
        findViewById(R.id.clock_4c).setOnClickListener(clickListener);
        findViewById(R.id.clock_6c).setOnClickListener(clickListener);
        findViewById(R.id.clock_10c).setOnClickListener(clickListener);
        findViewById(R.id.clock_cancel).setOnClickListener(clickListener);
        // The backdrop has no case in the listener, so tapping it only dismisses the menu.
        findViewById(R.id.listen_clock_empty_view).setOnClickListener(clickListener);
    }

    @Override
    public final boolean onSearchRequested(SearchEvent searchEvent) {
        return false;
    }

    @Override
    public final ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return null;
    }

    @Override
    public final ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return null;
    }

    @Override
    public final void onActionModeStarted(ActionMode actionMode) {
    }

    @Override
    public final void onActionModeFinished(ActionMode actionMode) {
    }

    @Override
    protected final void showMenu() {
        // The layout is made visible before the slide-in animation starts, so the animation is
        // seen.
        View clockLayout = findViewById(R.id.listen_clock_layout);
        clockLayout.setVisibility(View.VISIBLE);
        clockLayout.startAnimation(bottomInAnimation());
    }

    @Override
    protected final void hideMenu() {
        // The layout is set to GONE and then the slide-out animation is started on it.
        View clockLayout = findViewById(R.id.listen_clock_layout);
        clockLayout.setVisibility(View.GONE);
        clockLayout.startAnimation(bottomOutAnimation());
    }

    /**
     * Hides the current mark with GONE and forgets it. Does nothing when no mark is set.
     */
    public final void clearSelection() {
        if (selectedView != null) {
            selectedView.setVisibility(View.GONE);
            selectedView = null;
        }
    }
}
