/*
 * Passes the start and end of a drag on the speed bar to the menu's listener, and does nothing
 * when no listener is set. Progress changes during the drag are ignored. Each drag end also
 * records a StatHelper event before the callback runs.
 */
package com.qd.smreader.setting.listen;

import android.widget.SeekBar;

import com.qd.smreader.StatHelper;

final class ListenSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ListenMenu listenMenu;

    ListenSeekListener(ListenMenu listenMenu) {
        this.listenMenu = listenMenu;
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {
        if (this.listenMenu.listener != null)
            this.listenMenu.listener.onProgressDragStart();
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
        StatHelper.onEvent(this.listenMenu.getContext(), 70004, "阅读—听书—语速调整");
        if (this.listenMenu.listener != null)
            this.listenMenu.listener.onProgressDragEnd(seekBar);
    }
}
