/*
 * Tests TextViewerActivity from end to end: opening local and online books, page layout and
 * progress, turning pages by tap and swipe, moving between chapters, and the reader menu and plus
 * menu. A move to another chapter shows up as the next activity Robolectric recorded as started.
 * The tests reopen that intent with open to continue in the new chapter. Chapter work is triggered
 * through messageHandler codes such as -2 and 8. When page animation is on, that work is held in
 * pendingMessage until the turn finishes, which idleFor(400) covers.
 */
package com.qd.smreader.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.SeekBar;

import com.app.lrlisten.R;
import com.qd.smreader.bookread.text.textpanel.ReadProgress;
import com.qd.smreader.bookread.text.textpanel.TextReader;
import com.qd.smreader.charge.model.ChargeInfo;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.payment.PurchaseHistory;
import com.qd.smreader.setting.SettingManager;
import com.qd.smreader.setting.listen.TextMenu;
import com.qd.smreader.setting.textmenu.TextViewerMenu;
import com.qd.smreader.util.PreferenceUtil;
import com.qd.smreader.zone.VipReadTracker;
import com.qd.smreader.zone.novelzone.ChapterLoader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TextViewerActivityTest extends ReaderTestBase {

    /**
     * The call consumes the recorded intent, so each call returns the next one, or null if nothing
     * was started.
     */
    private static Intent started(TextViewerActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the reader menu and taps the item. */
    private static void menuTap(TextViewerActivity activity, int id) {
        activity.showMenu();
        activity.menuPopup.menu.findViewById(id).performClick();
    }

    @Test
    public void opensLocalBookInPages() throws Exception {
        // Clearing the guide flag set in startServer makes the guide dialog show on this open. A
        // second book then adds no dialog, so the guide shows only once.
        PreferenceUtil.clear("guide");
        TextViewerActivity activity = local(80);
        assertFalse(activity.isWaiting());
        assertTrue(activity.textReader.getPageCount() > 2);
        assertEquals(0, activity.textReader.getPageInfo().getStartLocation());
        assertTrue(activity.progressBar.getText().toString().contains("1/1"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the guide, once
        int dialogs = ShadowDialog.getShownDialogs().size();
        local(10);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void pagesFollowEachOtherAndPercentRunsFromZeroToOne() throws Exception {
        TextViewerActivity activity = local(80);
        TextReader reader = activity.textReader;
        assertEquals(0f, activity.textView.getPercent(), 0);
        // Each page ends exactly where the next begins and none is empty, so no text is skipped or
        // repeated between pages.
        for (int p = 0; p + 1 < reader.getPageCount(); p++) {
            assertEquals(reader.getPageEnd(p), reader.getPageStart(p + 1));
            assertTrue(reader.getPageStart(p) < reader.getPageEnd(p));
        }
        reader.setPage(reader.getPageCount() - 1);
        // The last page ends at the text length, and the percent there is exactly 1.
        assertEquals(reader.getText().length(), reader.getPageInfo().getEndLocation());
        assertEquals(1f, activity.textView.getPercent(), 0);
    }

    @Test
    public void tapsAndSwipesTurnPagesAndPublishProgress() throws Exception {
        TextViewerActivity activity = local(80);
        int last = activity.textReader.getPageCount() - 1;
        float width = activity.textView.getWidth();
        // A right-edge tap moves to page 1. The published progress is page / last, so with 10
        // pages (last = 9) it is 1/9.
        tap(activity, width - 10);
        assertEquals(1, activity.textReader.getPage());
        assertEquals(1f / last, ReadProgress.getInstance().getPercent(), 1e-4);
        // A leftward swipe of a quarter width goes forward to page 2. A left tap and a rightward
        // swipe bring the reader back to page 0.
        touch(activity, width / 2, width / 2 - width / 4); // swipe left
        assertEquals(2, activity.textReader.getPage());
        tap(activity, 10);
        touch(activity, width / 2, width / 2 + width / 4); // swipe right
        assertEquals(0, activity.textReader.getPage());
        // A back tap on the first page does not move the page. It shows the first-page toast
        // instead.
        tap(activity, 10);
        assertEquals(activity.getString(R.string.reader_first_page), ShadowToast.getTextOfLatestToast());

        SettingManager.getInstance().setPageAnimationEnabled(true); // the turn plays, then the progress follows
        // With animation on, progress still reads 0 right after the tap and is published only once
        // the turn has finished within 400 ms.
        tap(activity, width - 10);
        assertEquals(0f, ReadProgress.getInstance().getPercent(), 0);
        idleFor(400);
        assertEquals(1f / last, ReadProgress.getInstance().getPercent(), 1e-4);
    }

    @Test
    public void progressIsCappedWhileAnotherChapterFollows() throws Exception {
        TextViewerActivity activity = online(0);
        activity.textReader.setPage(activity.textReader.getPageCount() - 1);
        // On the last page of an online chapter with a chapter list, progress stops at 0.999
        // because more chapters follow. Without a chapter list it reaches 1, and a local book also
        // reaches 1.
        activity.progressHandler.handleMessage(null);
        assertEquals(0.999f, ReadProgress.getInstance().getPercent(), 0);
        activity.chapterList = null;
        activity.progressHandler.handleMessage(null);
        assertEquals(1f, ReadProgress.getInstance().getPercent(), 0);
        TextViewerActivity book = local(80);
        book.textReader.setPage(book.textReader.getPageCount() - 1);
        book.progressHandler.handleMessage(null);
        assertEquals(1f, ReadProgress.getInstance().getPercent(), 0);
    }

    @Test
    public void opensOnlineBookAndMovesBetweenChapters() throws Exception {
        TextViewerActivity activity = online(0);
        // The catalog lists 5 chapters, and chapter 0 was saved to its chapter file when it
        // opened.
        assertEquals(5, activity.chapterList.getCount());
        assertTrue(ChapterLoader.chapterFile("1001", 0).exists());
        assertTrue(activity.textReader.getText().startsWith("　　雨是从傍晚开始下的"));
        activity.textReader.setPage(activity.textReader.getPageCount() - 1);
        tap(activity, activity.textView.getWidth() - 10); // past the last page: -2, then code 1
        Intent next = started(activity);
        // Passing the last page starts the reader on index 1 and finishes this activity.
        assertEquals(1, next.getIntExtra(ChapterLoader.EXTRA_CHAPTER_INDEX, -1));
        assertTrue(activity.isFinishing());

        TextViewerActivity second = open(next);
        assertEquals("第二章 旧书店", second.chapterName);
        tap(second, 10); // back from the first page: the previous chapter, at its last page
        Intent previous = started(second);
        assertEquals(0, previous.getIntExtra(ChapterLoader.EXTRA_CHAPTER_INDEX, -1));
        // Direction -1 makes the opened chapter start on its last page, as the next assertion
        // shows.
        assertEquals(-1, previous.getIntExtra(ChapterLoader.EXTRA_DIRECTION, 0));
        TextViewerActivity first = open(previous);
        assertEquals(first.textReader.getPageCount() - 1, first.textReader.getPage());

        // Chapter "4" is recorded as bought, so choosing list position 3 opens chapter index 3
        // without a charge step and counts one more VIP read.
        PurchaseHistory.addPurchased("1001", null, new String[]{"4"});
        int vip = VipReadTracker.getCount();
        first.showCatalog(); // pick chapter 4: code 4, then code 1 on its /vip/ url
        ((ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof ListView)).performItemClick(null, 3, 3);
        // The purchased chapter is fetched in the background, so the test waits until an activity
        // start is recorded.
        waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);
        assertEquals(3, started(first).getIntExtra(ChapterLoader.EXTRA_CHAPTER_INDEX, -1));
        assertEquals(vip + 1, VipReadTracker.getCount());
    }

    @Test
    public void catalogOrChapterFailuresShowTheirToasts() throws Exception {
        // A missing catalog shows the index download failure toast. A missing chapter file shows
        // the network error toast and still ends the waiting state.
        open(ChapterLoader.buildIntent(RuntimeEnvironment.getApplication(), null, 0, null, "1001", null, "book/none.json", false, 0, 0));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_msg_download_index_fail), ShadowToast.getTextOfLatestToast());
        TextViewerActivity activity = open(ChapterLoader.buildIntent(RuntimeEnvironment.getApplication(), "book/none.txt", 0, "书", "2002", null, null, false, 0, 0));
        assertEquals(activity.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isWaiting());
    }

    @Test
    public void chapterMessagesRunAtOnceOrAfterTheRunningTurn() throws Exception {
        SettingManager.getInstance().setPageAnimationEnabled(true);
        TextViewerActivity activity = online(1);
        // Without animation the previous chapter opens at once, with direction 0. The default of 9
        // shows the extra really was set.
        activity.openPrevChapter(false); // code 1 without animation: at once
        idleFor(0);
        assertEquals(0, started(activity).getIntExtra(ChapterLoader.EXTRA_DIRECTION, 9));

        activity = online(1);
        activity.openPrevChapter(true); // code 1 with animation: after the turn
        idleFor(0);
        // With animation the message is held and chapterIndex is unchanged. Nothing starts until
        // the turn ends, and then index 0 opens at its last page.
        assertNotNull(activity.pendingMessage);
        assertEquals(1, activity.chapterIndex);
        assertNull(started(activity));
        idleFor(400);
        Intent intent = started(activity);
        assertEquals(0, intent.getIntExtra(ChapterLoader.EXTRA_CHAPTER_INDEX, 9));
        assertEquals(-1, intent.getIntExtra(ChapterLoader.EXTRA_DIRECTION, 9));

        activity = online(1);
        // Code -2 also waits for the turn and then opens the next index, 2.
        activity.messageHandler.sendEmptyMessage(-2); // next chapter: the turn, then code 1
        idleFor(0);
        assertNull(started(activity));
        idleFor(400);
        assertEquals(2, started(activity).getIntExtra(ChapterLoader.EXTRA_CHAPTER_INDEX, 9));

        activity = online(2);
        // A next-chapter request that needs animation and carries charge info for a paid chapter.
        // Right after the message chapterIndex reads 2 and nothing has started. After the turn the
        // intent has index 3, the name from ChargeInfo, and a payment success toast.
        ChapterRequest request = new ChapterRequest();
        request.setNext();
        request.setNeedAnim(true);
        request.setChargeInfo(new ChargeInfo("book/vip/4.txt", "第四章 远行", "20", "/x"));
        activity.chapterIndex = 3;
        activity.messageHandler.obtainMessage(8, request).sendToTarget(); // paid chapter: after the turn
        idleFor(0);
        assertEquals(2, activity.chapterIndex);
        assertNull(started(activity));
        idleFor(400);
        intent = started(activity);
        assertEquals(3, intent.getIntExtra(ChapterLoader.EXTRA_CHAPTER_INDEX, 9));
        assertEquals("第四章 远行", intent.getStringExtra(ChapterLoader.EXTRA_CHAPTER_NAME));
        assertEquals(activity.getString(R.string.reader_pay_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readerMenu() throws Exception {
        TextViewerActivity activity = online(0);
        int last = activity.textReader.getPageCount() - 1;
        // A tap in the middle of the page opens the reader menu instead of turning the page.
        tap(activity, activity.textView.getWidth() / 2);
        TextViewerMenu menu = activity.menuPopup.menu;
        assertTrue(menu.isShowing());
        SeekBar bar = menu.findViewById(R.id.b_menu_percent_bar);
        // Progress 1000 on the percent bar jumps to the last page once tracking stops, and the
        // label shows 100.0%.
        bar.setProgress(1000);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idleFor(0);
        assertEquals(last, activity.textReader.getPage());
        assertEquals("100.0%", ((TextView) menu.findViewById(R.id.b_menu_progress_value)).getText().toString());
        // The first press goes from the last page back to page 0, where the jump started. The
        // second press returns to the last page.
        menu.findViewById(R.id.b_menu_progress_btn).performClick();
        assertEquals(0, activity.textReader.getPage());
        menu.findViewById(R.id.b_menu_progress_btn).performClick();
        assertEquals(last, activity.textReader.getPage());
        // The report view is made visible first so the click has an effect. Clicking it hides the
        // view.
        menu.findViewById(R.id.wizard_report_wrong).setVisibility(android.view.View.VISIBLE);
        menu.findViewById(R.id.wizard_report_wrong).performClick();
        assertEquals(android.view.View.GONE, menu.findViewById(R.id.wizard_report_wrong).getVisibility());
        menu.findViewById(R.id.b_menu_pre_btn).performClick();
        assertEquals(last - 1, activity.textReader.getPage());

        menuTap(activity, R.id.textView_popmenu_night_switch);
        assertTrue(SettingManager.getInstance().isNightMode());
        menuTap(activity, R.id.b_menu_comment_btn);
        assertTrue(started(activity).getData().toString().endsWith("book/comment.html"));
        menuTap(activity, R.id.txt_menu);
        assertTrue(ShadowDialog.getLatestDialog() instanceof TextMenu);

        activity.textReader.setPage(0);
        // Auto scroll turns one page per AutoScroller.INTERVAL. A tap stops it, and after a
        // further 600 ms there is no playback and no further turn.
        menuTap(activity, R.id.b_menu_sroll_btn);
        assertTrue(activity.isAutoScrolling());
        idleFor(AutoScroller.INTERVAL);
        assertEquals(1, activity.textReader.getPage());
        tap(activity, 10);
        assertFalse(activity.isAutoScrolling());
        idleFor(600);
        assertFalse(activity.playing);
        assertEquals(1, activity.textReader.getPage());

        menuTap(activity, R.id.txt_download);
        // The download saves the free chapters 1 and 2 in the background. The wait needs both the
        // chapter 2 file and the done toast.
        waitFor(() -> ChapterLoader.chapterFile("1001", 2).exists() && ShadowToast.getTextOfLatestToast().equals(activity.getString(R.string.reader_download_done)));
        assertTrue(ChapterLoader.chapterFile("1001", 1).exists());
        assertFalse(ChapterLoader.chapterFile("1001", 3).exists()); // priced, not bought
        // The menu from the last menuTap is still in place, so its next-chapter button is clicked
        // directly. This starts index 1.
        activity.menuPopup.menu.findViewById(R.id.b_menu_next_chapter).performClick(); // -1
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(1, started(activity).getIntExtra(ChapterLoader.EXTRA_CHAPTER_INDEX, 9));
        menuTap(activity, R.id.top_back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void plusMenuTogglesBookmarkShowsDetailAndAutoBuy() throws Exception {
        TextViewerActivity activity = online(0);
        // Two passes: the first shows the add label and adds a bookmark on this page, and the
        // second shows the remove label and removes it.
        for (int i = 0; i < 2; i++) {
            activity.showPlusMenu();
            TextView mark = ShadowDialog.getLatestDialog().findViewById(R.id.textView_plus_menu_addBookMark);
            assertEquals(activity.getString(i == 0 ? R.string.add_book_mark : R.string.remove_book_mark), mark.getText().toString());
            mark.performClick();
            assertEquals(i == 0, activity.bookmarkOnPage() != null);
        }
        activity.showPlusMenu();
        ShadowDialog.getLatestDialog().findViewById(R.id.textView_plus_menu_bookDetail).performClick();
        // The detail dialog shows the author and the chapter count from the catalog, 5.
        assertNotNull(withText(ShadowDialog.getLatestDialog(), "作者：林遥\n章节数：5"));
        activity.showPlusMenu();
        ShadowDialog.getLatestDialog().findViewById(R.id.textView_plus_menu_autoBuy).performClick();
        assertTrue(activity.isAutoBuy());
        activity.showPlusMenu();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.textView_plus_menu_autoBuyTick).isSelected());

        TextViewerActivity book = local(10);
        book.showPlusMenu();
        // For a local book the plus menu hides the auto-buy item.
        assertEquals(android.view.View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.textView_plus_menu_autoBuy).getVisibility());
    }
}
