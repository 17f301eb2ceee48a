/*
 * Reads one pay item from JSON, with missing keys read as empty strings by optString.
 * selectedAmountIndex is public mutable state that the UI updates directly.
 */
package com.qd.smreader.common;

import org.json.JSONObject;

/**
 * A way to recharge offered by a message: the pay config's category, the amount to preselect (as a
 * card shows it, e.g. "50元"), and the amount card chosen so far (-1: none).
 */
public class PayItem {

    private final String categoryCode;
    private final String defaultAmount;
    public int selectedAmountIndex = -1;

    public PayItem(JSONObject json) {
        categoryCode = json.optString("categoryCode");
        defaultAmount = json.optString("defaultAmount");
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public String getDefaultAmount() {
        return defaultAmount;
    }
}
