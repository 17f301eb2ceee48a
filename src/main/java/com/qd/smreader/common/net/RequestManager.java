/*
 * pull() builds the full address and starts a new thread for each call. On that thread it fetches,
 * builds the caller's class from the JSON, saves the raw text to the cache, and answers. If any
 * step fails, it may read the cached text instead. answer() posts to the main looper and picks
 * onPulled when data is non-null, else onError. The RequestResult made in pull is filled on the
 * worker and handed to the callback.
 */
package com.qd.smreader.common.net;

import android.os.Handler;
import android.os.Looper;

import com.qd.smreader.util.DisplayUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Loads the server's JSON answers. A request is fetched on a worker thread and read into the class
 * the caller names; the answer goes to the caller's {@link DataCallback} on the main thread. The last
 * good answer of each cache key is kept in the app's cache folder.
 */
public class RequestManager {

    /** The kind of request; ACT is an action of the server's protocol, named by its code. */
    public enum RequestType {
        ACT
    }

    /** How a request was answered. */
    public static class RequestResult {
        /** The address that was asked. */
        public String url;
        /** Whether the answer is the last good one kept under the cache key (the fetch failed). */
        public boolean fromCache;
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The cache key of a request: the same request gives the same key. */
    public static String buildKey(RequestType type, int code, String url, String query, Class<?> cls) {
        // Example: buildKey(ACT, 3, "u", null, ResultMessage.class) gives "ACT_3_u_ResultMessage";
        // a null url or query is left out.
        return type + "_" + code + (url == null ? "" : "_" + url) + (query == null ? "" : "_" + query)
                + "_" + cls.getSimpleName();
    }

    /**
     * Fetches {@code url} (with {@code query}, "a=1&b=2", added to it) and reads the JSON answer into
     * {@code cls}, which has a public constructor (JSONObject, String url): the url is the answer's
     * address, for the relative links in it. A good answer is kept under {@code cacheKey}; when the
     * fetch fails and {@code useCache} is set, the kept answer is given instead of the error.
     */
    public void pull(final RequestType type, final int code, String url, final Class<?> cls, String query,
                     final String cacheKey, final DataCallback callback, final boolean useCache) {
        final RequestResult result = new RequestResult();
        result.url = query == null ? url : url + (url.indexOf('?') < 0 ? '?' : '&') + query;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null cacheKey turns off both writing and reading the cache. The key is passed
                // through DisplayUtils.encodeFileName to name a file under net/ in the cache
                // folder.
                File cache = cacheKey == null ? null : new File(DisplayUtils.getAppContext().getCacheDir(),
                        "net/" + DisplayUtils.encodeFileName(cacheKey) + ".json");
                // Stays -1 unless the server answered with a non-200 status.
                int errorCode = -1;
                try {
                    String text = fetch(result.url);
                    Object data = read(text, cls, result.url);
                    // The cache is written only after read succeeds, so a body that cannot be
                    // built into cls is never kept. A failed write is caught below like a fetch
                    // failure, because answer is only reached after it.
                    if (cache != null) {
                        cache.getParentFile().mkdirs();
                        Files.write(cache.toPath(), text.getBytes(StandardCharsets.UTF_8));
                    }
                    answer(code, data, 0, result, callback);
                    return;
                } catch (HttpError e) {
                    errorCode = e.status;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (useCache && cache != null && cache.isFile()) {
                    try {
                        // Set before the cached read, so if that read fails, onError still gets a
                        // result with fromCache true.
                        result.fromCache = true;
                        Object data = read(new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8), cls, result.url);
                        answer(code, data, 0, result, callback);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached when both the fetch and the cache failed; null data makes answer call
                // onError.
                answer(code, null, errorCode, result, callback);
            }
        }).start();
    }

    private void answer(final int code, final Object data, final int errorCode, final RequestResult result,
                        final DataCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A successful read never gives null, because newInstance either returns an object
                // or throws, so null here always means failure.
                if (data != null) {
                    callback.onPulled(code, data, result);
                } else {
                    callback.onError(code, errorCode, result);
                }
            }
        });
    }

    private static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status other than 200 becomes an HttpError, other 2xx codes included.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new HttpError(connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                // The body is decoded as UTF-8 whatever the response headers say.
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            // Runs on every path, including after an HttpError is thrown.
            connection.disconnect();
        }
    }

    private static Object read(String text, Class<?> cls, String url) throws Exception {
        // Needs a public (JSONObject, String) constructor. If it is missing, or the JSON does not
        // parse, an exception is thrown and the request counts as failed.
        return cls.getConstructor(JSONObject.class, String.class).newInstance(new JSONObject(text), url);
    }

    /**
     * Extends IOException to fit fetch's throws clause, and is caught before the general
     * Exception, so its status can be read.
     */
    private static final class HttpError extends IOException {
        final int status;

        HttpError(int status) {
            super("HTTP " + status);
            this.status = status;
        }
    }
}
