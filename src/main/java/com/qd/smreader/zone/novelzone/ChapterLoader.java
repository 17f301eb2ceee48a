/*
 * Starts TextViewerActivity on a chapter by putting its opening data into intent extras, and
 * handles the network side of online reading. One fetch helper resolves addresses against the
 * app's server and reads the whole body, serving both the catalog parser and the chapter
 * downloader. Chapter files live at a fixed local path built from the book id and the 1-based
 * chapter number, so chapterFile finds a downloaded chapter again.
 */
package com.qd.smreader.zone.novelzone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qd.smreader.bookread.text.TextViewerActivity;
import com.qd.smreader.common.config.AppConfig;
import com.qd.smreader.util.DisplayUtils;
import com.qd.smreaderlib.util.file.PathUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Opens chapters of online books: each open starts a new reader on the chapter and finishes the
 * old one. Also fetches a book's catalog and downloads chapter texts to local files.
 */
public class ChapterLoader {
    public static final String EXTRA_URL = "chapterUrl";
    public static final String EXTRA_CHAPTER_INDEX = "chapterIndex";
    /**
     * Only openPaidChapter sets this extra; buildIntent leaves it out.
     */
    public static final String EXTRA_CHAPTER_NAME = "chapterName";
    public static final String EXTRA_BOOK_NAME = "bookName";
    public static final String EXTRA_BOOK_ID = "bookId";
    public static final String EXTRA_FROM_SOURCE = "fromSource";
    /** The book's catalog address (relative to the server). */
    public static final String EXTRA_PRIMEVAL_URL = "key_primeval_url";
    public static final String EXTRA_AUTO_SCROLL = "isAutoScroll";
    /** -2 next, -1 back to the previous chapter (opens at its last page), 0 otherwise. */
    public static final String EXTRA_DIRECTION = "direction";
    public static final String EXTRA_AUTO_PLAY_BOOK = "autoPlayBook";

    /** The intent that opens the reader on a chapter of an online book. */
    public static Intent buildIntent(Context context, String url, int chapterIndex, String bookName, String bookId, String fromSource, String primevalUrl, boolean autoScroll, int direction, int autoPlayBook) {
        return new Intent(context, TextViewerActivity.class).putExtra(EXTRA_URL, url).putExtra(EXTRA_CHAPTER_INDEX, chapterIndex)
                .putExtra(EXTRA_BOOK_NAME, bookName).putExtra(EXTRA_BOOK_ID, bookId).putExtra(EXTRA_FROM_SOURCE, fromSource)
                .putExtra(EXTRA_PRIMEVAL_URL, primevalUrl).putExtra(EXTRA_AUTO_SCROLL, autoScroll)
                .putExtra(EXTRA_DIRECTION, direction).putExtra(EXTRA_AUTO_PLAY_BOOK, autoPlayBook);
    }

    public static void openChapterFromUrl(Activity activity, String url, int chapterIndex, String bookName, String bookId, String fromSource, String primevalUrl, boolean autoScroll, int direction, int autoPlayBook) {
        activity.startActivity(buildIntent(activity, url, chapterIndex, bookName, bookId, fromSource, primevalUrl, autoScroll, direction, autoPlayBook));
        // Finishing after startActivity takes the old chapter's reader off the back stack, so Back
        // from the new reader does not return to it.
        activity.finish();
    }

    /** Opens a chapter by its url alone, without the book's catalog. */
    public static void openChapter(Activity activity, String url, int chapterIndex, String bookName, String bookId, String fromSource) {
        // Opens with no catalog address, no auto-scroll, direction 0 and autoPlayBook 0.
        openChapterFromUrl(activity, url, chapterIndex, bookName, bookId, fromSource, null, false, 0, 0);
    }

    /** Opens a chapter just bought. */
    public static void openPaidChapter(Activity activity, String url, int chapterIndex, String bookName, String bookId, String fromSource, String primevalUrl, String chapterName, boolean autoScroll, int autoPlayBook, int direction) {
        // This method takes autoPlayBook before direction, the reverse of buildIntent's order, and
        // passes each one to its own slot.
        Intent intent = buildIntent(activity, url, chapterIndex, bookName, bookId, fromSource, primevalUrl, autoScroll, direction, autoPlayBook);
        activity.startActivity(intent.putExtra(EXTRA_CHAPTER_NAME, chapterName));
        activity.finish();
    }

    /** A chapter's local file name: the download name with ".txt". */
    public static String getChapterFileName(String name) {
        // Applying it twice changes nothing: "1001_4" becomes "1001_4.txt" and "1001_4.txt" stays
        // as it is.
        return name.endsWith(".txt") ? name : name + ".txt";
    }

    /** The local file of the book's chapter (index from 0). */
    public static File chapterFile(String bookId, int chapterIndex) {
        // The 0-based index becomes the 1-based number used in download names, so index 3 of book
        // 1001 is the file for "1001_4" under download in the app's files folder.
        return new File(PathUtils.getAbsolutePath(getChapterFileName("/download/" + DisplayUtils.encodeFileName(bookId + "_" + (chapterIndex + 1)))));
    }

    /** Reads the catalog at the address (relative to the server). */
    public static ChapterList loadCatalog(String url) throws Exception {
        // The body is decoded as UTF-8 before JSON parsing; HTTP errors and JSON errors both
        // surface as exceptions.
        return new ChapterList(new JSONObject(new String(fetch(url), StandardCharsets.UTF_8)));
    }

    /** Downloads the chapter text at the address (relative to the server) to the file. */
    public static void download(String url, File file) throws IOException {
        // The body is fetched before the folder is made or the file is opened, so a failed request
        // creates no file and leaves any existing one untouched.
        byte[] body = fetch(url);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(body);
        }
    }

    private static byte[] fetch(String url) throws IOException {
        // An address starting with "http" (https too) is used as is. Any other address is appended
        // to the server URL, for example "book/catalog.json".
        HttpURLConnection connection = (HttpURLConnection) new URL(url.startsWith("http") ? url : AppConfig.getServerUrl() + url).openConnection();
        try {
            // Any status but 200 is an error, other 2xx codes included; the message carries the
            // code and the address.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                return in.readAllBytes();
            }
        } finally {
            // Disconnects on every path, including the thrown non-200 case.
            connection.disconnect();
        }
    }
}
