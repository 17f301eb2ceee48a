/*
 * Parses "ndaction:NAME(ARGS)" links and runs the recognised name; the arguments are ignored. It
 * also builds the "more recharge channels" dialog, whose order button carries the rechargeorder
 * link back into dispatch.
 */
package com.qd.smreader.zone.ndaction;

import android.app.Activity;

import com.app.lrlisten.R;
import com.elvedor.android.protocol.pay.PayConfigParser;
import com.qd.smreader.common.ResultMessage;
import com.qd.smreader.zone.recharge.PayDialogManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the app's "ndaction:NAME(ARGS)" links. One dispatcher serves every activity; each call names
 * its own.
 */
public class NdActionDispatcher {

    /** The order link that the recharge dialogs' buttons carry. */
    private static final String RECHARGE_ORDER = "ndaction:rechargeorder()";

    private static final NdActionDispatcher INSTANCE = new NdActionDispatcher();

    /**
     * The activity argument is unused; every caller gets the same instance.
     */
    public static NdActionDispatcher getInstance(Activity activity) {
        return INSTANCE;
    }

    /** Runs an ndaction link; a name it does not know does nothing. */
    public void dispatch(Activity activity, String link) {
        // The link must start with "ndaction:". For example, "ndaction:rechargeorder()" gives
        // "rechargeorder(" and then "rechargeorder".
        String name = link.substring("ndaction:".length());
        if (name.indexOf('(') >= 0) {
            name = name.substring(0, name.indexOf('('));
        }
        if ("rechargeorder".equals(name)) {
            RechargeOrderNdaction.createOrder();
        }
    }

    /**
     * 更多充值渠道: the recharge dialog again, with every pay category of the pay config as a pay item
     * and an order button, for the same order. Cancelling it asks nothing more of its caller.
     */
    public void showRechargeChannels(Activity activity, String orderId) {
        try {
            JSONArray items = new JSONArray();
            // Adds one pay item per category code the pay config holds.
            for (String code : PayConfigParser.getInstance().getCategoryCodes()) {
                items.put(new JSONObject().put("categoryCode", code));
            }
            JSONObject button = new JSONObject().put("text", activity.getString(R.string.recharge_now))
                    .put("action", RECHARGE_ORDER).put("style", "0");
            JSONObject message = new JSONObject().put("title", activity.getString(R.string.recharge_channels_title))
                    .put("payItems", items).put("buttons", new JSONArray().put(button));
            // The empty click listener means cancelling asks nothing more of the caller.
            PayDialogManager.getInstance().buildDialog(activity, new ResultMessage(message), (dialog, which) -> { }, true, orderId);
        } catch (JSONException e) {
            // A JSONException is rethrown unchecked rather than returned.
            throw new IllegalStateException(e);
        }
    }
}
