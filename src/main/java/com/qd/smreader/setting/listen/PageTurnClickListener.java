/*
 * Handles taps on the three page-turn buttons in ReadSettingPopup. It keeps one button selected
 * and writes the page-turn mode and animation flag to the owner's pageSetting.
 */
package com.qd.smreader.setting.listen;

import android.view.View;

import com.app.lrlisten.R;
import com.qd.smreader.StatHelper;

final class PageTurnClickListener implements View.OnClickListener {
    final ReadSettingPopup owner;

    PageTurnClickListener(ReadSettingPopup readSettingPopup) {
        owner = readSettingPopup;
    }

    @Override
    public final void onClick(View view) {
        // The tapped button is selected and the previous one is cleared, so only one page-turn
        // button stays selected.
        view.setSelected(true);
        if (owner.selectedPageTurnView != null && owner.selectedPageTurnView != view) {
            owner.selectedPageTurnView.setSelected(false);
        }
        owner.selectedPageTurnView = view;
        StatHelper.onEvent(owner.getContext(), 70003, "阅读—设置—翻页设置");
        // Modes 0 and 1 turn page animation on. Mode 2 turns it off. Unknown ids leave the
        // settings unchanged.
        switch (view.getId()) {
            case R.id.page_turn_3d:
                owner.pageSetting.setPageAnimationEnabled(true);
                owner.pageSetting.setPageTurnMode(0);
                return;
            case R.id.page_turn_cover:
                owner.pageSetting.setPageAnimationEnabled(true);
                owner.pageSetting.setPageTurnMode(1);
                return;
            case R.id.page_turn_none:
                owner.pageSetting.setPageAnimationEnabled(false);
                owner.pageSetting.setPageTurnMode(2);
                return;
            default:
                return;
        }
    }
}
