/*
 * Keeps the applied theme and reads themes from zip files. findTheme parses theme.json into a
 * LocalTheme, and applyTheme installs it and tells every registered listener. getColor looks up a
 * resource's colour in the applied theme by the resource's name and falls back to the app's own
 * colour.
 */
package com.qd.smreader.skin.theme;

import android.graphics.Color;

import com.qd.smreader.util.DisplayUtils;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The app's skin: the applied theme, whose colours stand in for the colour resources of the same
 * name. A theme is a zip holding {@value #THEME_ENTRY}: {"name": ..., "colors": {"resource_name":
 * "#AARRGGBB", ...}}. Screens that follow the skin register a listener and are told when it changes.
 */
public class SkinManager {

    /** Hears skin changes. */
    public interface OnSkinChangeListener {
        void onSkinChanged();
    }

    static final String THEME_ENTRY = "theme.json";
    private static final SkinManager INSTANCE = new SkinManager();

    /**
     * Copy-on-write, so a listener may add or remove itself during notify without a
     * ConcurrentModificationException; each notify goes through a snapshot.
     */
    private final List<OnSkinChangeListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * It is volatile, so a theme set on one thread is seen by getColor on another.
     */
    private volatile LocalTheme theme;

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    /** The theme in the zip at {@code path}, or null when it is not a readable theme. */
    public LocalTheme findTheme(String path) {
        // try-with-resources closes the zip on every path, including early returns and exceptions.
        try (ZipFile zip = new ZipFile(path)) {
            ZipEntry entry = zip.getEntry(THEME_ENTRY);
            if (entry == null) {
                return null;
            }
            JSONObject json;
            try (InputStream in = zip.getInputStream(entry)) {
                // The whole entry is read and decoded as UTF-8 before it is parsed.
                json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            // A LinkedHashMap keeps the colours in file order, which is the order ThemeDialog
            // lists them in.
            Map<String, Integer> colors = new LinkedHashMap<>();
            JSONObject list = json.optJSONObject("colors");
            // A missing "colors" object gives a null iterator, so the loop ends at once and the
            // theme has no colours.
            for (Iterator<String> it = list == null ? null : list.keys(); it != null && it.hasNext(); ) {
                String key = it.next();
                // A bad colour string makes parseColor throw IllegalArgumentException. The catch
                // below then rejects the whole theme instead of skipping that one colour.
                colors.put(key, Color.parseColor(list.getString(key)));
            }
            // A missing "name" gives optString's default.
            return new LocalTheme(json.optString("name"), path, colors);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as no file, no zip, bad JSON or a bad colour, gives null.
            return null;
        }
    }

    /** Applies {@code theme} (null: the app's own colours) and tells the listeners. */
    public void applyTheme(LocalTheme theme) {
        this.theme = theme;
        // Listeners are called on the thread that calls applyTheme.
        notifySkinChanged();
    }

    /** The colour of {@code resId}: the applied theme's colour of that resource name, else the resource's. */
    public int getColor(int resId) {
        // The field is read once, so a theme change in the middle of the call cannot switch themes
        // halfway.
        LocalTheme current = theme;
        if (current != null) {
            // The entry name has no package or type, so R.color.text_main is looked up under
            // "text_main".
            Integer color = current.colors.get(DisplayUtils.getAppContext().getResources().getResourceEntryName(resId));
            if (color != null) {
                return color;
            }
        }
        // Used when no theme is applied or the theme does not set this colour.
        return DisplayUtils.getAppContext().getResources().getColor(resId);
    }

    public void addListener(OnSkinChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(OnSkinChangeListener listener) {
        listeners.remove(listener);
    }

    /** Tells every registered listener that the skin changed. */
    public void notifySkinChanged() {
        for (OnSkinChangeListener listener : listeners) {
            listener.onSkinChanged();
        }
    }
}
