/*
 * Handles the close tap on the reader menu's "report wrong" overlay.
 */
package com.qd.smreader.setting.textmenu;

import android.view.View;

/**
 * Closes the "report wrong" overlay of the reader menu.
 */
final class ReportWrongClickListener implements View.OnClickListener {
    final TextViewerMenu menu;

    ReportWrongClickListener(TextViewerMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View view) {
        // GONE rather than INVISIBLE, so the overlay no longer takes up layout space.
        menu.reportWrongView.setVisibility(View.GONE);
    }
}
