/*
 * Fades the title bar in as the grid scrolls. While the banner header is within the first rows,
 * the alpha of the bar's background, title text and divider grows with how far the banner has
 * moved under the bar. Past those rows, or before any banner exists, the bar is fully opaque.
 * Colours follow the day or night mode from SettingManager.
 */
package com.qd.smreader.skin;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AbsListView;

import com.app.lrlisten.R;
import com.qd.smreader.setting.SettingManager;
import com.qd.smreader.util.skin.SkinViewUtils;

final class ThemeScrollListener implements AbsListView.OnScrollListener {
	final ThemeHomeActivity activity;

    ThemeScrollListener(ThemeHomeActivity home) {
    	this.activity = home;
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    @Override
    @SuppressLint({"NewApi"})
    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Day-mode colours with full alpha are the defaults; night mode overrides them below.
        int lineRes = R.color.book_gray_color;
        int titleRes = R.color.common_black;
        int bgRes = R.color.common_white;
        int diff = 255;
        // Checks the first two rows' worth of items, 4 with two columns, where the banner header
        // can still be visible.
        if (this.activity.advContainer != null && firstVisibleItem < this.activity.gridView.getNumColumns() * 2) {
            View parent = (View) this.activity.advContainer.getParent();
            // Only a partly scrolled header, with its bottom between 0 and its full height,
            // changes the bar; otherwise the bar keeps its last colours.
            if (parent.getMeasuredHeight() >= parent.getBottom() && parent.getBottom() >= 0) {
                // Scrolled distance is the measured height minus the bottom, and the fade range is
                // the measured height minus the title bar's bottom; past that range diff stays
                // 255.
                if (parent.getMeasuredHeight() - parent.getBottom() <= parent.getMeasuredHeight() - this.activity.titleLayout.getBottom()) {
                    if (parent.getTop() != 0) {
                        // Example: a 500 px header, a title bar ending at 100 px and a header
                        // bottom at 300 px give 200 / 400 * 255 = 127; values under 50 snap to 0,
                        // so a small scroll keeps the bar clear.
                        diff = (int) ((parent.getMeasuredHeight() - parent.getBottom()) / Float.valueOf(parent.getMeasuredHeight() - this.activity.titleLayout.getBottom()) * 255.0f);
                        if (diff < 50) {
                            diff = 0;
                        }
                    } else {
                        // A header still at top 0 has not scrolled, so the bar stays fully
                        // transparent.
                        diff = 0;
                    }
                }

                if (diff == 0) {
                	//Banner展示状态
                    int transparentRes = SettingManager.getInstance().isDayMode() ? R.color.transparent_common_white : R.color.none;
                    // The text colour is taken from the transparent resource with alpha diff,
                    // which is 0 here.
                    int textColor = SkinViewUtils.getColorWithAlpha(this.activity.getResources(), transparentRes, diff);
                    this.activity.titleLabel.setTextColor(textColor);
                    this.activity.titleLayout.setBackgroundColor(this.activity.getResources().getColor(transparentRes));
                    this.activity.topLine.setBackgroundColor(this.activity.getResources().getColor(transparentRes));
                } else {
                    int lineColor;
                    int titleColor;
                    if (SettingManager.getInstance().isDayMode()) {
                    	//白天
                        lineColor = R.color.book_gray_color;
                        titleColor = R.color.common_black;
                    } else {
                    	//夜间
                        lineColor = R.color.black_dark;
                        bgRes = R.color.common_background_dark;
                        titleColor = R.color.common_white;
                    }
                    // Each colour gets alpha diff, so the bar's opacity follows the scroll
                    // fraction.
                    this.activity.titleLayout.setBackgroundColor(SkinViewUtils.getColorWithAlpha(this.activity.getResources(), bgRes, diff));
                    this.activity.titleLabel.setTextColor(SkinViewUtils.getColorWithAlpha(this.activity.getResources(), titleColor, diff));
                    this.activity.topLine.setBackgroundColor(SkinViewUtils.getColorWithAlpha(this.activity.getResources(), lineColor, diff));
                }
            }
        } else {
            // Outside the banner rows the bar is drawn at full alpha 255 in the mode's colours.
            if (!SettingManager.getInstance().isDayMode()) {
            	//夜间
                lineRes = R.color.black_dark;
                titleRes = R.color.common_white;
                bgRes = R.color.common_background_dark;
            }
            this.activity.titleLayout.setBackgroundColor(SkinViewUtils.getColorWithAlpha(this.activity.getResources(), bgRes, 255));
            this.activity.titleLabel.setTextColor(SkinViewUtils.getColorWithAlpha(this.activity.getResources(), titleRes, 255));
            this.activity.topLine.setBackgroundColor(SkinViewUtils.getColorWithAlpha(this.activity.getResources(), lineRes, 255));
        }
    }
}
