/*
 * Builds the card's whole view tree in the constructor from one PayItemData. A padded frame holds
 * a vertical, centred card with the amount line above the merchandise line. An optional corner
 * label lies over the card's top left. Nothing is kept for later updates, so new data needs a new
 * view.
 */
package com.elvedor.android.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.app.lrlisten.R;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.DisplayUtils;

/**
 * 金额卡片: the amount in the centre, the merchandise it buys below, and a corner icon with its text at
 * the top left; the selected card is drawn in the theme colour.
 */
public class PayItemView extends FrameLayout {

    public PayItemView(Context context, PayItemData data) {
        super(context);
        // The data's margins become the frame's padding, so the gap between cards lies inside each
        // view.
        setPadding(data.marginHorizontal, data.marginVertical, data.marginHorizontal, data.marginVertical);

        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER);
        // rectHeight is only a minimum: the card grows with its text, and its width follows the
        // parent.
        card.setMinimumHeight(data.rectHeight);
        card.setBackgroundResource(R.drawable.recharge_amount_bg);
        addView(card, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView center = new TextView(context);
        center.setText(data.centerText);
        center.setTextSize(17f);
        // A colour state list, so the amount can change colour with the view's state, as the
        // channel cells do.
        center.setTextColor(context.getResources().getColorStateList(R.color.recharge_channel_text));
        card.addView(center, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView bottom = new TextView(context);
        bottom.setText(data.bottomText);
        bottom.setTextSize(11f);
        bottom.setTextColor(context.getResources().getColor(R.color.uniform_light_gray));
        card.addView(bottom, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The corner label is added only when it has text; otherwise leftRes is not used.
        if (!TextUtils.isEmpty(data.leftText)) {
            TextView corner = new TextView(context);
            corner.setText(data.leftText);
            corner.setTextSize(10f);
            corner.setTextColor(context.getResources().getColor(R.color.common_white));
            corner.setBackgroundResource(data.leftRes);
            corner.setPadding(DisplayUtils.dipToPx(4f), 0, DisplayUtils.dipToPx(4f), 0);
            // Added after the card, so it is drawn on top of it, inside the frame's padding.
            addView(corner, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
        }
    }
}
