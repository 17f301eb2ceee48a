/*
 * Stand-in for the HTTP library's post request (no registry serves the build this code names): posts a
 * request's data (its Content.toString(), JSON text) to an address on a worker thread, and answers the
 * b_2 callback on the main thread.
 */
package com.qd.a.a.b;

import android.os.Handler;
import android.os.Looper;

import c.f;

import com.nd.a.a.a_2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpPoster {

    /** Posts {@code data} to {@code url}; {@code callback} gets the answer, or the error, with id 0. */
    public static void post(final String url, final String data, final b_2 callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(String.valueOf(data).getBytes(StandardCharsets.UTF_8));
                    }
                    final a_2 response = new a_2();
                    response.code = connection.getResponseCode();
                    if (response.code >= 400) {
                        throw new IOException("HTTP " + response.code + " from " + url);
                    }
                    try (InputStream in = connection.getInputStream()) {
                        response.body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(response, 0);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(new f(url), e, 0);
                        }
                    });
                }
            }
        }).start();
    }
}
