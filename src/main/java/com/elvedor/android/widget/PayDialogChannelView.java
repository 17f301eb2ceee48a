/*
 * Builds one text cell for a pay item, labelled through the shared pay config. The item's category
 * code selects the channel, whose name becomes the label; when no channel matches, the raw
 * category code is shown instead. Text colour and background both come from resources, the colour
 * as a state list.
 */
package com.elvedor.android.widget;

import android.content.Context;
import android.view.Gravity;

import com.app.lrlisten.R;
import com.elvedor.android.protocol.pay.PayConfigParser;
import com.elvedor.android.protocol.pay.configs.Channel;
import com.qd.smreader.common.PayItem;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.DisplayUtils;

/**
 * 充值渠道: a cell of the recharge dialog naming a pay item's channel (its name in the pay config);
 * the selected cell is drawn in the theme colour.
 */
public class PayDialogChannelView extends TextView {

    public PayDialogChannelView(Context context, PayItem item) {
        super(context);
        Channel channel = PayConfigParser.getInstance().getChannelByCategoryCode(item.getCategoryCode());
        setText(channel == null ? item.getCategoryCode() : channel.name);
        setGravity(Gravity.CENTER);
        setTextSize(15f);
        setMinHeight(DisplayUtils.dipToPx(42.5f));
        setTextColor(context.getResources().getColorStateList(R.color.recharge_channel_text));
        setBackgroundResource(R.drawable.recharge_channel_bg);
    }
}
