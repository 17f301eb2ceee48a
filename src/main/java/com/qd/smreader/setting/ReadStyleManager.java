/*
 * Owns the style state: the fixed presets, the night style, the style in force in current, and the
 * stored picked styles. Stored styles are rebuilt from JSON on each findByName, so every lookup
 * returns a new object. current() looks up the saved setting name lazily and falls back to the
 * first preset.
 */
package com.qd.smreader.setting;

import android.graphics.PointF;

import com.qd.smreader.util.PreferenceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reading styles: five day presets, and the created ones, kept in the preference file "readstyle"
 * (one JSON object per name).
 */
public class ReadStyleManager {
    private static final String FILE = "readstyle";
    private static final ReadStyle[] PRESETS = {
            new ReadStyle("默认", 0xFFF3EAD3, 0xFF2B2B2B, null, null),
            new ReadStyle("羊皮纸", 0xFFE6D3AA, 0xFF4A3B28, null, null),
            new ReadStyle("护眼", 0xFFCCE8CF, 0xFF263A28, null, null),
            new ReadStyle("粉红", 0xFFF5D9DC, 0xFF4A2C30, null, null),
            new ReadStyle("浅蓝", 0xFFD3E1EE, 0xFF24313D, null, null)};
    /**
     * Not among the presets, so findByName never returns it; only pageStyle selects it.
     */
    static final ReadStyle NIGHT = new ReadStyle("夜间", 0xFF1B1F22, 0xFF7D8A94, null, null);
    static ReadStyle current;

    public static ReadStyle[] getPresets() {
        // Returns the shared array itself, not a copy.
        return PRESETS;
    }

    /** The preset or kept style of that name, or null. */
    public static ReadStyle findByName(String name) {
        // Presets are checked first, so a stored style that has a preset's name is never found.
        for (ReadStyle style : PRESETS) {
            if (style.name.equals(name)) {
                return style;
            }
        }
        // A null name skips storage; equals(null) returns false, so the loop above passes a null
        // name through.
        String kept = name == null ? null : PreferenceUtil.getString(FILE, name, null);
        if (kept == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(kept);
            // Points are stored flat as [x0, y0, x1, y1], background first, matching save.
            JSONArray xy = json.getJSONArray("points");
            JSONArray hues = json.getJSONArray("values");
            PointF[] points = {new PointF((float) xy.getDouble(0), (float) xy.getDouble(1)),
                    new PointF((float) xy.getDouble(2), (float) xy.getDouble(3))};
            float[] values = {(float) hues.getDouble(0), (float) hues.getDouble(1)};
            return new ReadStyle(name, json.getInt("background"), json.getInt("text"), points, values);
        } catch (JSONException e) {
            return null;
        }
    }

    static void save(ReadStyle style) {
        try {
            JSONObject json = new JSONObject().put("background", style.backgroundColor).put("text", style.textColor)
                    .put("points", new JSONArray().put(style.points[0].x).put(style.points[0].y)
                            .put(style.points[1].x).put(style.points[1].y))
                    .put("values", new JSONArray().put(style.values[0]).put(style.values[1]));
            // The name is the key, so saving replaces any stored style of that name.
            PreferenceUtil.put(FILE, style.name, json.toString(), String.class);
        } catch (JSONException e) {
            // JSONArray rejects NaN or infinite numbers, so such a point or hue fails here instead
            // of being stored.
            throw new IllegalArgumentException(e);
        }
    }

    static ReadStyle current() {
        if (current == null) {
            // If the saved name is not found, current stays null and the lookup runs again on the
            // next call.
            current = findByName(SettingManager.getInstance().getReadStyleName());
        }
        return current != null ? current : PRESETS[0];
    }
}
