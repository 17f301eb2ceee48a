/*
 * Shows each guide type at most once: a flag under "guide" is checked and then set before a
 * full-screen translucent dialog appears, and a tap on its text closes it. Every type currently
 * shows the text_viewer text.
 */
package com.qd.smreader.common.guide;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;

import com.app.lrlisten.R;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.PreferenceUtil;

/**
 * One-time guides: each type is shown over its screen once (a tap closes it), then never again.
 */
public class GuideManager {

    public enum GuideType {
        text_viewer
    }

    public static void showGuide(Activity activity, GuideType type) {
        // Skips if the guide was already shown, or if the activity is closing and cannot host a
        // dialog.
        if (PreferenceUtil.getBoolean("guide", type.name(), false) || activity.isFinishing()) {
            return;
        }
        // The flag is saved before the dialog shows, so a guide that fails to display is still
        // never shown again.
        PreferenceUtil.put("guide", type.name(), true, Boolean.TYPE);
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        TextView text = new TextView(activity);
        text.setText(R.string.guide_text_viewer);
        text.setTextSize(18);
        text.setTextColor(0xFFFFFFFF);
        text.setGravity(Gravity.CENTER);
        // A translucent black text view covers the whole dialog, so a tap anywhere closes it.
        text.setBackgroundColor(0xB0000000);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(text);
        dialog.show();
    }
}
