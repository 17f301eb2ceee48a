/*
 * Handles taps in ListenClockMenu, the listening sleep-timer menu. Each option clears the previous
 * mark and reports a duration to the owner's selectListener. It then shows that option's mark view
 * and saves the option's id string under clockState in the ClockSetting preferences. Cancel clears
 * the mark, stores an empty string and reports cancellation. Every tap, including one on an id
 * with no case (such as the empty backdrop area), ends by dismissing the menu.
 */
package com.qd.smreader.setting.listen;

import android.view.View;

import com.app.lrlisten.R;
import com.qd.smreader.util.PreferenceUtil;

final class ClockClickListener implements View.OnClickListener {
    final ListenClockMenu owner;

    ClockClickListener(ListenClockMenu listenClockMenu) {
        owner = listenClockMenu;
    }

    @Override
    public final void onClick(View view) {
        // Time options report minutes with -1 for chapters, and chapter options report -1 for
        // minutes. For example, clock_30 sends (30, -1) and clock_4c sends (-1, 4).
        switch (view.getId()) {
            case R.id.clock_15:
                // The old mark is cleared before the listener is called and the new mark is set,
                // so at most one mark stays visible.
                owner.clearSelection();
                // selectListener may be null. In that case the mark and the saved preference are
                // still updated.
                if (owner.selectListener != null) {
                    owner.selectListener.onClockSelected(15, -1);
                }
                // The mark is looked up inside the tapped row's own subtree. If it is missing,
                // selectedView stays null after the clear above.
                View mark15 = view.findViewById(R.id.clock_15_select);
                if (mark15 != null) {
                    owner.selectedView = mark15;
                    owner.selectedView.setVisibility(View.VISIBLE);
                }
                // The stored value matches the option's id name, so the saved state can later be
                // matched back to a row.
                PreferenceUtil.put("ClockSetting", "clockState", "clock_15", String.class);
                break;
            case R.id.clock_30:
                owner.clearSelection();
                if (owner.selectListener != null) {
                    owner.selectListener.onClockSelected(30, -1);
                }
                View mark30 = view.findViewById(R.id.clock_30_select);
                if (mark30 != null) {
                    owner.selectedView = mark30;
                    owner.selectedView.setVisibility(View.VISIBLE);
                }
                PreferenceUtil.put("ClockSetting", "clockState", "clock_30", String.class);
                break;
            case R.id.clock_60:
                owner.clearSelection();
                if (owner.selectListener != null) {
                    owner.selectListener.onClockSelected(60, -1);
                }
                View mark60 = view.findViewById(R.id.clock_60_select);
                if (mark60 != null) {
                    owner.selectedView = mark60;
                    owner.selectedView.setVisibility(View.VISIBLE);
                }
                PreferenceUtil.put("ClockSetting", "clockState", "clock_60", String.class);
                break;
            // Cancel sets no new mark and saves an empty clockState. onClockCancel is only called
            // when a listener is set.
            case R.id.clock_cancel:
                owner.clearSelection();
                PreferenceUtil.put("ClockSetting", "clockState", "", String.class);
                if (owner.selectListener != null) {
                    owner.selectListener.onClockCancel();
                    break;
                }
                break;
            case R.id.clock_90:
                owner.clearSelection();
                if (owner.selectListener != null) {
                    owner.selectListener.onClockSelected(90, -1);
                }
                View mark90 = view.findViewById(R.id.clock_90_select);
                if (mark90 != null) {
                    owner.selectedView = mark90;
                    owner.selectedView.setVisibility(View.VISIBLE);
                }
                PreferenceUtil.put("ClockSetting", "clockState", "clock_90", String.class);
                break;
            case R.id.clock_2c:
                owner.clearSelection();
                if (owner.selectListener != null) {
                    // Chapter-count options pass the count as the second argument. Here, 2
                    // chapters.
                    owner.selectListener.onClockSelected(-1, 2);
                }
                View mark2c = view.findViewById(R.id.clock_2c_select);
                if (mark2c != null) {
                    owner.selectedView = mark2c;
                    owner.selectedView.setVisibility(View.VISIBLE);
                }
                PreferenceUtil.put("ClockSetting", "clockState", "clock_2c", String.class);
                break;
            case R.id.clock_4c:
                owner.clearSelection();
                if (owner.selectListener != null) {
                    owner.selectListener.onClockSelected(-1, 4);
                }
                View mark4c = view.findViewById(R.id.clock_4c_select);
                if (mark4c != null) {
                    owner.selectedView = mark4c;
                    owner.selectedView.setVisibility(View.VISIBLE);
                }
                PreferenceUtil.put("ClockSetting", "clockState", "clock_4c", String.class);
                break;
            case R.id.clock_6c:
                owner.clearSelection();
                if (owner.selectListener != null) {
                    owner.selectListener.onClockSelected(-1, 6);
                }
                View mark6c = view.findViewById(R.id.clock_6c_select);
                if (mark6c != null) {
                    owner.selectedView = mark6c;
                    owner.selectedView.setVisibility(View.VISIBLE);
                }
                PreferenceUtil.put("ClockSetting", "clockState", "clock_6c", String.class);
                break;
            case R.id.clock_10c:
                owner.clearSelection();
                if (owner.selectListener != null) {
                    owner.selectListener.onClockSelected(-1, 10);
                }
                View mark10c = view.findViewById(R.id.clock_10c_select);
                if (mark10c != null) {
                    owner.selectedView = mark10c;
                    owner.selectedView.setVisibility(View.VISIBLE);
                }
                PreferenceUtil.put("ClockSetting", "clockState", "clock_10c", String.class);
                break;
        }
        // The menu is dismissed after every tap, whether or not a case matched.
        owner.dismiss();
    }
}
