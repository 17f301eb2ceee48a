/*
 * Skin helpers for views. applySkin resolves a colour resource by name, asks SkinManager for its
 * skinned value and pushes it down a view tree. downloadTheme stores a theme zip once per URL in
 * the app's theme folder, reporting to a DownloadListener on the main thread.
 */
package com.qd.smreader.util.skin;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.lrlisten.R;
import com.qd.smreader.skin.download.DownloadListener;
import com.qd.smreader.skin.theme.SkinManager;
import com.qd.smreader.util.DisplayUtils;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Skin helpers for views: the skin's colours, colours with an alpha, and theme downloads.
 */
public class SkinViewUtils {

    /** The skin attribute that leaves a view's texts in the default text colour. */
    public static final String NON_SKIN_ATTR = "nonskinattr";

    /**
     * Gives the texts of {@code view}'s tree the skin's colour of the colour resource named
     * {@code attr}, or of common_black for {@link #NON_SKIN_ATTR}; {@code bgRes} is the colour
     * resource of the view's background, 0 to leave it.
     */
    public static void applySkin(Context context, View view, String attr, int bgRes) {
        // Any other attr is looked up by name as a colour resource of this package.
        int colorRes = NON_SKIN_ATTR.equals(attr) ? R.color.common_black
                : context.getResources().getIdentifier(attr, "color", context.getPackageName());
        applyTextColor(view, SkinManager.getInstance().getColor(colorRes));
        if (bgRes != 0) {
            view.setBackgroundColor(SkinManager.getInstance().getColor(bgRes));
        }
    }

    /**
     * Recurses through ViewGroups; TextViews and their subclasses take the colour, and other views
     * are left as they are.
     */
    private static void applyTextColor(View view, int color) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                applyTextColor(((ViewGroup) view).getChildAt(i), color);
            }
        }
    }

    /** The colour of {@code colorRes} with its alpha replaced by {@code alpha} (0–255). */
    public static int getColorWithAlpha(Resources resources, int colorRes, int alpha) {
        // Keeps the low 24 RGB bits. For example, 0xFF336699 with alpha 128 becomes 0x80336699.
        return (alpha << 24) | (resources.getColor(colorRes) & 0x00FFFFFF);
    }

    /**
     * Downloads the theme zip at {@code url} into the app's theme folder, once: a zip already there is
     * answered with downloadAlready at once; otherwise downloadStart, then downloadSuccess or
     * downloadFailed on the main thread.
     */
    public static void downloadTheme(final String url, final DownloadListener listener) {
        // The file name is the encoded URL, so the same URL always maps to the same file.
        final File file = new File(new File(DisplayUtils.getAppContext().getFilesDir(), "theme"), DisplayUtils.encodeFileName(url));
        if (file.isFile()) {
            // This is answered on the caller's thread and without downloadStart.
            listener.downloadAlready(file.getPath());
            return;
        }
        // downloadStart also runs on the caller's thread, before the download thread starts.
        listener.downloadStart();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean done = false;
                // The zip is written to ".part" and moved into place only when complete, so a
                // later isFile check never finds a partial zip.
                File part = new File(file.getPath() + ".part");
                try {
                    file.getParentFile().mkdirs();
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = connection.getInputStream()) {
                        Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    } finally {
                        connection.disconnect();
                    }
                    Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    done = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    part.delete();
                }
                // The result is copied into a final local so the posted Runnable can read it;
                // exactly one callback is posted.
                final boolean success = done;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            listener.downloadSuccess(file.getPath());
                        } else {
                            listener.downloadFailed();
                        }
                    }
                });
            }
        }).start();
    }
}
