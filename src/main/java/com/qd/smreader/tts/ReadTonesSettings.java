/*
 * Keeps the listening speed and two stored default voices in preferences, together with which of
 * the two is selected. The engine's voice list is read through SpeechUtility. parseToneIndex maps
 * any voice the user picks onto one of the two slots, and getVoiceName reads the selected slot
 * back for the engine.
 */
package com.qd.smreader.tts;

import com.iflytek.cloud.SpeechUtility;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.util.PreferenceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * 听书的语速和发音人：语速（1..100）存在 "USERDATA"；两个默认发音人（{"nickname","name"}）和选中的是哪一个
 * 存在 "ReadTones"（引擎不在时整个清掉）；发音人列表来自朗读引擎。
 */
public class ReadTonesSettings {

    static final String FILE = "ReadTones";
    private static final String[] DEFAULT_TONES = {"{\"nickname\":\"王老师\",\"name\":\"xiaoyan\"}",
            "{\"nickname\":\"小鲜肉\",\"name\":\"xiaochun\"}"};

    /** 还没有默认发音人时写入两个默认的。 */
    static void init() {
        // Only missing slots are written, so a voice that parseToneIndex stored earlier survives
        // later calls.
        for (int slot = 1; slot <= 2; slot++) {
            if (PreferenceUtil.getString(FILE, "readTonesDefault" + slot, null) == null) {
                PreferenceUtil.put(FILE, "readTonesDefault" + slot, DEFAULT_TONES[slot - 1], String.class);
            }
        }
    }

    public static int getSpeed() {
        // Defaults to 50 when no speed was ever saved.
        return PreferenceUtil.getInt("USERDATA", "listenSpeed", 50);
    }

    static void saveSpeed(int speed) {
        PreferenceUtil.put("USERDATA", "listenSpeed", speed, Integer.TYPE);
    }

    /** 引擎的发音人列表（{"name","nickname","selected"}），没有引擎时为 null。 */
    public static JSONArray getTones() {
        String voices = SpeechUtility.getUtility().getVoices();
        try {
            // Returns null both when the engine reports no voices and when its text is not a JSON
            // array, so callers must check for null.
            return voices != null ? new JSONArray(voices) : null;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 让发音人 tone 成为选中的默认发音人：与某个默认发音人同名时选中那一个，否则替换当前选中的那一个。
     * 返回选中的序号（1 或 2）。
     */
    public static int parseToneIndex(JSONObject tone) {
        String name = tone.optString("name");
        int slot;
        // For example, with slots named A and B and slot 2 selected, picking A just selects slot 1
        // and writes nothing. Picking C overwrites slot 2 with C's nickname and name and keeps
        // slot 2 selected.
        if (name.equals(getDefaultTone(1).optString("name"))) {
            slot = 1;
        } else if (name.equals(getDefaultTone(2).optString("name"))) {
            slot = 2;
        } else {
            slot = getSelectedDefaultTone();
            JSONObject stored = new JSONObject();
            try {
                stored.put("nickname", tone.optString("nickname")).put("name", name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PreferenceUtil.put(FILE, "readTonesDefault" + slot, stored.toString(), String.class);
        }
        // The selection is saved on every path, so getVoiceName then returns this voice.
        setSelectedDefaultTone(slot);
        return slot;
    }

    /** 交给引擎的发音人：选中的默认发音人。 */
    public static String getVoiceName() {
        return getDefaultTone(getSelectedDefaultTone()).optString("name");
    }

    /** 下载的引擎组件存放的位置。 */
    static String getComponentPath() {
        return new File(ApplicationInit.appContext.getFilesDir(), "listen/speech_service.apk").getPath();
    }

    /** 第 slot 个（1 或 2）默认发音人。 */
    public static JSONObject getDefaultTone(int slot) {
        try {
            // The default array is indexed before the lookup, so a slot outside 1..2 throws. A
            // stored value that cannot be parsed yields an empty object, whose optString("name")
            // is empty.
            return new JSONObject(PreferenceUtil.getString(FILE, "readTonesDefault" + slot, DEFAULT_TONES[slot - 1]));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static int getSelectedDefaultTone() {
        // Slot 1 is selected until setSelectedDefaultTone is called.
        return PreferenceUtil.getInt(FILE, "readTonesSelected", 1);
    }

    public static void setSelectedDefaultTone(int slot) {
        PreferenceUtil.put(FILE, "readTonesSelected", slot, Integer.TYPE);
    }
}
