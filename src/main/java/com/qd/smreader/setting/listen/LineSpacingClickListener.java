/*
 * Handles taps on the three line-spacing buttons in ReadSettingPopup. It keeps exactly one button
 * selected and passes a spacing value to the owner.
 */
package com.qd.smreader.setting.listen;

import android.view.View;

import com.app.lrlisten.R;
import com.qd.smreader.StatHelper;

final class LineSpacingClickListener implements View.OnClickListener {
    final ReadSettingPopup owner;

    LineSpacingClickListener(ReadSettingPopup readSettingPopup) {
        owner = readSettingPopup;
    }

    @Override
    public final void onClick(View view) {
        // The tapped button is selected and the previously selected one is cleared, so the buttons
        // act like radio buttons.
        view.setSelected(true);
        if (owner.selectedLineSpacingView != null && owner.selectedLineSpacingView != view) {
            owner.selectedLineSpacingView.setSelected(false);
        }
        owner.selectedLineSpacingView = view;
        // The statistics event is sent before the switch, so an unmatched id is still counted.
        StatHelper.onEvent(owner.getContext(), 70003, "阅读—设置—行间距设置");
        // The button ids map to spacing values 1, 15 and 30. Any other id changes nothing.
        switch (view.getId()) {
            case R.id.read_height_1:
                owner.setLineSpacing(1);
                return;
            case R.id.read_height_2:
                owner.setLineSpacing(15);
                return;
            case R.id.read_height_3:
                owner.setLineSpacing(30);
                return;
            default:
                return;
        }
    }
}
