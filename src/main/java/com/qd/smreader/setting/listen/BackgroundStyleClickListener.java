/*
 * Handles taps on the reading-background swatches in ReadSettingPopup. The clicked swatch gets the
 * selected mark, and the swatch id picks either a preset style or the custom style. The chosen
 * style is applied and the text panel is told the scheme changed. For the custom swatch, the
 * custom-style menu is opened and this popup is closed. The popup's shared style state is
 * refreshed last. The listener reads and writes owner fields directly, such as selectedStyleView,
 * styles, panelCallback and customStyleMenu.
 */
package com.qd.smreader.setting.listen;

import android.graphics.PointF;
import android.view.View;
import android.widget.ImageView;

import com.app.lrlisten.R;
import com.qd.smreader.StatHelper;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.setting.ReadStyle;
import com.qd.smreader.setting.ReadStyleManager;
import com.qd.smreader.setting.SettingManager;
import com.qd.smreader.skin.theme.SkinManager;
import com.qd.smreader.bookread.text.textpanel.TextPanelCallback;

final class BackgroundStyleClickListener implements View.OnClickListener {
    final ReadSettingPopup owner;

    BackgroundStyleClickListener(ReadSettingPopup readSettingPopup) {
        this.owner = readSettingPopup;
    }

    @Override
    public final void onClick(View view) {
        StatHelper.onEvent(owner.getContext(), 70003, "阅读—设置—背景设置");
        ((ImageView) view).setImageDrawable(owner.activity.getResources().getDrawable(R.drawable.read_bg_selected));
        if (owner.selectedStyleView != null && owner.selectedStyleView != view) {
            owner.selectedStyleView.setImageDrawable(null);
        }
        owner.selectedStyleView = (ImageView) view;
        int index;
        // The five preset ids map to indexes 0–4 into owner.styles. Any other id gives -1, which
        // is treated as the custom-style swatch.
        switch (view.getId()) {
            case R.id.read_style1:
                index = 0;
                break;
            case R.id.read_style2:
                index = 1;
                break;
            case R.id.read_style3:
                index = 2;
                break;
            case R.id.read_style4:
                index = 3;
                break;
            case R.id.read_style5:
                index = 4;
                break;
            default:
                index = -1;
                break;
        }
        if (index < 0) {
            // custom style: reuse the saved one or build it from the stored defaults
            ReadStyle customStyle = ReadStyleManager.findByName("自定义样式");
            // An already saved custom style is applied as is. Otherwise one is built from the day
            // or night custom settings, chosen by isNightCustomStyle, and then selected by name.
            if (customStyle != null) {
                ReadStyle.apply(customStyle);
            } else {
                PointF[] points;
                float[] values;
                int[] colors;
                if (!SettingManager.getInstance().isNightCustomStyle()) {
                    colors = SettingManager.getDayCustomColors();
                    points = SettingManager.getDayCustomPoints();
                    values = SettingManager.getDayCustomValues();
                } else {
                    colors = SettingManager.getNightCustomColors();
                    points = SettingManager.getNightCustomPoints();
                    values = SettingManager.getNightCustomValues();
                }
                // The colors array must hold at least two entries, because colors[0] and colors[1]
                // are both read.
                ReadStyle.create("自定义样式", colors[0], 2, null, colors[1], points, values);
                owner.selectStyle("自定义样式");
            }
        } else {
            // Picking a preset first forces day mode. ShuCheng is reskinned only if an instance
            // exists, and skin listeners are then notified.
            if (!SettingManager.getInstance().isDayMode()) {
                SettingManager.getInstance().setDayMode(true);
                if (ShuCheng.hasInstance()) {
                    ShuCheng.getInstance().applySkin();
                }
                SkinManager.getInstance().notifySkinChanged();
            }
            // If the styles array is null or empty, or the index is out of range, no style is
            // applied, but the scheme-change notice below is still sent.
            if (owner.styles != null && owner.styles.length > 0 && index < owner.styles.length) {
                ReadStyle.apply(owner.styles[index]);
            }
        }
        owner.panelCallback.onTextPanelChange(TextPanelCallback.TextPanelChange.schemeChange);
        // Only the custom path refreshes and resets the custom-style menu, shows it and then
        // dismisses this popup.
        if (index < 0) {
            owner.customStyleMenu.refresh();
            CustomStyleMenu.reset();
            owner.customStyleMenu.show();
            owner.dismiss();
        }
        ReadSettingPopup.refreshReadStyle();
    }
}
