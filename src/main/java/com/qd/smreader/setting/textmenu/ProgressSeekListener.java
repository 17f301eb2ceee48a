/*
 * Links the progress bar to the text. Every change, including changes made in code, shows progress
 * divided by 10 as the percent label and reveals the readout. On release the text jumps to
 * progress divided by 1000 and jumping back is enabled. For example, 375 shows 37.5% and jumps to
 * 0.375.
 */
package com.qd.smreader.setting.textmenu;

import android.view.View;
import android.widget.SeekBar;

import com.app.lrlisten.R;

final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    final TextViewerMenu menu;

    ProgressSeekListener(TextViewerMenu textViewerMenu) {
        this.menu = textViewerMenu;
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.menu.setProgressValue(seekBar.getProgress() / 10f, false);
        menu.bottomBar.findViewById(R.id.b_menu_progress_layout).setVisibility(View.VISIBLE);
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
        menu.textPanel.jumpToPercent(seekBar.getProgress() / 1000f);
        menu.setState(TextViewerMenu.ProgressButtonState.enableJumpPrev);
    }
}
