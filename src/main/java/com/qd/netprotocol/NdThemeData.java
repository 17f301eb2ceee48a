/*
 * Parses the theme list JSON in the constructor, using the list's own URL as the base that every
 * link resolves against. Missing parts are tolerated. No banner array gives an empty banner list,
 * and no list object leaves themeListInfo null. A missing caption, title or name becomes an empty
 * string. A malformed base URL or link makes the constructor throw.
 */
package com.qd.netprotocol;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The theme store's list, read from the server's JSON: its caption, the banners, and the captioned
 * list of themes. Links in it (images, banner targets, theme zips) may be relative to the list's own
 * address; they are read as absolute ones.
 */
public class NdThemeData {
    public String caption;
    public List<ThemeAdvInfo> themeAdvList = new ArrayList<>();
    public ThemeListInfo themeListInfo;

    public NdThemeData(JSONObject json, String url) throws Exception {
        // Throws MalformedURLException when url can't be parsed, before anything is read.
        URL base = new URL(url);
        caption = json.optString("caption");
        JSONArray advs = json.optJSONArray("themeAdvList");
        for (int i = 0; advs != null && i < advs.length(); i++) {
            themeAdvList.add(new ThemeAdvInfo(advs.getJSONObject(i), base));
        }
        JSONObject listInfo = json.optJSONObject("themeListInfo");
        if (listInfo != null) {
            themeListInfo = new ThemeListInfo(listInfo, base);
        }
    }

    /**
     * A missing key gives null rather than the base itself. Otherwise the value resolves the way a
     * link in a page does: a relative value against the base's directory, while an absolute value
     * replaces the base.
     */
    private static String link(JSONObject json, String name, URL base) throws Exception {
        String value = json.optString(name, null);
        return value == null ? null : new URL(base, value).toString();
    }

    /** A banner: its image and the page it opens. */
    public static class ThemeAdvInfo {
        public String img;
        public String href;

        ThemeAdvInfo(JSONObject json, URL base) throws Exception {
            img = link(json, "img", base);
            href = link(json, "href", base);
        }
    }

    /** The list of themes under its caption. */
    public static class ThemeListInfo {
        public String title;
        public List<ThemeInfo> themeInfoList;

        ThemeListInfo(JSONObject json, URL base) throws Exception {
            title = json.optString("title");
            JSONArray themes = json.optJSONArray("themeInfoList");
            if (themes != null) {
                // The list is created only when the key exists. An empty array gives an empty
                // list, while a missing key leaves it null.
                themeInfoList = new ArrayList<>();
                for (int i = 0; i < themes.length(); i++) {
                    themeInfoList.add(new ThemeInfo(themes.getJSONObject(i), base));
                }
            }
        }
    }

    /** A theme: its name, preview image and zip. */
    public static class ThemeInfo {
        public String name;
        public String img;
        public String zipurl;

        ThemeInfo(JSONObject json, URL base) throws Exception {
            name = json.optString("name");
            img = link(json, "img", base);
            zipurl = link(json, "zipurl", base);
        }
    }
}
