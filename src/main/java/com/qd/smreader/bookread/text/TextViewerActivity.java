/*
 * Drives one reading session. onCreate reads the intent and builds the text view and handlers;
 * loadContent then reads the chapter on a worker thread and hands the text to the UI thread
 * through showText. Chapter moves go through openChapterAt or numbered messages on messageHandler,
 * after the purchase or download step. Page moves go through turn, which falls through to a
 * chapter move at a chapter's edge. chapterIndex, chapterList and the TextReader are the shared
 * state every path reads. Taps, menus, bookmarks, auto-scroll and listening all end in these same
 * calls.
 */
package com.qd.smreader.bookread.text;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.app.lrlisten.R;
import com.qd.smreader.bookread.text.textpanel.PendingMessage;
import com.qd.smreader.bookread.text.textpanel.TextDraw;
import com.qd.smreader.bookread.text.textpanel.TextPanelCallback;
import com.qd.smreader.bookread.text.textpanel.TextReader;
import com.qd.smreader.charge.model.ChargeInfo;
import com.qd.smreader.common.BrightnessUtil;
import com.qd.smreader.common.MessageUtil;
import com.qd.smreader.common.config.AppConfig;
import com.qd.smreader.common.view.GlobalPushReadView;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.common.widget.dialog.AlertDialog;
import com.qd.smreader.payment.PaymentEntity;
import com.qd.smreader.payment.PurchaseHistory;
import com.qd.smreader.setting.SettingManager;
import com.qd.smreader.setting.listen.ReadSettingPopup;
import com.qd.smreader.setting.listen.TextMenu;
import com.qd.smreader.setting.textmenu.TextViewerMenu;
import com.qd.smreader.util.DisplayUtils;
import com.qd.smreader.util.PreferenceUtil;
import com.qd.smreader.zone.novelzone.ChapterList;
import com.qd.smreader.zone.novelzone.ChapterLoader;
import com.qd.smreader.zone.novelzone.DisplayChapterInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The reader. It opens a book, a local .txt file (ACTION_VIEW on a file URI) or a chapter of an
 * online book (ChapterLoader's extras: the catalog is fetched and the chapter's text downloaded to
 * a local file), shows it in pages, turns pages and chapters, and offers its menus. Its handlers
 * carry the events: PageLoadHandler a page shown or a chapter opened (60634), ProgressMessageHandler
 * the progress, TextViewerMessageHandler the chapter and payment codes, TouchEventHandler the
 * touches, ResetStateHandler the auto-scroll state.
 */
public class TextViewerActivity extends ViewerActivity implements TextPanelCallback, TextDraw.Callback {

    /** Handles the taps on the reader's menus. */
    public interface ViewClickListener {
        void onClick(View view);
    }

    /** Told of the chapter after a jump, when reading positions are synced. */
    interface ChapterChangeListener {
        void onChapterChanged(int chapterIndex, Object tag);
    }

    /**
     * Set when a purchase is confirmed, just before message 10 is sent.
     */
    boolean isPaying;
    String bookId;
    String bookName;
    String fromSource;
    int chargeStatus;
    TextViewerMessageHandler messageHandler;
    PageLoadHandler pageLoadHandler;
    ProgressMessageHandler progressHandler;
    ResetStateHandler resetStateHandler;
    TouchEventHandler touchHandler;
    /**
     * The zero-based index of the chapter being read. openChapterAt and the buy button change it
     * before the chapter actually shows.
     */
    int chapterIndex;
    /**
     * Set to chapterIndex once in onCreate, as the chapter first loaded.
     */
    int loadedChapterIndex;
    TextDraw textView;
    TextReader textReader;
    ProgressView progressBar;
    /**
     * Becomes true in onDestroy, before auto-scroll and page turns are stopped.
     */
    Boolean released = false;
    /**
     * False while loadContent runs. While it is false, onTextPanelChange only records a change in
     * needReload.
     */
    Boolean pageLoaded = false;
    int startLocation;
    int endLocation;
    /**
     * Created once; its fields change in place between page loads, for example jumpTo setting
     * needMenuRefresh.
     */
    final RefreshFlags refreshFlags = new RefreshFlags();
    MenuPopup menuPopup;
    boolean showingProgress;
    boolean needReload;
    /**
     * jumpTo sets it to 1, together with jumping, for a position jump from the menu.
     */
    int jumpMode;
    boolean jumping;
    ChapterChangeListener chapterChangeListener;
    Object chapterChangeTag;
    Runnable delayedTask;
    boolean isEnable;
    boolean pendingReset;
    boolean pendingAutoAction;
    /**
     * The catalog of an online book. It is null for a local file, or until a catalog has loaded,
     * and then hasChapter is false for every index.
     */
    ChapterList chapterList;
    /** The next part of a multi-part book (.ndz, .epub...); this reader opens none. */
    Object nextChapterInfo;
    /** The entries of a RAR archive opened from the RAR browser; this reader opens none. */
    List<String> rarEntries;
    int rarEntryIndex;
    boolean fromChapterList;
    /**
     * The auto-scroll driver; isAutoScrolling reads its status, not the playing flag.
     */
    AutoScroller playController;
    /**
     * Set by startAutoScroll; while it is true, applyDisplayState keeps the screen on.
     */
    boolean playing;
    /**
     * onTurnEnd sends a copy of this message once and then clears it.
     */
    PendingMessage pendingMessage;
    final WaitingHelper waitingHelper = new WaitingHelper();
    TextDraw.Callback touchListener;
    /**
     * One listener shared by both menus, routing every tap to onViewClick.
     */
    final ViewClickListener clickListener = this::onViewClick;
    GlobalPushReadView pushView;
    /**
     * Set only for a local file; a null value is what isOnlineBook tests.
     */
    String filePath;
    String chapterName;
    String primevalUrl;
    String chapterUrl;
    /** Open at the chapter's last page (when coming back from the next chapter). */
    boolean startAtEnd;
    boolean autoScrollOnOpen;
    /**
     * The page-start offsets before and after the last percent jump; both are -1 until a jump
     * happens.
     */
    int prevOffset = -1;
    int nextOffset = -1;

    /** Flags set for the next page load. */
    final class RefreshFlags {
        boolean needCapture = true;
        ReadState capturedState;
        boolean needMenuRefresh;

        /** What the menu shows of the reader: the chapter's name. */
        String getMenuState() {
            // Reads the activity's field at call time, so it follows chapter changes.
            return chapterName;
        }
    }

    /** The open reader menu. */
    final class MenuPopup {
        final TextViewerMenu menu;

        MenuPopup(TextViewerMenu menu) {
            this.menu = menu;
        }

        boolean isShowing() {
            return menu.isShowing();
        }

        /** Shows the chapter title and the current percent; resync also moves the percent bar. */
        void refresh(String title, boolean resync) {
            menu.setProgressTitle(title);
            // getPercent already returns a value with one decimal place.
            menu.setProgressValue(getPercent(), resync);
        }
    }

    /** Ends the waiting state shown while a chapter's charge is looked up. */
    final class WaitingHelper {
        /**
         * The same as hideWaiting: it removes the spinner whether or not a charge lookup showed
         * it.
         */
        void dismiss() {
            hideWaiting();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content is built in code: the page view fills the frame, the progress line takes the
        // bottom 28dp, and the push view sits at the top. Later children are drawn over the page.
        FrameLayout root = new FrameLayout(this);
        textReader = new TextReader();
        textView = new TextDraw(this);
        textView.setReader(textReader);
        textView.setCallback(this);
        root.addView(textView);
        progressBar = new ProgressView(this);
        root.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dipToPx(28), Gravity.BOTTOM));
        pushView = new GlobalPushReadView(this);
        root.addView(pushView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        setContentView(root);
        // All handlers and helpers are created before loadContent at the end, because its worker
        // thread and showText post to messageHandler and pageLoadHandler.
        messageHandler = new TextViewerMessageHandler(this);
        pageLoadHandler = new PageLoadHandler(this);
        progressHandler = new ProgressMessageHandler(this);
        resetStateHandler = new ResetStateHandler(this);
        touchHandler = new TouchEventHandler(this);
        textView.setTouchHandler(touchHandler);
        touchListener = this;
        delayedTask = new ReloadRunnable(this);
        playController = new AutoScroller(this);

        Intent intent = getIntent();
        Uri data = intent.getData();
        // filePath is set only in this branch, so its presence alone marks a local book from then
        // on.
        if (data != null) {
            filePath = data.getPath();
            bookName = new File(filePath).getName();
            // Only the last extension is dropped: "a.b.txt" gives "a.b", and a name without a dot
            // stays as it is.
            chapterName = bookName.replaceFirst("\\.[^.]*$", "");
        } else {
            chapterUrl = intent.getStringExtra(ChapterLoader.EXTRA_URL);
            bookId = intent.getStringExtra(ChapterLoader.EXTRA_BOOK_ID);
            bookName = intent.getStringExtra(ChapterLoader.EXTRA_BOOK_NAME);
            chapterName = intent.getStringExtra(ChapterLoader.EXTRA_CHAPTER_NAME);
            // Without a chapter-name extra, the name is taken from the URL's last path part,
            // without its extension.
            if (chapterName == null && chapterUrl != null) {
                chapterName = new File(chapterUrl).getName().replaceFirst("\\.[^.]*$", "");
            }
            primevalUrl = intent.getStringExtra(ChapterLoader.EXTRA_PRIMEVAL_URL);
            chapterIndex = intent.getIntExtra(ChapterLoader.EXTRA_CHAPTER_INDEX, 0);
            // Only a direction of -1 opens at the last page; any other value, or none, starts at
            // the top.
            startAtEnd = intent.getIntExtra(ChapterLoader.EXTRA_DIRECTION, 0) == -1;
            autoScrollOnOpen = intent.getBooleanExtra(ChapterLoader.EXTRA_AUTO_SCROLL, false);
            autoPlayBook = intent.getIntExtra(ChapterLoader.EXTRA_AUTO_PLAY_BOOK, 0);
            // Set when the chapter opens with auto-scroll or listening, so that performAutoAction
            // can start them later.
            pendingAutoAction = autoScrollOnOpen || isAutoPlayMode(autoPlayBook);
        }
        fromSource = intent.getStringExtra(ChapterLoader.EXTRA_FROM_SOURCE);
        BrightnessUtil.applySystemBrightness(this, SettingManager.getInstance().isFollowSystemBrightness());
        loadedChapterIndex = chapterIndex;
        loadContent();
    }

    @Override
    protected void onDestroy() {
        released = true;
        // Stopping auto-scroll removes its pending post, so no scroll turn runs on the destroyed
        // activity.
        playController.stop();
        textView.cancelTurn();
        super.onDestroy();
    }

    /** Reads the chapter in the background (fetching the catalog and the text of an online one). */
    void loadContent() {
        showWaiting(1);
        textView.setWaiting(true);
        // While loading, a text-panel change is only recorded in needReload, not laid out.
        pageLoaded = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ChapterList list = null;
                    // The catalog is fetched only for an online book with a primeval URL. If the
                    // fetch fails, message 3 is sent and loading stops here.
                    if (isOnlineBook() && primevalUrl != null) {
                        try {
                            list = ChapterLoader.loadCatalog(primevalUrl);
                        } catch (Exception e) {
                            messageHandler.sendEmptyMessage(3);
                            return;
                        }
                    }
                    // A local book reads its own file. An online chapter uses its cached file,
                    // keyed by the catalog's book id when a catalog came back, else by the bookId
                    // extra.
                    File file = filePath != null ? new File(filePath) : ChapterLoader.chapterFile(list != null ? list.bookId : bookId, chapterIndex);
                    if (isOnlineBook()) {
                        // An existing chapter file is read as it is, with no download and no
                        // purchase check.
                        if (!file.exists()) {
                            // A priced chapter that hasn't been bought is never downloaded here;
                            // the purchase is asked for on the UI thread instead.
                            if (list != null && needsPurchase(list, chapterIndex)) {
                                showCatalogThenBuy(list);
                                return;
                            }
                            try {
                                // The URL comes from the catalog entry when there is one, else
                                // from the chapter URL extra.
                                ChapterLoader.download(list != null ? list.get(chapterIndex).getUrl() : chapterUrl, file);
                            } catch (IOException e) {
                                // The catalog is kept even when the download fails, so the catalog
                                // menu can still list the chapters; message 6 reports the failure.
                                chapterList = list;
                                messageHandler.sendEmptyMessage(6);
                                return;
                            }
                        }
                    }
                    String text;
                    try (InputStream in = new FileInputStream(file)) {
                        // The whole file is read into memory and decoded as UTF-8.
                        text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    }
                    showText(list, text);
                } catch (IOException e) {
                    // A failure reading the file also ends in message 6.
                    messageHandler.sendEmptyMessage(6);
                }
            }
        }).start();
    }

    private void showCatalogThenBuy(final ChapterList list) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // chapterList must be set before requestPurchase, which reads the chapter from it.
                // The spinner from loadContent is hidden first, and the purchase is asked for with
                // next true and no listening.
                chapterList = list;
                hideWaiting();
                requestPurchase(chapterIndex, true, autoScrollOnOpen, 0, false);
            }
        });
    }

    private void showText(final ChapterList list, final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread, where the catalog becomes the shared chapterList and
                // names the book and the chapter.
                if (list != null) {
                    chapterList = list;
                    bookId = list.bookId;
                    bookName = list.bookName;
                    chapterName = list.get(chapterIndex).getName();
                }
                // Without a catalog the chapter counts as the last one, as ProgressMessageHandler takes it.
                textReader.setText(text, chapterList == null ? chapterIndex + 1 : chapterList.getCount());
                updateChapterState();
                // Message 60634 carries the opened chapter index as arg1. It is queued before
                // reload, so it goes ahead of the page-loaded message 0 that reload sends.
                pageLoadHandler.sendMessage(pageLoadHandler.obtainMessage(60634, chapterIndex, 0));
                reload();
            }
        });
    }

    /** Lays the chapter out again at the current position and reports the page loaded. */
    void reload() {
        // Nothing is laid out without text, or before the view has a width; onSizeReady calls
        // reload again once the size is known.
        if (!textReader.hasText() || textView.getWidth() == 0) {
            return;
        }
        // Cleared here because this layout covers any panel change that arrived earlier.
        needReload = false;
        textView.layoutPages();
        if (startAtEnd) {
            // Cleared before use, so only the first layout of the chapter jumps to its last page
            // and later layouts don't jump again.
            startAtEnd = false;
            textReader.setPage(textReader.getPageCount() - 1);
        }
        pageLoadHandler.sendEmptyMessage(0);
    }

    /** Stops a running page turn before the pages are laid out again. */
    void resetReader() {
        textView.cancelTurn();
    }

    /** A post of the action after delay ms. */
    void runOnUiThread(Runnable action, int delay) {
        // Unlike Activity.runOnUiThread, this always posts, even from the handler's own thread,
        // and removeCallbacks on messageHandler can cancel it.
        messageHandler.postDelayed(action, delay);
    }

    void onContentReady() {
        isEnable = true;
        setTitle(chapterName);
    }

    void fillReadState(ReadState state) {
        state.chapterIndex = chapterIndex;
        // The offset where the shown page starts, not where reading stopped on that page.
        state.location = textReader.getPageInfo().getStartLocation();
    }

    void updateReadProgress() {
        progressHandler.sendEmptyMessage(0);
    }

    /** Starts what the chapter was opened with: auto-scroll or listening carried over from the previous chapter. */
    void performAutoAction() {
        // Cleared first, so the auto actions run once for each chapter opened.
        pendingAutoAction = false;
        if (autoScrollOnOpen) {
            startAutoScroll();
        }
        // Both may start, because auto-scroll and listening are checked separately.
        if (isAutoPlayMode(autoPlayBook)) {
            TextViewerListenUIView.start(this);
        }
    }

    /** How the reader shows: full screen, the menu open, the progress in the menu, the screen kept on. */
    void applyDisplayState(boolean fullScreen, boolean showMenu, int menuTab, boolean showProgress, boolean keepScreenOn) {
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (!showMenu && menuPopup != null && menuPopup.isShowing()) {
            menuPopup.menu.dismiss();
        }
        showingProgress = showProgress;
        // The screen stays on while auto-scroll plays, even if the caller asks otherwise.
        textView.setKeepScreenOn(keepScreenOn || playing);
    }

    boolean isOnlineBook() {
        return filePath == null;
    }

    boolean isFormat(String extension) {
        // A case-insensitive suffix test: "Book.TXT" matches ".txt". It is always false for an
        // online book.
        return filePath != null && filePath.toLowerCase().endsWith(extension);
    }

    void updateProgressPanel() {
        // menuPopup is set only by showMenu, so this needs the menu to have been opened first.
        menuPopup.refresh(chapterName, true);
    }

    void updatePlayState(boolean on) {
        textView.setKeepScreenOn(on);
        MessageUtil.showToast(on ? R.string.reader_auto_scroll_on : R.string.reader_auto_scroll_off);
    }

    /** Shows the name and number of the chapter at chapterIndex. */
    void updateChapterState() {
        // Out of range, or without a catalog, the current chapterName is kept.
        if (chapterList != null && chapterIndex >= 0 && chapterIndex < chapterList.getCount()) {
            chapterName = chapterList.get(chapterIndex).getName();
        }
        progressBar.setChapterName(chapterName);
    }

    /** Moves to the page that holds the char offset. */
    void setReadPosition(int offset) {
        textReader.setPage(textReader.pageOf(offset));
        textView.invalidate();
    }

    /** Whether chapter changes may play the page turn: not while auto-scrolling. */
    boolean isPageTurnEnabled() {
        return !isAutoScrolling();
    }

    boolean hasChapter(int index) {
        return chapterList != null && index >= 0 && index < chapterList.getCount();
    }

    boolean openNextChapter(boolean autoScroll, int autoPlayBook) {
        // Auto-scroll carries over to the next chapter when it is running now, even if the caller
        // did not ask for it.
        return openChapterAt(chapterIndex + 1, true, autoScroll || isAutoScrolling(), autoPlayBook, true);
    }

    boolean openPrevChapter(boolean anim) {
        // Going back never carries auto-scroll or listening over.
        return openChapterAt(chapterIndex - 1, false, false, 0, anim);
    }

    /** Opens the chapter at index (message 1), or asks to buy it first; false when there is none or it must be bought. */
    boolean openChapterAt(int index, boolean next, boolean autoScroll, int autoPlayBook, boolean anim) {
        if (!hasChapter(index)) {
            return false;
        }
        // A chapter file already on disk counts as owned, so the purchase check applies only to
        // chapters not yet downloaded.
        if (!ChapterLoader.chapterFile(bookId, index).exists() && needsPurchase(chapterList, index)) {
            requestPurchase(index, next, autoScroll, autoPlayBook, anim);
            return false;
        }
        // chapterIndex moves before message 1 is handled, so code that reads it in between already
        // sees the new chapter.
        chapterIndex = index;
        ChapterRequest request = new ChapterRequest();
        if (next) {
            request.setNext();
        } else {
            request.setPrevious();
        }
        request.setUrl(chapterList.get(index).getUrl());
        request.setAutoScroll(autoScroll);
        request.setAutoPlayBook(autoPlayBook);
        request.setNeedAnim(anim);
        messageHandler.sendMessage(messageHandler.obtainMessage(1, request));
        return true;
    }

    /** Opens the chapter by its number (message 4). */
    void loadChapterAt(int number, boolean autoScroll, int direction, int autoPlayBook) {
        // Numbers count from 1, so number 5 opens index 4. Only direction -2 counts as going
        // forward; any other value counts as going back.
        openChapterAt(number - 1, direction == -2, autoScroll, autoPlayBook, false);
    }

    void playTransition(int animRes) {
        overridePendingTransition(animRes, 0);
    }

    boolean isAutoPlayMode(int autoPlayBook) {
        // Any non-zero value means listen mode.
        return autoPlayBook != 0;
    }

    boolean isAutoScrolling() {
        return playController.getStatus() == 1;
    }

    /** After the remaining chapters were downloaded (message 5): shows the chapter if it had failed. */
    void refreshContent() {
        MessageUtil.showToast(R.string.reader_download_done);
        // A chapter that failed to load still has no text, so it is loaded again now that its file
        // may exist; a chapter already shown is left alone.
        if (!textReader.hasText()) {
            loadContent();
        }
    }

    void onPaySuccess() {
        MessageUtil.showToast(R.string.reader_pay_success);
    }

    /** Whether a priced chapter is not yet bought. */
    boolean needsPurchase(ChapterList list, int index) {
        DisplayChapterInfo chapter = list.get(index);
        // All three must hold: a charge type that isn't free, a price other than "0", and no
        // purchase recorded for this book, source and chapter id.
        return !DisplayChapterInfo.isFreeType(chapter.getChargeType()) && !"0".equals(chapter.getPrice())
                && !PurchaseHistory.isPurchased(list.bookId, fromSource, chapter.getId());
    }

    /** Buys the chapter: at once with the book's auto-buy (message 10), else after its purchase dialog (message 2). */
    void requestPurchase(final int index, boolean next, boolean autoScroll, int autoPlayBook, boolean anim) {
        DisplayChapterInfo chapter = chapterList.get(index);
        // The download name is encoded before it becomes part of the path under /download/.
        String downloadPath = "/download/" + DisplayUtils.encodeFileName(chapter.getDownloadName());
        // The ChargeInfo carries the chapter's local file, the same file that openChapterAt and
        // loadContent check for.
        ChargeInfo chargeInfo = new ChargeInfo(chapter.getUrl(), chapter.getName(), chapter.getPrice(), ChapterLoader.chapterFile(chapterList.bookId, index).getPath());
        final Bundle data = new Bundle();
        data.putSerializable("entity", new PaymentEntity(chapterList.bookId, chapter.getId(), chapter.getUrl(), chapter.getPrice(), chapter.getChargeType(), fromSource, ChapterLoader.getChapterFileName(downloadPath)));
        data.putString("url", AppConfig.getServerUrl() + "pay/chapter");
        data.putSerializable("chapter", chapter);
        data.putBoolean("isAutoScroll", autoScroll);
        data.putBoolean("isNeedAnim", anim);
        data.putInt("autoPlayBook", autoPlayBook);
        data.putBoolean("jumpToNext", next);
        data.putSerializable("chargeInfo", chargeInfo);
        DialogInterface.OnClickListener buy = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The chapter index changes only when buying is confirmed; cancelling leaves the
                // reader where it was.
                chapterIndex = index;
                isPaying = true;
                messageHandler.sendMessage(messageHandler.obtainMessage(10, data));
            }
        };
        // With auto-buy on for this book, the listener runs at once with a null dialog, so neither
        // a dialog nor a spinner appears.
        if (isAutoBuy()) {
            buy.onClick(null, 0);
            return;
        }
        chargeInfo.setDialog(new AlertDialog.AlertDialogBuilder(this).setTitle(getString(R.string.reader_buy_title, chapter.getName(), chapter.getPrice()))
                .setPositiveButton(R.string.reader_buy, buy).setNegativeButton(R.string.cancel, null).create());
        // The spinner is shown before message 2 hands over the ChargeInfo together with its
        // dialog.
        showWaiting(1);
        messageHandler.sendMessage(messageHandler.obtainMessage(2, chargeInfo));
    }

    /** Turns a page back (1) or forward (2); past the chapter's edge moves to the chapter there. False when there is none. */
    boolean turn(int direction) {
        // A turn inside the chapter is tried first; the chapter moves below apply only when the
        // page view refuses.
        if (textView.turn(direction)) {
            return true;
        }
        // Going forward with a next chapter sends message -2 and reports success at once, before
        // that chapter is open, so auto-scroll keeps going.
        if (direction == 2 && hasChapter(chapterIndex + 1)) {
            messageHandler.sendEmptyMessage(-2);
            return true;
        }
        // Going back opens the previous chapter, with the animation.
        if (direction == 1 && openPrevChapter(true)) {
            return true;
        }
        // Reaching here means nothing moved; the false result is what makes AutoScroller stop.
        MessageUtil.showToast(direction == 2 ? R.string.reader_last_page : R.string.reader_first_page);
        return false;
    }

    void startAutoScroll() {
        // The first scroll turn comes one interval after the start, not at once.
        playController.start();
        playing = true;
        updatePlayState(true);
    }

    /** Stops auto-scroll; its state is reset once the page shows again. */
    void stopAutoScroll() {
        playController.stop();
        pendingReset = true;
        onPageChanged();
    }

    /** A tap on the left third turns back, on the right third forward, in the middle opens the menu; a swipe turns. */
    @Override
    public void onTouchPoint(PointF point) {
        if (point == null) {
            return;
        }
        // While auto-scrolling, any touch only stops it, with no page turn and no menu.
        if (isAutoScrolling()) {
            stopAutoScroll();
            return;
        }
        float width = textView.getWidth();
        float dx = point.x - textView.getDownX();
        // A horizontal move longer than a tenth of the width counts as a swipe. On a 1080 px view,
        // dragging 200 px left (dx -200) turns forward. Without a swipe, a tap at x 200 turns
        // back, at x 900 forward, and at x 540 opens the menu.
        if (Math.abs(dx) > width / 10) {
            turn(dx < 0 ? 2 : 1);
        } else if (point.x < width / 3) {
            turn(1);
        } else if (point.x > width * 2 / 3) {
            turn(2);
        } else {
            showMenu();
        }
    }

    @Override
    public void onSizeReady() {
        reload();
    }

    @Override
    public void onPageChanged() {
        textView.invalidate();
        // Message 0 is the same page-loaded report that reload sends.
        pageLoadHandler.sendEmptyMessage(0);
    }

    /** The turn out of the chapter ended: the deferred chapter message runs now, or the next chapter opens. */
    @Override
    public void onTurnEnd(int direction) {
        if (pendingMessage != null && pendingMessage.getMessage() != null) {
            // pendingMessage is cleared before the copy is sent, so the kept message runs only
            // once; chapterIndex moves one step in the direction of the finished turn.
            Message message = Message.obtain(pendingMessage.getMessage());
            pendingMessage = null;
            chapterIndex += direction == 2 ? 1 : -1;
            messageHandler.sendMessage(message);
        } else if (direction == 2) {
            // Without a kept message, only a forward turn opens a chapter; a backward one does
            // nothing here.
            openNextChapter(false, 0);
        }
    }

    @Override
    public void onTextPanelChange(TextPanelChange change) {
        // Before the first page has loaded, the change is only recorded in needReload.
        if (pageLoaded) {
            reload();
        } else {
            needReload = true;
        }
    }

    @Override
    public float getPercent() {
        // Keeps one decimal place: a fraction of 0.4567 from the page view gives 45.7.
        return Math.round(textView.getPercent() * 1000) / 10f;
    }

    @Override
    public void jumpToPercent(float percent) {
        // The offset before the jump is saved, so jumpToPrevPosition can return to it.
        prevOffset = textReader.getPageInfo().getStartLocation();
        // The percent picks a page across the whole chapter. 0.5 over 11 pages gives page 5,
        // counted from 0, and 1 gives the last page.
        textReader.setPage(Math.round(percent * (textReader.getPageCount() - 1)));
        nextOffset = textReader.getPageInfo().getStartLocation();
        jumpTo(nextOffset);
    }

    @Override
    public void jumpToPrevPosition() {
        jumpTo(prevOffset);
    }

    @Override
    public void jumpToNextPosition() {
        jumpTo(nextOffset);
    }

    private void jumpTo(int offset) {
        // Moves first, then flags the jump and asks for a menu refresh, before the page-loaded
        // report goes out.
        setReadPosition(offset);
        jumpMode = 1;
        jumping = true;
        refreshFlags.needMenuRefresh = true;
        onPageChanged();
    }

    public GlobalPushReadView getGlobalPushReadView() {
        return pushView;
    }

    void showMenu() {
        // A new menu is built on every call and replaces menuPopup; showingProgress is set because
        // this menu shows the progress.
        TextViewerMenu menu = new TextViewerMenu(this, this);
        menu.setClickListener(clickListener);
        menu.setProgressTitle(chapterName);
        menuPopup = new MenuPopup(menu);
        showingProgress = true;
        menu.show();
    }

    /** The taps of the reader menu and the plus menu. */
    void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.textView_popmenu_night_switch:
                // Flips between day and night mode in the shared settings and redraws the page.
                SettingManager.getInstance().setDayMode(!SettingManager.getInstance().isDayMode());
                textView.invalidate();
                return;
            case R.id.top_back:
                finish();
                return;
            case R.id.txt_menu:
                showPlusMenu();
                return;
            case R.id.txt_download:
                downloadRest();
                return;
            case R.id.b_menu_pre_chapter:
                if (!openPrevChapter(false)) {
                    MessageUtil.showToast(R.string.reader_first_chapter);
                }
                return;
            case R.id.b_menu_next_chapter:
                // The menu's next-chapter button sends message -1, while a turn past the end sends
                // -2.
                if (hasChapter(chapterIndex + 1)) {
                    messageHandler.sendEmptyMessage(-1);
                } else {
                    MessageUtil.showToast(R.string.reader_last_chapter);
                }
                return;
            case R.id.b_menu_pre_btn:
                turn(1);
                return;
            case R.id.b_menu_next_btn:
                turn(2);
                return;
            case R.id.b_menu_catalog_btn:
                showCatalog();
                return;
            case R.id.b_menu_setting_btn:
                new ReadSettingPopup(this, this).show();
                return;
            case R.id.menu_top_listen:
            case R.id.b_menu_play_btn:
                TextViewerListenUIView.start(this);
                return;
            case R.id.b_menu_comment_btn:
                // The comment link is relative to the server URL. Without a catalog, or with an
                // empty link, only a toast is shown.
                if (chapterList != null && chapterList.commentUrl.length() > 0) {
                    DisplayUtils.openUrl(this, AppConfig.getServerUrl() + chapterList.commentUrl);
                } else {
                    MessageUtil.showToast(R.string.reader_no_comment);
                }
                return;
            case R.id.b_menu_sroll_btn:
                startAutoScroll();
                return;
            case R.id.textView_plus_menu_addBookMark:
                toggleBookmark();
                return;
            case R.id.textView_plus_menu_bookDetail:
                showDetail();
                return;
            case R.id.textView_plus_menu_autoBuy:
                // Auto-buy is a per-book boolean preference keyed by the book id; the toast reads
                // the value back after writing it.
                PreferenceUtil.put("autoBuy", bookId, !isAutoBuy(), Boolean.TYPE);
                MessageUtil.showToast(isAutoBuy() ? R.string.reader_auto_buy_on : R.string.reader_auto_buy_off);
                return;
            default:
        }
    }

    void showPlusMenu() {
        TextMenu menu = new TextMenu(this);
        menu.setListener(clickListener);
        // The auto-buy item depends on whether the book is online and on the current setting.
        menu.updateAutoBuy(isOnlineBook(), isAutoBuy());
        // The bookmark item offers removal when the current page already holds a mark.
        if (bookmarkOnPage() != null) {
            menu.showRemoveBookMark();
        } else {
            menu.showAddBookMark();
        }
        menu.show();
    }

    boolean isAutoBuy() {
        // Always false for a local file, whose bookId stays null.
        return bookId != null && PreferenceUtil.getBoolean("autoBuy", bookId, false);
    }

    /** Bookmarks are kept per book and chapter as a list of page-start offsets. */
    private String bookmarkKey() {
        // An online book keys by book id and chapter index joined with "#"; a local book keys by
        // its file path.
        return isOnlineBook() ? bookId + "#" + chapterIndex : filePath;
    }

    /** The bookmark on the current page, or null. */
    String bookmarkOnPage() {
        TextReader.PageInfo page = textReader.getPageInfo();
        // Marks are stored as a comma-separated list of offsets; empty parts from the split are
        // skipped.
        for (String mark : PreferenceUtil.getString("bookmark", bookmarkKey(), "").split(",")) {
            // A mark is on the page when start <= mark < end. On a page from 100 to 250, mark 120
            // matches, while 250 belongs to the next page. The max with 1 lets an empty page at
            // offset 0 still claim mark 0.
            if (mark.length() > 0 && Integer.parseInt(mark) >= page.getStartLocation() && Integer.parseInt(mark) < Math.max(page.getEndLocation(), 1)) {
                return mark;
            }
        }
        return null;
    }

    /** Adds a bookmark at the current page, or removes the one there. */
    void toggleBookmark() {
        // Wrapping the list in commas lets ",mark," match the first and last marks as well as the
        // ones in the middle.
        String marks = "," + PreferenceUtil.getString("bookmark", bookmarkKey(), "") + ",";
        String mark = bookmarkOnPage();
        if (mark != null) {
            marks = marks.replace("," + mark + ",", ",");
        } else {
            // Adding appends after the trailing comma, so an empty list "" becomes ",," and then
            // ",,120".
            marks = marks + textReader.getPageInfo().getStartLocation();
        }
        // Leading, trailing and repeated commas are trimmed before saving. ",,120" is stored as
        // "120", and removing 120 from ",100,120," leaves ",100,", stored as "100".
        PreferenceUtil.put("bookmark", bookmarkKey(), marks.replaceAll("^,+|,+$", "").replaceAll(",,+", ","), String.class);
        MessageUtil.showToast(mark != null ? R.string.reader_bookmark_removed : R.string.reader_bookmark_added);
    }

    void showDetail() {
        TextView text = new TextView(this);
        text.setText(getString(R.string.reader_detail, chapterList.author, chapterList.getCount()));
        new AlertDialog.AlertDialogBuilder(this).setTitle(bookName).setView(text).setPositiveButton(R.string.common_btn_confirm, null).create().show();
    }

    void showCatalog() {
        // Without a catalog, the list has a single entry: the current chapter's name.
        CharSequence[] names = new CharSequence[chapterList == null ? 1 : chapterList.getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = chapterList == null ? chapterName : chapterList.get(i).getName();
        }
        new AlertDialog.AlertDialogBuilder(this).setTitle(R.string.reader_catalog).setSingleChoiceItems(names, chapterIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Picking the current chapter only closes the dialog.
                if (which != chapterIndex) {
                    ChapterRequest request = new ChapterRequest();
                    // The zero-based row becomes a chapter number counted from 1: the third row
                    // (which 2) is sent as "3". The direction comes from comparing the row with
                    // the current index, and chapterIndex itself is not changed here.
                    request.setChapterNumber(String.valueOf(which + 1));
                    if (which > chapterIndex) {
                        request.setNext();
                    } else {
                        request.setPrevious();
                    }
                    messageHandler.sendMessage(messageHandler.obtainMessage(4, request));
                }
            }
        }).create().show();
    }

    /** Downloads the book's chapters from the current one on that are free or bought, then refreshes (message 5). */
    void downloadRest() {
        if (chapterList == null) {
            MessageUtil.showToast(R.string.reader_download_none);
            return;
        }
        // The catalog and the start index are captured before the thread starts, so a chapter
        // change in the meantime doesn't move the range.
        final ChapterList list = chapterList;
        final int from = chapterIndex;
        MessageUtil.showToast(R.string.reader_download_start);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = from; i < list.getCount(); i++) {
                    File file = ChapterLoader.chapterFile(list.bookId, i);
                    // Chapters already on disk, or still needing purchase, are skipped. The first
                    // failed download stops the loop with message 6, and message 5 is sent only
                    // when every remaining chapter went through.
                    if (!file.exists() && !needsPurchase(list, i)) {
                        try {
                            ChapterLoader.download(list.get(i).getUrl(), file);
                        } catch (IOException e) {
                            messageHandler.sendEmptyMessage(6);
                            return;
                        }
                    }
                }
                messageHandler.sendEmptyMessage(5);
            }
        }).start();
    }

    // Listen mode: its control bar, and the reader's side of ListenController.
    TextViewerListenUIView listenView;
    /** Non-zero: opened by listening from the previous chapter's end, so listening goes on here. */
    public int autoPlayBook;

    /** Listen mode speaks (true) or has stopped: the screen stays on while it speaks. */
    public void setListenMode(boolean speaking) {
        if (speaking) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void exitListenMode() {
        if (listenView != null) {
            listenView.exit();
        }
    }

    /** Listening read the chapter to its end: when there is a next chapter, listen mode leaves this one and it opens listening. */
    public boolean listenNextChapter() {
        if (!hasChapter(chapterIndex + 1)) {
            return false;
        }
        // Listen mode is left first. openNextChapter then gets autoPlayBook 1, which the chapter
        // request carries as listen mode.
        exitListenMode();
        openNextChapter(false, 1);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An open listen bar is resumed together with the activity.
        if (listenView != null) {
            listenView.resume();
        }
    }

    @Override
    public void onBackPressed() {
        // The listen bar gets the back key first; the activity handles back only when the bar
        // doesn't consume it.
        if (listenView == null || !listenView.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
