/*
 * Uses Robolectric to open each start screen against a local ContentServer. Each test waits with
 * real sleeps and main-looper idling until the screen has loaded, then prints what it shows and
 * writes a PNG under target. themeStore and reader store the server address in the USERDATA
 * server_url preference before building the activity; settings and listen use only a generated
 * local book. The helpers rely on the layout order: the reader's TextDraw is the first child of
 * the content view's root, and the status text is the second.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.lrlisten.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.bookread.text.TextViewerActivity;
import com.qd.smreader.bookread.text.textpanel.TextDraw;
import com.qd.smreader.bookread.text.textpanel.TextReader;
import com.qd.smreader.skin.ThemeHomeActivity;
import com.qd.smreader.util.PreferenceUtil;
import com.qd.smreader.zone.novelzone.ChapterLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.ContentServer;

/** The start example (README "Start"): opens each start screen on the stand-in server, prints it, draws it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    /** The theme store, opened on the server's theme list: prints its texts, writes target/theme_store.png. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void themeStore() throws Exception {
        ContentServer server = new ContentServer(null);
        try {
            // Written before the activity is built, so the address is in place when the screen
            // starts.
            PreferenceUtil.put("USERDATA", "server_url", server.url(), String.class);
            Intent intent = new Intent(ApplicationInit.appContext, ThemeHomeActivity.class)
                    .putExtra("code_visit_url", server.url() + "theme/list.json");
            ThemeHomeActivity activity = Robolectric.buildActivity(ThemeHomeActivity.class, intent).setup().get();
            View root = activity.getWindow().getDecorView();
            List<String> texts = new ArrayList<>();
            // Starting at 1 makes the loop run at least once before real counts exist.
            int loading = 1;
            // Stops once at least 6 texts show and no image is still empty, or after 150 rounds of
            // 20 ms sleep, about 3 s of waiting.
            for (int i = 0; i < 150 && (texts.size() < 6 || loading > 0); i++) {
                // The real sleep lets background loading threads run; idling the main looper then
                // delivers what they posted.
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                // 720x1280 pixels is the 360dp by 640dp screen of the qualifiers at xhdpi's factor
                // of 2.
                root.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1280, MeasureSpec.EXACTLY));
                root.layout(0, 0, 720, 1280);
                // Each round counts afresh, so the list and the count describe only the latest
                // layout.
                texts.clear();
                loading = collectTexts(root, texts);
            }
            TextView title = activity.findViewById(com.app.lrlisten.R.id.name_label);
            // The unsigned shift keeps the top byte of the ARGB color, the alpha from 0 to 255; a
            // signed shift would make an alpha of 0x80 or more negative.
            System.out.println("Theme store shows: " + texts + "; title \"" + title.getText() + "\" at alpha "
                    + (title.getCurrentTextColor() >>> 24) + " (it fades in as the banner scrolls away)");
            draw("theme_store", root);
        } finally {
            server.stop();
        }
    }

    /** Adds the texts shown under {@code view} to {@code texts}; answers the number of images not loaded yet. */
    private static int collectTexts(View view, List<String> texts) {
        // A SimpleDraweeView with no drawable yet counts as one image still loading.
        int loading = view instanceof SimpleDraweeView && ((SimpleDraweeView) view).getDrawable() == null ? 1 : 0;
        // Only shown, non-empty TextViews count. A TextView is not a ViewGroup, so a hidden one
        // adds nothing and is not searched further.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Adds up the children's pending images, so the root's result is the total for the
                // whole tree.
                loading += collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return loading;
    }

    /** The reader on a local .txt (ACTION_VIEW) and on the stand-in server's online book (ChapterLoader's extras). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void reader() throws Exception {
        ContentServer server = new ContentServer(null);
        PreferenceUtil.put("USERDATA", "server_url", server.url(), String.class);
        showReader(Robolectric.buildActivity(TextViewerActivity.class, localBook()).setup().get(), "reader_local");
        // No chapter url is given, only book 1001 and its catalog address relative to the server,
        // with direction 0 and no auto-scroll or auto-play.
        Intent online = ChapterLoader.buildIntent(RuntimeEnvironment.getApplication(), null, 0, null, "1001", null, "book/catalog.json", false, 0, 0);
        showReader(Robolectric.buildActivity(TextViewerActivity.class, online).setup().get(), "reader_online");
        server.stop();
    }

    private static void showReader(Activity activity, String name) throws Exception {
        // Up to 200 rounds of 20 ms, about 4 s, while the activity reports that it is still
        // waiting.
        for (int i = 0; i < 200 && ((BaseActivity) activity).isWaiting(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The content view's first child is the reader layout: child 0 is the TextDraw page and
        // child 1 is the TextView printed after the page.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        TextReader reader = ((TextDraw) root.getChildAt(0)).getReader();
        TextReader.PageInfo page = reader.getPageInfo();
        System.out.println("== " + name + ": page " + (reader.getPage() + 1) + "/" + reader.getPageCount());
        // The page's start and end locations index into the reader's whole text, so this prints
        // exactly the text on screen.
        System.out.println(reader.getText().substring(page.getStartLocation(), page.getEndLocation()));
        System.out.println("-- " + ((TextView) root.getChildAt(1)).getText());
        draw(name, activity.getWindow().getDecorView());
    }

    /** Lays the windows out on a 720x1280 screen and draws them, in order, to target/NAME.png. */
    private static void draw(String name, View... windows) throws Exception {
        // One bitmap takes every window, so a later window, such as a popup, is painted over the
        // earlier ones.
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        for (View window : windows) {
            window.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1280, MeasureSpec.EXACTLY));
            window.layout(0, 0, 720, 1280);
            window.draw(new Canvas(bitmap));
        }
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** A local book, target/夜航船.txt, and the intent that opens it (ACTION_VIEW). */
    private static Intent localBook() throws Exception {
        File txt = new File("target/夜航船.txt");
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= 40; i++) {
            // Forty numbered paragraphs repeat the same sentence; each is indented by two
            // ideographic spaces and ends with a newline.
            text.append("　　第").append(i).append("段：船在夜色里慢慢地走，两岸的灯火一盏一盏地退到身后，水声很轻。\n");
        }
        Files.write(txt.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        // The absolute file makes the Uri carry a full path, and text/plain is set as the intent's
        // MIME type.
        return new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(txt.getAbsoluteFile()), "text/plain");
    }

    /** Taps the middle of the page; answers the reader menu that opens. */
    private static Dialog openMenu(Activity activity) {
        View page = ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same time and place, (360, 600) near the screen's middle, make
        // one tap rather than a long press or a swipe.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 360, 600, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 360, 600, 0));
        // Idling lets the tap's handling run and the menu dialog show before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** The reading settings, opened from the reader menu: four font steps up and the third background; reopened. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void settings() throws Exception {
        Intent intent = localBook();
        Activity activity = Robolectric.buildActivity(TextViewerActivity.class, intent).setup().get();
        TextReader reader = pageOf(activity);
        System.out.println("== before: page 1/" + reader.getPageCount());
        openMenu(activity).findViewById(R.id.b_menu_setting_btn).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 4; i++) {
            popup.findViewById(R.id.font_add).performClick();
        }
        popup.findViewById(R.id.read_style3).performClick();
        // Idling lets the font and background changes take effect before the page is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextReader.PageInfo info = reader.getPageInfo();
        System.out.println("== font " + ((TextView) popup.findViewById(R.id.font_size_value)).getText() + ", background 3: page 1/"
                + reader.getPageCount() + "\n" + reader.getText().substring(info.getStartLocation(), info.getEndLocation()));
        draw("settings", activity.getWindow().getDecorView(), popup.getWindow().getDecorView());
        // Opening the same intent again shows whether the font change was kept, since its page
        // count prints next to the earlier one.
        Activity again = Robolectric.buildActivity(TextViewerActivity.class, intent).setup().get();
        System.out.println("== reopened: page 1/" + pageOf(again).getPageCount());
    }

    /** Listen mode on a local .txt: a tap on the page's middle, the menu's listen button; the spoken text is highlighted and the page turns as speech passes it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void listen() throws Exception {
        Activity activity = Robolectric.buildActivity(TextViewerActivity.class, localBook()).setup().get();
        TextReader reader = pageOf(activity);
        TextDraw page = (TextDraw) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        openMenu(activity).findViewById(R.id.menu_top_listen).performClick();
        // idleFor advances the simulated clock, so up to 300 rounds of 500 ms pass without real
        // waiting, until speech has turned past page 0.
        for (int i = 0; i < 300 && reader.getPage() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // Three more seconds let speech get under way on the new page before the spoken range is
        // printed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // getReadPosition is a float and is cast to an int offset into the text; getSpeakEnd ends
        // the highlighted range.
        System.out.println("== listen: speaking \"" + reader.getText().substring((int) page.getReadPosition(), page.getSpeakEnd()) + "\"");
        showReader(activity, "listen");
    }

    /** The reader's pages, once the book is open. */
    private static TextReader pageOf(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200 && ((BaseActivity) activity).isWaiting(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ((TextDraw) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getReader();
    }
}
