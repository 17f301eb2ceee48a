/*
 * Runs ThemeHomeActivity under Robolectric against a local ContentServer. Each test opens the
 * store on the server's theme list, waits until the grid has an adapter, and lays the window out
 * at a fixed 320-pixel width. It then checks the banners, the theme grid, pull-to-refresh, banner
 * and theme taps, the title-bar fade and the back control. waitFor links the background loading to
 * the test thread: it sleeps and drains the main looper until a condition holds.
 * downloadsThemeOnce calls SkinViewUtils.downloadTheme directly, without the activity.
 */
package com.qd.smreader.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.lrlisten.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.setting.SettingManager;
import com.qd.smreader.skin.download.DownloadListener;
import com.qd.smreader.skin.theme.SkinManager;
import com.qd.smreader.skin.view.ThemeItemView;
import com.qd.smreader.util.skin.SkinViewUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class ThemeHomeActivityTest {

    /**
     * A new server for each test, made in startServer; some tests stop it partway through, and
     * stopServer stops it again afterwards.
     */
    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = new ContentServer(null);
    }

    @After
    public void stopServer() {
        server.stop();
        // SkinManager is a shared singleton, and themeTapShowsDialogThatAppliesTheme gives it a
        // theme; applyTheme(null) runs after every test so later tests do not start from that
        // theme.
        SkinManager.getInstance().applyTheme(null);
    }

    /**
     * Polls up to 250 times, 20 ms apart (about five seconds of sleeping), and idles the main
     * looper after each sleep so work posted to it is delivered. A condition that is already true
     * returns at once, with no sleep or idle. If the condition still fails after the last round,
     * the final assertTrue fails the test.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Opens the store on the server's list (the url escaped as in a link) and lays it out at 320x400. */
    private ThemeHomeActivity open() throws Exception {
        Intent intent = new Intent(ApplicationInit.appContext, ThemeHomeActivity.class)
                .putExtra("code_visit_url", server.url() + "theme/list.json?a=1&amp;b=2");
        final ThemeHomeActivity activity = Robolectric.buildActivity(ThemeHomeActivity.class, intent).setup().get();
        // The adapter is still null right after setup and is set only once the list reply has been
        // handled, so the test waits for it before laying out.
        waitFor(() -> activity.gridView.getAdapter() != null);
        // A fixed 320 by 400 size keeps the view heights and the number of grid cells created the
        // same on every run.
        layout(activity, 400);
        return activity;
    }

    /**
     * EXACTLY specs force the root to exactly 320 by height pixels whatever its content wants, and
     * it is then laid out at the origin. Calling this again with a larger height, as opensStore
     * does with 800, lets the grid create more rows.
     */
    private static void layout(ThemeHomeActivity activity, int height) {
        View root = activity.getWindow().getDecorView();
        root.measure(MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, height);
    }

    /**
     * Depth-first and pre-order. A matching view is added and its children are not searched, so a
     * matching ViewGroup hides any matches inside it. Returns the list it was given, so callers
     * can pass a new one inline.
     */
    private static List<View> find(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view)) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    @Test
    public void opensStore() throws Exception {
        ThemeHomeActivity activity = open();
        assertEquals("主题商店", activity.titleLabel.getText().toString());
        List<View> banners = find(activity.advContainer, SimpleDraweeView.class, new ArrayList<>());
        assertEquals(2, banners.size());
        assertEquals(server.url() + "theme/b1.png", ((SimpleDraweeView) banners.get(0)).getImageUri());
        assertEquals(4 + 4, activity.gridView.getAdapter().getCount());   // two header rows, four themes
        // find only walks child views that exist, so the grid is first grown to 800 pixels so that
        // every cell is created and its text can be read.
        layout(activity, 800);
        List<String> texts = new ArrayList<>();
        for (View view : find(activity.gridView, TextView.class, new ArrayList<>())) {
            texts.add(((TextView) view).getText().toString());
        }
        // The grid's only texts are the header's section title followed by one name per theme in
        // list order; the four header slots add no other TextView.
        assertEquals("[精选主题, 海洋蓝, 森林绿, 樱花粉, 夜幕紫]", texts.toString());
    }

    /**
     * Sends a synthetic drag at x=100, all from one down time and 50 ms apart: down at y=10, moves
     * to 40 and then 300, and up at 300. The test relies on this 290-pixel downward drag being
     * enough to start a refresh.
     */
    private static void pull(View view) {
        long t = SystemClock.uptimeMillis();
        float[] ys = {10, 40, 300, 300};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0));
        }
    }

    @Test
    public void pullRefreshesWithoutStackingHeaders() throws Exception {
        ThemeHomeActivity activity = open();
        View adv = activity.advContainer;
        // The first ProgressBar under the refresh layout is taken to be its spinner.
        View spinner = find(activity.refreshLayout, ProgressBar.class, new ArrayList<>()).get(0);
        // The first round reloads from the live server; the second runs after server.stop(), so
        // its load fails. Both rounds must hide the spinner again, keep eight adapter items and
        // keep the very same banner container (checked by identity). So a refresh neither appends
        // another set of header rows nor replaces the header.
        for (int i = 0; i < 2; i++) {
            pull(activity.refreshLayout);
            assertEquals(View.VISIBLE, spinner.getVisibility());
            waitFor(() -> spinner.getVisibility() == View.GONE);
            assertEquals(8, activity.gridView.getAdapter().getCount());
            assertTrue(adv == activity.advContainer);
            server.stop();   // the second pull fails: what is shown stays
        }
        // After the failed pull, the title and both banners from the first load are still shown.
        assertEquals("主题商店", activity.titleLabel.getText().toString());
        assertEquals(2, find(activity.advContainer, SimpleDraweeView.class, new ArrayList<>()).size());
    }

    @Test
    public void bannerTapOpensHref() throws Exception {
        ThemeHomeActivity activity = open();
        find(activity.advContainer, SimpleDraweeView.class, new ArrayList<>()).get(0).performClick();
        // Tapping the first banner must start an ACTION_VIEW intent on its page;
        // getNextStartedActivity reads Robolectric's record of what this activity started.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(server.url() + "theme/banner.html", opened.getDataString());
    }

    @Test
    public void themeTapShowsDialogThatAppliesTheme() throws Exception {
        ThemeHomeActivity activity = open();
        View cell = find(activity.gridView, ThemeItemView.class, new ArrayList<>()).get(0);
        // performItemClick calls the grid's item-click listener directly with the cell's adapter
        // position, as a tap would, using id 0.
        activity.gridView.performItemClick(cell, activity.gridView.getPositionForView(cell), 0);
        // The dialog may appear only after posted work has run, so the test waits for it instead
        // of reading it at once.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // told counts SkinManager listener calls; it is an array because the lambda can only
        // capture an effectively final variable and must still change the count.
        int[] told = {0};
        // The listener is added only once the dialog is open, so only the apply caused by the 使用
        // button is counted.
        SkinManager.getInstance().addListener(() -> told[0]++);
        List<String> texts = new ArrayList<>();
        // Texts are gathered from the dialog's whole window in tree order, and the 使用 button is
        // clicked on the way. find has already built the list, so changes the click makes to the
        // dialog do not disturb the loop.
        for (View view : find(dialog.getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
            texts.add(((TextView) view).getText().toString());
            if (view instanceof Button && "使用".contentEquals(((Button) view).getText())) {
                view.performClick();
            }
        }
        // The dialog lists the theme's name, then three colour resource names, then its two
        // buttons.
        assertEquals("[海洋蓝, main_theme_color, main_theme_color_selected, common_black, 取消, 使用]", texts.toString());
        // Applying the theme once must notify each listener exactly once.
        assertEquals(1, told[0]);
        // the theme's colour over the resource's; a colour the theme lacks is the resource's
        assertEquals(0xFF2E7BCF, SkinManager.getInstance().getColor(R.color.main_theme_color));
        assertEquals(activity.getColor(R.color.common_white), SkinManager.getInstance().getColor(R.color.common_white));
        // the open store repaints its cells in the theme's colours
        waitFor(() -> ((TextView) ((ViewGroup) find(activity.gridView, ThemeItemView.class, new ArrayList<>()).get(0)).getChildAt(1)).getCurrentTextColor() == 0xFF0B3D6E);
    }

    @Test
    public void downloadsThemeOnce() throws Exception {
        // Each listener call is logged as one word; success and already also record whether the
        // path they were given is an existing file.
        List<String> events = new ArrayList<>();
        DownloadListener listener = new DownloadListener() {
            public void downloadStart() { events.add("start"); }
            public void downloadFailed() { events.add("failed"); }
            public void downloadSuccess(String path) { events.add("success " + new File(path).isFile()); }
            public void downloadAlready(String path) { events.add("already " + new File(path).isFile()); }
        };
        SkinViewUtils.downloadTheme(server.url() + "theme/t2.zip", listener);
        // The test waits for the first download's start and success before asking again.
        waitFor(() -> events.size() == 2);
        // Asking again for the same URL must report already, with no start. The localhost URL
        // names the same file yet is fetched again with start and success, so a matching file name
        // alone does not count as already downloaded.
        SkinViewUtils.downloadTheme(server.url() + "theme/t2.zip", listener);
        SkinViewUtils.downloadTheme(server.url().replace("127.0.0.1", "localhost") + "theme/t2.zip", listener); // same name
        waitFor(() -> events.size() == 5);
        // none.zip must end in failed after its start.
        SkinViewUtils.downloadTheme(server.url() + "theme/none.zip", listener);
        waitFor(() -> events.size() == 7);
        assertEquals("[start, success true, already true, start, success true, start, failed]", events.toString());
    }

    @Test
    public void scrollFadesTitleBar() throws Exception {
        ThemeHomeActivity activity = open();
        // range is how far the grid scrolls before the bar is fully opaque: the banner container's
        // height less the title bar's bottom edge.
        int range = activity.advContainer.getHeight() - activity.titleLayout.getBottom();
        int[] scrolls = {0, 10, range / 2, range + 10};
        // The expected alpha is 0 at the top and after a 10-pixel scroll, then about half at half
        // the range (for a range of 200: 100 * 255 / 200 = 127), then 255 past the range. Each
        // value is compared within 1.
        int[] alphas = {0, 0, (range / 2) * 255 / range, 255};
        for (int i = 0; i < scrolls.length; i++) {
            // scrollListBy takes a distance, not a position, so each step scrolls by the
            // difference from the previous target; the first step scrolls by 0.
            activity.gridView.scrollListBy(scrolls[i] - (i == 0 ? 0 : scrolls[i - 1]));
            // The title bar's background is expected to be a ColorDrawable whose alpha carries the
            // fade; the cast fails if it is anything else.
            int alpha = ((android.graphics.drawable.ColorDrawable) activity.titleLayout.getBackground()).getAlpha();
            assertEquals(alphas[i], alpha, 1);
        }
        assertEquals(activity.getColor(R.color.common_black), activity.titleLabel.getCurrentTextColor());
        // The one-pixel scroll gives the activity a scroll callback after the switch to night
        // mode, and the test expects the title colour to be worked out again there.
        SettingManager.getInstance().setDayMode(false);
        activity.gridView.scrollListBy(1);
        assertEquals(activity.getColor(R.color.common_white), activity.titleLabel.getCurrentTextColor());
    }

    @Test
    public void backCloses() throws Exception {
        ThemeHomeActivity activity = open();
        activity.findViewById(R.id.common_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
