/*
 * Shared base for the reader tests. It runs under Robolectric with native graphics, starts a
 * ContentServer before each test, stores that server's URL as the app's server_url, and stops the
 * server afterwards. The helpers open TextViewerActivity from an intent and wait until a page is
 * loaded or the activity stops waiting. They also write local text books, build online chapter
 * intents, and send synthetic touches. The main looper does not run on its own here, so every
 * helper that posts or dispatches work idles it before returning.
 */
package com.qd.smreader.bookread.text;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qd.smreader.setting.SettingManager;
import com.qd.smreader.util.PreferenceUtil;
import com.qd.smreader.zone.novelzone.ChapterLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import stub.ContentServer;

/** Opens the reader as its users do, on the stand-in server's book or a local .txt, and taps it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text measures, so pages break as on a device
public abstract class ReaderTestBase {
    ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = new ContentServer(null);
        PreferenceUtil.put("USERDATA", "server_url", server.url(), String.class);
        // The text viewer guide is marked as already seen, so its dialog does not become the
        // latest dialog in other tests. The guide test clears this flag.
        PreferenceUtil.put("guide", "text_viewer", true, Boolean.TYPE);
        // With page animation off, a tap turns the page without waiting for a frame sequence.
        // Tests that check delayed behaviour turn it back on.
        SettingManager.getInstance().setPageAnimationEnabled(false);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The loop polls up to 200 times, 20 ms apart, for about 4 s in all. It idles the main looper
     * each round so that server results posted to the main thread can run. On timeout it returns
     * without error and leaves failure to the caller's assertions. The last idle drains work
     * posted after the condition became true.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static TextViewerActivity open(Intent intent) throws InterruptedException {
        TextViewerActivity activity = Robolectric.buildActivity(TextViewerActivity.class, intent).setup().get();
        // Either condition ends the wait, because a failed catalog or chapter load stops waiting
        // without ever loading a page.
        waitFor(() -> activity.pageLoaded || !activity.isWaiting());
        return activity;
    }

    /** A local book of the given number of short lines. */
    static TextViewerActivity local(int lines) throws Exception {
        File file = File.createTempFile("book", ".txt");
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < lines; i++) {
            // Each line is a short numbered line, so lines sets how long the book is and how many
            // pages it lays out to.
            text.append("第").append(i).append("行。\n");
        }
        Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        return open(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "text/plain"));
    }

    /** The stand-in's online book at a chapter (from 0). */
    static TextViewerActivity online(int chapter) throws Exception {
        // Opens chapter index chapter of book id 1001, with the catalog path resolved against the
        // server set in startServer.
        return open(ChapterLoader.buildIntent(RuntimeEnvironment.getApplication(), null, chapter, null, "1001", null, "book/catalog.json", false, 0, 0));
    }

    /** A touch from x0 to x1 on the page. */
    static void touch(TextViewerActivity activity, float x0, float x1) {
        long now = SystemClock.uptimeMillis();
        // Down and up share a timestamp and y = 200, and only x differs. Equal x gives a tap, and
        // different x gives a horizontal swipe of x1 - x0.
        activity.textView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x0, 200, 0));
        activity.textView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x1, 200, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view under view that matches. */
    static View find(View view, Predicate<View> match) {
        // The search is depth-first. The loop does not descend once view itself matches, so a
        // matching parent wins over its children. It returns null when nothing matches.
        for (int i = 0; !match.test(view) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return match.test(view) ? view : null;
    }

    static View withText(Dialog dialog, String text) {
        return find(dialog.getWindow().getDecorView(), v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text));
    }

    static void tap(TextViewerActivity activity, float x) {
        touch(activity, x, x);
    }
}
