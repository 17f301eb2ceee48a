/*
 * Parses a separated list of Key:value pairs into a flat JSONObject of string values.
 */
package com.qd.smreaderlib.d;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns request text into request data.
 */
public class KeyValues {

    /**
     * Splits {@code Key:value} pairs on {@code separator} into a JSON object; a value keeps any further
     * ':' and empty pairs are skipped.
     */
    public static JSONObject toJson(String text, String separator) throws JSONException {
        JSONObject json = new JSONObject();
        // Pattern.quote makes the separator literal, so "|" or "." split as plain text.
        // String.split drops trailing empty pieces, and the check below skips empty ones in the
        // middle.
        for (String pair : text.split(java.util.regex.Pattern.quote(separator))) {
            if (pair.isEmpty()) {
                continue;
            }
            int colon = pair.indexOf(':');
            json.put(colon < 0 ? pair : pair.substring(0, colon), colon < 0 ? "" : pair.substring(colon + 1));
        }
        return json;
    }
}
