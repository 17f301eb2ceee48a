/*
 * Tints a seek bar's progress track and its thumb with the same theme colour, through tint lists
 * that need API level 21.
 */
package com.qd.smreader.common.view;

import android.content.res.ColorStateList;
import android.widget.SeekBar;

import com.app.lrlisten.R;

/**
 * Gives seek bars the app's theme colour.
 */
public class SeekBarUtil {

    public static void applyTheme(SeekBar seekBar) {
        ColorStateList color = ColorStateList.valueOf(seekBar.getResources().getColor(R.color.main_theme_color));
        seekBar.setProgressTintList(color);
        seekBar.setThumbTintList(color);
    }
}
