/*
 * Stand-in for the speech engine SDK's SpeechUtility (com.iflytek.cloud, served by no package registry): the
 * engine service of the device. It says whether the service is installed (a switch, on unless a test turns it
 * off), keeps the service's voices and its current voice, gives the address of the installable component (a
 * file on the app's server, whose base address is the app's setting) and opens the service's settings.
 */
package com.iflytek.cloud;

import android.content.Intent;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.common.config.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechUtility {

    /** The action of the engine service's settings screen; the extra "type" says which part. */
    public static final String ACTION_SETTINGS = "com.iflytek.cloud.action.ENGINE_SETTINGS";
    private static final String DEFAULT_VOICES = "[{\"name\":\"xiaoyan\",\"nickname\":\"王老师\"},"
            + "{\"name\":\"xiaochun\",\"nickname\":\"小鲜肉\"},{\"name\":\"xiaofeng\",\"nickname\":\"小峰\"},"
            + "{\"name\":\"xiaomei\",\"nickname\":\"小梅\"}]";
    private static final SpeechUtility UTILITY = new SpeechUtility();

    private static boolean installed = true;
    private static String voices = DEFAULT_VOICES;
    private static String currentVoice = "xiaoyan";

    /**
     * getUtility never gives null in this stub, unlike the SDK, where it gives null until
     * SpeechUtility.createUtility has run.
     */
    public static SpeechUtility getUtility() {
        return UTILITY;
    }

    /** Test switch: whether the engine service counts as installed. */
    public static void setServiceInstalled(boolean value) {
        installed = value;
    }

    /** Test switch: the service's voices, a JSON array of {"name","nickname"}; null for the built-in four. */
    public static void setVoices(String json) {
        voices = json != null ? json : DEFAULT_VOICES;
    }

    public boolean checkServiceInstalled() {
        return installed;
    }

    /** The service's voices as a JSON array of {"name","nickname","selected"} (1 for the current voice); null without the service. */
    public String getVoices() {
        if (!installed) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(voices);
            for (int i = 0; i < array.length(); i++) {
                JSONObject voice = array.getJSONObject(i);
                voice.put("selected", voice.getString("name").equals(currentVoice) ? 1 : 0);
            }
            return array.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /** The voice the service speaks in now (set through the synthesizer's "voice_name"). */
    static void setCurrentVoice(String name) {
        currentVoice = name;
    }

    /** Where the service's installable component is: a file on the app's server. */
    public String getComponentUrl() {
        return AppConfig.getServerUrl() + "listen/speech_service.apk";
    }

    /** Opens the service's settings screen for {@code type} ("tts": voices). */
    public void openEngineSettings(String type) {
        Intent intent = new Intent(ACTION_SETTINGS);
        intent.putExtra("type", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ApplicationInit.appContext.startActivity(intent);
    }
}
