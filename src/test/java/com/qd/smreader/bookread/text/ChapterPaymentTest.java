/*
 * Follows the purchase of a priced chapter of online book 1001 against the test server, where
 * turning past the end of chapter index 2 asks to buy index 3, whose id is "4". An unpaid answer
 * keeps the reader on the chapter it shows. A paid answer downloads the chapter, records the
 * purchase and opens it. A bought or already downloaded chapter opens without a new post;
 * server.posts records each post as its path and body.
 */
package com.qd.smreader.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.qd.smreader.payment.PurchaseHistory;
import com.qd.smreader.util.PreferenceUtil;
import com.qd.smreader.zone.novelzone.ChapterLoader;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stub.ContentServer;

public class ChapterPaymentTest extends ReaderTestBase {

    /** Turns past chapter 3's last page onto priced chapter 4. */
    private static TextViewerActivity toPricedChapter() throws Exception {
        // online(2) opens the 0-based chapter index 2, the third chapter.
        TextViewerActivity activity = online(2);
        activity.textReader.setPage(activity.textReader.getPageCount() - 1);
        // A tap 10 pixels from the right edge turns the page forward, here past the chapter's last
        // page.
        tap(activity, activity.textView.getWidth() - 10);
        return activity;
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void buyingAPricedChapter() throws Exception {
        TextViewerActivity activity = toPricedChapter();
        assertEquals(2, activity.chapterIndex);
        withText(dialog(), "购买").performClick(); // the ChargeInfo dialog (code 2), then code 10
        waitFor(() -> !activity.isPaying);
        assertTrue(server.posts.get(0).startsWith("pay/chapter {"));
        // Chapter index 3 is sent as ChapterId 4, its 1-based catalog id.
        assertTrue(server.posts.get(0).contains("\"ChapterId\":\"4\""));
        assertNotNull(withText(dialog(), "余额不足")); // unpaid: the recharge dialog
        assertEquals(2, activity.chapterIndex); // onPayFailed: back on the chapter shown
        assertTrue(activity.progressBar.getText().toString().startsWith("第三章"));
        // Nothing was started, so the unpaid attempt opened no chapter.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(PurchaseHistory.isPurchased("1001", null, "4"));

        ContentServer.setPaid(true); // only this test's call makes the stand-in answer paid
        TextViewerActivity buyer = toPricedChapter();
        withText(dialog(), "购买").performClick();
        waitFor(() -> shadowOf(buyer).peekNextStartedActivity() != null);
        Intent paid = shadowOf(buyer).getNextStartedActivity(); // code 8: the paid chapter opens
        // 9 is a default that no chapter here has, so a missing extra fails the check.
        assertEquals(3, paid.getIntExtra(ChapterLoader.EXTRA_CHAPTER_INDEX, 9));
        assertTrue(PurchaseHistory.isPurchased("1001", null, "4"));
        // Index 3 of book 1001 maps to the file for "1001_4", which the purchase downloaded.
        assertTrue(ChapterLoader.chapterFile("1001", 3).exists());
        assertTrue(open(paid).textReader.getText().contains("周远决定去看母亲"));

        // Counting posts before the third attempt shows that it sends none.
        int posts = server.posts.size();
        TextViewerActivity again = toPricedChapter(); // bought: opens without asking
        assertEquals(3, shadowOf(again).getNextStartedActivity().getIntExtra(ChapterLoader.EXTRA_CHAPTER_INDEX, 9));
        assertEquals(posts, server.posts.size());
    }

    @Test
    public void autoBuyPaysAtOnceAndErrorsRestoreTheChapter() throws Exception {
        // Auto-buy is stored per book id, here 1001.
        PreferenceUtil.put("autoBuy", "1001", true, Boolean.TYPE);
        // With the server stopped, the purchase post fails. A new server starts only after the
        // chapter is open, and its empty posts list shows the post never reached it.
        server.stop(); // the post fails: onError
        TextViewerActivity activity = online(2);
        server = new ContentServer(null);
        activity.textReader.setPage(activity.textReader.getPageCount() - 1);
        tap(activity, activity.textView.getWidth() - 10);
        waitFor(() -> !activity.isPaying);
        assertEquals(2, activity.chapterIndex);
        // After the failure, both the shown and the loaded chapter index are still 2, and the
        // waiting state is cleared.
        assertEquals(2, activity.loadedChapterIndex);
        assertFalse(activity.isWaiting());
        assertTrue(server.posts.isEmpty());
    }

    @Test
    public void aChapterFileAlreadyThereIsNotPaidAgain() throws Exception {
        TextViewerActivity activity = online(2);
        // Chapter 4's text is downloaded into the local file for index 3 first, so the purchase
        // finds it already there.
        ChapterLoader.download("book/vip/4.txt", ChapterLoader.chapterFile("1001", 3));
        activity.requestPurchase(3, true, false, 0, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        withText(dialog(), "购买").performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(3, shadowOf(activity).getNextStartedActivity().getIntExtra(ChapterLoader.EXTRA_CHAPTER_INDEX, 9));
        // The existing file is opened without a pay post.
        assertTrue(server.posts.isEmpty());
    }
}
