/*
 * One grid cell of the theme store: a preview image 150dip high over a name 32dip high. bind shows
 * a ThemeInfo and sets padding from the cell's column, so the outer columns keep a full margin and
 * neighbouring cells share a gap.
 */
package com.qd.smreader.skin.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qd.netprotocol.NdThemeData;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.DisplayUtils;

/**
 * A cell of the theme store's grid: the theme's preview image with its name below.
 */
public class ThemeItemView extends LinearLayout {

    private final SimpleDraweeView image;
    private final TextView name;
    /**
     * Keeps the bound item so getThemeInfo can return it.
     */
    private NdThemeData.ThemeInfo themeInfo;

    public ThemeItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        image = new SimpleDraweeView(context);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dipToPx(150)));
        name = new TextView(context);
        name.setGravity(Gravity.CENTER);
        name.setTextSize(14);
        addView(name, new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dipToPx(32)));
    }

    /** Shows {@code info}, the item at {@code position} of a grid of {@code columns} columns. */
    public void bind(NdThemeData.ThemeInfo info, int position, int columns) {
        this.themeInfo = info;
        // The image is loaded from the item's img address.
        image.setImageURI(info.img);
        name.setText(info.name);
        // The outer columns keep a margin to the screen's edge, the inner ones half a gap.
        int edge = DisplayUtils.dipToPx(12);
        // columns must be at least 1, or the modulo throws ArithmeticException.
        int column = position % columns;
        // Example with 3 columns and a 12dip edge: column 0 gets 12 left and 6 right, column 1
        // gets 6 and 6, and column 2 gets 6 and 12, so two neighbours together leave a full 12
        // gap. With a single column, both sides get 12.
        setPadding(column == 0 ? edge : edge / 2, edge, column == columns - 1 ? edge : edge / 2, 0);
    }

    public NdThemeData.ThemeInfo getThemeInfo() {
        return themeInfo;
    }
}
