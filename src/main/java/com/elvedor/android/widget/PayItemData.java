/*
 * A holder the caller fills in. PayItemView reads the margins as padding and rectHeight as the
 * card's minimum height, and adds no corner when leftText is empty.
 */
package com.elvedor.android.widget;

/**
 * What an amount card (PayItemView) shows, and its size in pixels.
 */
public class PayItemData {
    public int rectWidth;
    public int rectHeight;
    public int marginHorizontal;
    public int marginVertical;
    /** 角标文字, on the corner icon. */
    public String leftText;
    /** 金额, e.g. "50元". */
    public String centerText;
    /** 角标图标. */
    public int leftRes;
    /** 到账数量, e.g. "5000书币". */
    public String bottomText;
}
