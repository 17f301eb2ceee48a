/*
 * Reads every field of a server message once in the constructor. optString turns a missing key
 * into an empty string, so text getters never return null, and an absent "payItems" or "buttons"
 * array leaves that list empty. The getters return the internal lists themselves, so changes a
 * caller makes to them show in this message.
 */
package com.qd.smreader.common;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A message the pay server answers with (read from its JSON): title, content, an image with its link,
 * the pay items to recharge with, the buttons, a tip, and what to tell the user on cancel.
 */
public class ResultMessage {

    /** 按钮: its text, its action (a link) and its style ("0", "1" or "2"). */
    public static class ActionButton {
        public String text;
        public String action;
        public String style;
    }

    private final String title;
    private final String content;
    private final String imageUrl;
    private final String imageLink;
    private final ArrayList<PayItem> payItems = new ArrayList<>();
    private final ArrayList<ActionButton> buttons = new ArrayList<>();
    private final String tip;
    private final String cancelMessage;
    private final String cancelHref;

    public ResultMessage(JSONObject json) {
        title = json.optString("title");
        content = json.optString("content");
        imageUrl = json.optString("imageUrl");
        imageLink = json.optString("imageLink");
        tip = json.optString("tip");
        cancelMessage = json.optString("cancelMessage");
        cancelHref = json.optString("cancelHref");
        JSONArray items = json.optJSONArray("payItems");
        // A null array skips the loop, because the null check is part of the loop condition.
        for (int i = 0; items != null && i < items.length(); i++) {
            payItems.add(new PayItem(items.optJSONObject(i)));
        }
        JSONArray array = json.optJSONArray("buttons");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Each button is filled straight from its JSON object, and a missing key becomes "".
            ActionButton button = new ActionButton();
            button.text = item.optString("text");
            button.action = item.optString("action");
            button.style = item.optString("style");
            buttons.add(button);
        }
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImageLink() {
        return imageLink;
    }

    public ArrayList<PayItem> getPayItems() {
        return payItems;
    }

    public ArrayList<ActionButton> getButtons() {
        return buttons;
    }

    public String getTip() {
        return tip;
    }

    public String getCancelMessage() {
        return cancelMessage;
    }

    public String getCancelHref() {
        return cancelHref;
    }
}
