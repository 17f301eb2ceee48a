/*
 * Builds a dialog listing a theme's colours, each as a square swatch next to its resource name.
 * The positive button applies the theme through SkinManager, which tells the screens that follow
 * the skin.
 */
package com.qd.smreader.skin.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

import com.app.lrlisten.R;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.common.widget.dialog.AlertDialog;
import com.qd.smreader.skin.theme.LocalTheme;
import com.qd.smreader.skin.theme.SkinManager;
import com.qd.smreader.util.DisplayUtils;

import java.util.Map;

/**
 * Shows a downloaded theme, its name and colours, and applies it on confirm.
 */
public class ThemeDialog {

    private final AlertDialog dialog;

    public ThemeDialog(Context context, final LocalTheme theme) {
        LinearLayout colors = new LinearLayout(context);
        colors.setOrientation(LinearLayout.VERTICAL);
        // Rows follow the map's iteration order, which is file order for themes read by findTheme.
        for (Map.Entry<String, Integer> color : theme.colors.entrySet()) {
            TextView row = new TextView(context);
            row.setText(color.getKey());
            View swatch = new View(context);
            swatch.setBackgroundColor(color.getValue());
            LinearLayout line = new LinearLayout(context);
            // The swatch is a fixed 24dip square placed before the name.
            line.addView(swatch, new LinearLayout.LayoutParams(DisplayUtils.dipToPx(24), DisplayUtils.dipToPx(24)));
            line.addView(row);
            // The left padding leaves an 8dip gap between the swatch and the name.
            row.setPadding(DisplayUtils.dipToPx(8), 0, 0, 0);
            colors.addView(line);
        }
        dialog = new AlertDialog.AlertDialogBuilder(context)
                .setTitle(theme.name)
                .setView(colors)
                .setPositiveButton(R.string.theme_apply, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The theme is applied only on the positive button.
                        SkinManager.getInstance().applyTheme(theme);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    public void show() {
        dialog.show();
    }
}
