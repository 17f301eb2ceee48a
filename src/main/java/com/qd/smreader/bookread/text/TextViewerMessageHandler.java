/*
 * Dispatches the reader screen's chapter navigation messages. It first clears the waiting
 * indicator, except for what 10, which starts a payment. It then switches on the message, using
 * activity.pendingMessage instead whenever that holds one. For what 1 and 8, when a page-turn
 * animation applies, it stores a copy in pendingMessage, steps chapterIndex against the requested
 * direction and turns the page; otherwise it opens the chapter through ChapterLoader. What 10
 * builds a ChapterPaymentCallback whose success posts what 1 or 8 back to the activity's
 * messageHandler.
 */
package com.qd.smreader.bookread.text;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.lrlisten.R;
import com.qd.smreader.bookread.text.textpanel.PendingMessage;
import com.qd.smreader.charge.model.ChargeInfo;
import com.qd.smreader.common.MessageUtil;
import com.qd.smreader.download.NetworkState;
import com.qd.smreader.payment.PaymentEntity;
import com.qd.smreader.util.DisplayUtils;
import com.qd.smreader.zone.VipReadTracker;
import com.qd.smreader.zone.novelzone.ChapterLoader;
import com.qd.smreader.zone.novelzone.DisplayChapterInfo;
import com.qd.smreaderlib.util.LogUtil;

final class TextViewerMessageHandler extends Handler {
    final TextViewerActivity activity;

    TextViewerMessageHandler(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        // What 10 keeps the waiting state because that case shows its own with showWaiting(2).
        if (message.what != 10) {
            this.activity.hideWaiting();
            if (this.activity.textView != null) {
                this.activity.textView.setWaiting(false);
            }
        }

        // A message deferred during a page-turn animation takes precedence
        Message packMessage = (this.activity.pendingMessage == null || this.activity.pendingMessage.getMessage() == null) ? message : this.activity.pendingMessage.getMessage();
        // What 1 and 8 skip this refresh because they change chapterIndex first; the what-1
        // deferral calls updateChapterState itself after its index step.
        if (packMessage.what != 1 && packMessage.what != 8) {
            this.activity.updateChapterState();
        }
        ChapterRequest chapterRequest;
        switch (packMessage.what) {
            // Resets the read position to 0, then falls through into the -2 handling.
            case -1:
                this.activity.setReadPosition(0);
            case -2:
                // With page turning and animation available the view turns forward (turnPage(2));
                // otherwise openNextChapter(false, 0) is tried, and the in-from-right transition
                // plays only when it returns true.
                if (this.activity.isPageTurnEnabled() && this.activity.textView != null && this.activity.textView.isAnimationEnabled()) {
                    this.activity.textView.turnPage(2);
                } else if (this.activity.openNextChapter(false, 0)) {
                    this.activity.playTransition(R.anim.in_from_right);
                    return;
                }
                return;
            case 1: {
                chapterRequest = (ChapterRequest) packMessage.obj;
                int autoPlayBook = chapterRequest.getAutoPlayBook();
                // Opens at once when any of these holds: auto-play mode, no text view, animation
                // off, the request wants no animation, or auto scrolling; otherwise the load is
                // deferred below.
                if (this.activity.isAutoPlayMode(chapterRequest.getAutoPlayBook()) || this.activity.textView == null || !this.activity.textView.isAnimationEnabled() || !chapterRequest.isNeedAnim() || this.activity.isAutoScrolling()) {
                    this.activity.loadedChapterIndex = this.activity.chapterIndex;
                    String url = chapterRequest.getUrl();
                    boolean isAutoScroll = chapterRequest.isAutoScroll();
                    // Chapter URLs containing "/vip/" are reported to VipReadTracker before
                    // opening.
                    if (!TextUtils.isEmpty(url) && url.contains("/vip/")) {
                        VipReadTracker.onVipChapter();
                    }
                    String key_primeval_url = this.activity.getIntent().getStringExtra("key_primeval_url");
                    // With a key_primeval_url extra, openChapterFromUrl gets -2 for next, -1 for
                    // an animated previous and 0 otherwise, the same -2/-1 values case 4 passes to
                    // loadChapterAt; without it, plain openChapter is used.
                    if (key_primeval_url != null) {
                        if (chapterRequest.isNext()) {
                            ChapterLoader.openChapterFromUrl(this.activity, url, this.activity.chapterIndex, this.activity.bookName, this.activity.bookId, this.activity.fromSource, key_primeval_url, isAutoScroll, -2, autoPlayBook);
                        } else if (!chapterRequest.isPrevious() || !chapterRequest.isNeedAnim()) {
                            ChapterLoader.openChapterFromUrl(this.activity, url, this.activity.chapterIndex, this.activity.bookName, this.activity.bookId, this.activity.fromSource, key_primeval_url, isAutoScroll, 0, autoPlayBook);
                        } else {
                            ChapterLoader.openChapterFromUrl(this.activity, url, this.activity.chapterIndex, this.activity.bookName, this.activity.bookId, this.activity.fromSource, key_primeval_url, isAutoScroll, -1, autoPlayBook);
                        }
                    } else {
                        ChapterLoader.openChapter(this.activity, url, this.activity.chapterIndex, this.activity.bookName, this.activity.bookId, this.activity.fromSource);
                    }
                    // The activity is finished unless key_primeval_url is set, the URL ends with
                    // ".txt" or ".NDE", and the network is connected.
                    if (!((key_primeval_url == null || (!url.endsWith(".txt") && !url.endsWith(".NDE"))) ? false : DisplayUtils.isNetworkConnected(this.activity))) {
                        this.activity.finish();
                        return;
                    }
                    return;
                }
                // Defer loading until the page-turn animation has finished
                this.activity.pendingMessage = new PendingMessage(null);
                // A copy is stored because Looper recycles the incoming Message after
                // handleMessage returns; the copy keeps what and the ChapterRequest obj.
                Message copy = new Message();
                copy.what = packMessage.what;
                copy.obj = packMessage.obj;
                this.activity.pendingMessage.setMessage(copy);
                if (chapterRequest.isNext()) {
                    // chapterIndex moves against the request: a next request at index 6 drops to 5
                    // and the page turns forward (turnPage(2)); a previous request raises it and
                    // uses turnPage(1).
                    this.activity.chapterIndex--;
                    this.activity.textView.turnPage(2);
                } else {
                    this.activity.chapterIndex++;
                    this.activity.textView.turnPage(1);
                }
                this.activity.updateChapterState();
                return;
            }
            case 2: {
                ChargeInfo chargeInfo = (ChargeInfo) packMessage.obj;
                // The path is set and the charge dialog shown only when download info exists; the
                // waiting helper is dismissed either way.
                if (!(chargeInfo == null || chargeInfo.getDownloadInfo() == null)) {
                    chargeInfo.setPath(chargeInfo.getDownloadInfo().getPath());
                    chargeInfo.getDialog().show();
                }
                this.activity.waitingHelper.dismiss();
                return;
            }
            case 3:
                MessageUtil.showToast(R.string.toast_msg_download_index_fail);
                return;
            case 4: {
                chapterRequest = (ChapterRequest) packMessage.obj;
                String chapterNumber = chapterRequest.getChapterNumber();
                if (chapterRequest.isNext()) {
                    // chapterNumber is parsed as a decimal int, so a non-numeric string throws
                    // NumberFormatException; a request that is neither next nor previous is
                    // ignored.
                    this.activity.loadChapterAt(Integer.parseInt(chapterNumber), chapterRequest.isAutoScroll(), -2, chapterRequest.getAutoPlayBook());
                    return;
                } else if (chapterRequest.isPrevious()) {
                    this.activity.loadChapterAt(Integer.parseInt(chapterNumber), chapterRequest.isAutoScroll(), -1, chapterRequest.getAutoPlayBook());
                    return;
                } else {
                    return;
                }
            }
            case 5:
                this.activity.refreshContent();
                return;
            case 6:
                MessageUtil.showToast(NetworkState.isConnected() ? R.string.network_error : R.string.common_message_netConnectFail);
                return;
            case 8: {
                LogUtil.e("\tcase MSG_ONLINEHANDLER_SUCCESS_PAY_SUCCESS:");
                // onPaySuccess runs for every what-8 message, whether the chapter opens now or is
                // deferred.
                this.activity.onPaySuccess();
                chapterRequest = (ChapterRequest) packMessage.obj;
                ChargeInfo info = chapterRequest.getChargeInfo();
                if (this.activity.isAutoPlayMode(chapterRequest.getAutoPlayBook()) || this.activity.textView == null || !this.activity.textView.isAnimationEnabled() || !chapterRequest.isNeedAnim() || this.activity.isAutoScrolling()) {
                    this.activity.loadedChapterIndex = this.activity.chapterIndex;
                    boolean isAutoScroll = chapterRequest.isAutoScroll();
                    int autoPlayBook = chapterRequest.getAutoPlayBook();
                    String key_primeval_url = this.activity.getIntent().getStringExtra("key_primeval_url");
                    if (key_primeval_url != null) {
                        // The last argument is -1 only for an animated previous request and 0
                        // otherwise, so next requests get 0 here, unlike the -2 of case 1.
                        ChapterLoader.openPaidChapter(this.activity, info.getUrl(), this.activity.chapterIndex, this.activity.bookName, this.activity.bookId, this.activity.fromSource, key_primeval_url, info.getChapterName(), isAutoScroll, autoPlayBook, (!chapterRequest.isPrevious() || !chapterRequest.isNeedAnim()) ? 0 : -1);
                        return;
                    } else {
                        ChapterLoader.openChapter(this.activity, info.getUrl(), this.activity.chapterIndex, this.activity.bookName, this.activity.bookId, this.activity.fromSource);
                        return;
                    }
                }
                // Defer loading until the page-turn animation has finished
                this.activity.pendingMessage = new PendingMessage(null);
                Message copy = new Message();
                copy.what = packMessage.what;
                copy.obj = packMessage.obj;
                this.activity.pendingMessage.setMessage(copy);
                // Same deferral as in case 1, but without an updateChapterState call afterwards.
                if (chapterRequest.isNext()) {
                    this.activity.chapterIndex--;
                    this.activity.textView.turnPage(2);
                    return;
                }
                this.activity.chapterIndex++;
                this.activity.textView.turnPage(1);
                return;
            }
            case 10: {
                Bundle data = (Bundle) packMessage.obj;
                // Reads the bundle's payment entity, URL, chapter and navigation options;
                // chargeInfo comes back through getSerializable.
                PaymentEntity entity = (PaymentEntity) data.get("entity");
                String url = data.getString("url");
                DisplayChapterInfo chapter = (DisplayChapterInfo) data.get("chapter");
                boolean isAutoScroll = data.getBoolean("isAutoScroll");
                boolean isNeedAnim = data.getBoolean("isNeedAnim");
                int autoPlayBook = data.getInt("autoPlayBook");
                boolean jumpToNext = data.getBoolean("jumpToNext");
                ChargeInfo chargeInfo = (ChargeInfo) data.getSerializable("chargeInfo");
                ChapterPaymentCallback callback = new ChapterPaymentCallback(this, this.activity, entity, chargeInfo, jumpToNext, isAutoScroll, autoPlayBook, isNeedAnim);
                // The download path is "/download/" plus the encoded download name, falling back
                // to the chapter name when the download name is empty.
                callback.setDownloadPath("/download/" + DisplayUtils.encodeFileName(TextUtils.isEmpty(chapter.getDownloadName()) ? chapter.getName() : chapter.getDownloadName()));
                this.activity.showWaiting(2);
                // If start returns false, waiting is hidden at once; otherwise it stays until
                // ChapterPaymentCallback's onSuccess or onError hides it.
                if (!callback.start(url)) {
                    this.activity.hideWaiting();
                    return;
                }
                return;
            }
            default:
                return;
        }
    }

}
