/*
 * Handles the general buttons in ReadSettingPopup: closing the popup, brightness down and up,
 * following system brightness, font size down and up, and opening more settings. Brightness steps
 * are clamped to 0–255 and applied before the seek bar and the owner are updated. Font steps stay
 * within 12–60 and notify the text panel of a size change. Each branch except the top bar reports
 * a statistics event first.
 */
package com.qd.smreader.setting.listen;

import android.view.View;

import com.app.lrlisten.R;
import com.qd.smreader.StatHelper;
import com.qd.smreader.bookread.text.ViewerActivity;
import com.qd.smreader.bookread.text.textpanel.TextPanelCallback;
import com.qd.smreader.setting.SettingManager;
import com.qd.smreader.common.BrightnessUtil;

final class SettingClickListener implements View.OnClickListener {
    final ReadSettingPopup owner;

    SettingClickListener(ReadSettingPopup readSettingPopup) {
        owner = readSettingPopup;
    }

    @Override
    public final void onClick(View view) {
        // A flag that is cleared when the owner's activity is not a ViewerActivity. It decides
        // whether more settings can be opened.
        int i = 1;
        switch (view.getId()) {
            case R.id.top_bar:
                // Tapping the top bar closes the popup.
                owner.dismiss();
                return;
            case R.id.btn_minish_brightness:
                StatHelper.onEvent(owner.getContext(), 70003, "阅读—设置—亮度调节");
                // Lowering brightness is clamped at 0. For example, 5 − 10 = −5, which becomes 0.
                int lowered = owner.getBrightness() - 10;
                int brightness = lowered > 0 ? lowered : 0;
                ReadSettingPopup.applyBrightness(brightness);
                // The seek bar may be null, in which case only the applied brightness and the
                // owner callback change.
                if (owner.brightnessSeekBar != null) {
                    owner.brightnessSeekBar.setProgress(brightness);
                }
                owner.onBrightnessChanged(brightness);
                return;
            case R.id.btn_maxish_brightness:
                StatHelper.onEvent(owner.getContext(), 70003, "阅读—设置—亮度调节");
                int raised = owner.getBrightness() + 10;
                // Raising brightness is capped at 255. For example, 250 + 10 = 260, which becomes
                // 255.
                if (raised >= 255) {
                    raised = 255;
                }
                ReadSettingPopup.applyBrightness(raised);
                if (owner.brightnessSeekBar != null) {
                    owner.brightnessSeekBar.setProgress(raised);
                }
                owner.onBrightnessChanged(raised);
                owner.refreshBrightnessViews();
                return;
            case R.id.btn_system_bright:
                StatHelper.onEvent(owner.getContext(), 70003, "阅读—设置—亮度调节");
                // This toggles following system brightness. While it is on, the manual brightness
                // controls are disabled, and the choice is saved and applied to the activity.
                boolean follow = !owner.systemBrightnessButton.isSelected();
                owner.systemBrightnessButton.setSelected(follow);
                owner.setBrightnessControlsEnabled(!follow);
                SettingManager.getInstance().setFollowSystemBrightness(follow);
                BrightnessUtil.applySystemBrightness(owner.activity, follow);
                return;
            case R.id.font_sub:
                StatHelper.onEvent(owner.getContext(), 70003, "阅读—设置—字号减");
                // A step is taken only if the result stays at least 12. For example, 12 stays 12
                // and 13 becomes 12. Nothing is sent when at the limit.
                if (owner.fontSize - 1 >= 12) {
                    owner.fontSize--;
                    if (owner.fontSize < 12) {
                        owner.fontSize = 12;
                    }
                    owner.applyFontSize();
                    owner.panelCallback.onTextPanelChange(TextPanelCallback.TextPanelChange.textSizeChange);
                }
                return;
            case R.id.font_add:
                StatHelper.onEvent(owner.getContext(), 70003, "阅读—设置—字号加");
                // A step is taken only if the result stays at most 60. For example, 60 stays 60
                // and 59 becomes 60.
                if (owner.fontSize + 1 <= 60) {
                    owner.fontSize++;
                    if (owner.fontSize > 60) {
                        owner.fontSize = 60;
                    }
                    owner.applyFontSize();
                    owner.panelCallback.onTextPanelChange(TextPanelCallback.TextPanelChange.textSizeChange);
                }
                return;
            case R.id.more_setting:
                StatHelper.onEvent(owner.getContext(), 70003, "阅读—设置—更多设置");
                // The popup is dismissed before more settings are opened. More settings opens only
                // when the activity is a ViewerActivity.
                owner.dismiss();
                if (owner.activity == null || !(owner.activity instanceof ViewerActivity)) {
                    i = 0;
                }
                if (i != 0) {
                    ((ViewerActivity) owner.activity).showMoreSettings();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
