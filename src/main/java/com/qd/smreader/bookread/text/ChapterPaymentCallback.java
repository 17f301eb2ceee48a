/*
 * Handles the result of one chapter purchase. TextViewerMessageHandler builds it from a what-10
 * message and calls start, and the PaymentTask base then calls back into checkDownloaded,
 * onSuccess, onPayFailed or onError. Every callback here clears the activity's isPaying flag,
 * except a false checkDownloaded. On success it fills in the ChargeInfo and posts a ChapterRequest
 * back to the activity's messageHandler, so the chapter is opened there and not here. On failure
 * or error it moves chapterIndex back so the reader state matches the chapter still on screen.
 */
package com.qd.smreader.bookread.text;

import android.app.Activity;

import com.qd.smreader.charge.model.ChargeInfo;
import com.qd.smreader.common.ResultMessage;
import com.qd.smreader.payment.PaymentEntity;
import com.qd.smreader.payment.PaymentTask;
import com.qd.smreader.payment.PurchaseHistory;
import com.qd.smreader.zone.novelzone.ChapterLoader;
import com.qd.smreader.zone.novelzone.DisplayChapterInfo;
import com.qd.smreaderlib.util.file.PathUtils;

import java.io.File;

final class ChapterPaymentCallback extends PaymentTask {
    final TextViewerMessageHandler handler;
    private final ChargeInfo chargeInfo;
    /**
     * Direction of the request that led to the payment: it picks setNext or setPrevious on success
     * and decides which way onError undoes the index step.
     */
    private final boolean jumpToNext;
    private final boolean isAutoScroll;
    private final int autoPlayBook;
    private final boolean isNeedAnim;

    ChapterPaymentCallback(TextViewerMessageHandler handler, Activity activity, PaymentEntity paymentEntity, ChargeInfo chargeInfo, boolean jumpToNext, boolean isAutoScroll, int autoPlayBook, boolean isNeedAnim) {
        super(activity, paymentEntity);
        this.handler = handler;
        this.chargeInfo = chargeInfo;
        this.jumpToNext = jumpToNext;
        this.isAutoScroll = isAutoScroll;
        this.autoPlayBook = autoPlayBook;
        this.isNeedAnim = isNeedAnim;
    }

    @Override
    public final boolean checkDownloaded(PaymentEntity paymentEntity) {
        // Reports whether the chapter file already exists on disk; a false result leaves isPaying
        // as it was.
        if (!new File(PathUtils.getAbsolutePath(paymentEntity.getFileName())).exists()) {
            return false;
        }

        this.handler.activity.isPaying = false;
        return true;
    }

    @Override
    public final void onSuccess(PaymentEntity paymentEntity) {
        this.handler.activity.isPaying = false;
        // Free-type chapters are not added to the purchase history; paid ones are stored under the
        // book id and source, with this single chapter id.
        if (!DisplayChapterInfo.isFreeType(paymentEntity.getChargeType())) {
            PurchaseHistory.addPurchased(this.handler.activity.bookId, paymentEntity.getSource(), new String[]{paymentEntity.getChapterId()});
        }

        // Points chargeInfo at the local chapter file derived from the entity's file name and
        // copies the charge result, so the activity's chargeStatus reflects this purchase.
        this.chargeInfo.setPath(PathUtils.getAbsolutePath(ChapterLoader.getChapterFileName(paymentEntity.getFileName())));
        this.chargeInfo.setChargeResult(paymentEntity.getChargeResult());
        this.handler.activity.chargeStatus = this.chargeInfo.getChargeStatus();
        ChapterRequest chapterRequest = new ChapterRequest();
        if (this.jumpToNext) {
            chapterRequest.setNext();
        } else {
            chapterRequest.setPrevious();
        }
        chapterRequest.setAutoScroll(this.isAutoScroll);
        chapterRequest.setAutoPlayBook(this.autoPlayBook);
        chapterRequest.setNeedAnim(this.isNeedAnim);
        // A price of exactly "0" sends what 1 with only the URL, the plain chapter-open path; any
        // other price string sends what 8 carrying the whole ChargeInfo, which
        // TextViewerMessageHandler opens as a paid chapter.
        if (this.chargeInfo.getPrice().equals("0")) {
            chapterRequest.setUrl(this.chargeInfo.getUrl());
            this.handler.activity.messageHandler.sendMessage(this.handler.activity.messageHandler.obtainMessage(1, chapterRequest));
        } else {
            chapterRequest.setChargeInfo(this.chargeInfo);
            if (this.handler.activity.messageHandler != null) {
                this.handler.activity.messageHandler.sendMessage(this.handler.activity.messageHandler.obtainMessage(8, chapterRequest));
            }
        }
        this.handler.activity.hideWaiting();
    }

    @Override
    public final void onPayFailed(ResultMessage resultMessage, PaymentEntity paymentEntity) {
        // Leaves the waiting state untouched; chapterIndex goes back to the chapter on screen.
        this.handler.activity.isPaying = false;
        this.handler.activity.chapterIndex = this.handler.activity.loadedChapterIndex;
        this.handler.activity.updateChapterState();
    }

    @Override
    public final void onError(ResultMessage resultMessage) {
        this.handler.activity.isPaying = false;
        this.handler.activity.hideWaiting();
        // Undo the chapter step taken before the payment
        if (this.jumpToNext) {
            this.handler.activity.chapterIndex--;
        } else {
            this.handler.activity.chapterIndex++;
        }
        // loadedChapterIndex is set to the restored index so both agree: a forward jump that moved
        // chapterIndex from 5 to 6 ends with both at 5.
        this.handler.activity.loadedChapterIndex = this.handler.activity.chapterIndex;
        this.handler.activity.textView.setWaiting(false);
    }
}
