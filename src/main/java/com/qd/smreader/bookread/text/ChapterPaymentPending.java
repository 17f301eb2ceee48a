package com.qd.smreader.bookread.text;

import android.app.Activity;

import com.qd.smreader.charge.model.ChargeInfo;
import com.qd.smreader.payment.PaymentEntity;

/**
 * Stand-in until the recharge issue lands (ResultMessage, the pay poster): the real
 * ChapterPaymentCallback is left out of the build till then, and no payment starts.
 */
final class ChapterPaymentCallback {

    ChapterPaymentCallback(TextViewerMessageHandler handler, Activity activity, PaymentEntity paymentEntity, ChargeInfo chargeInfo, boolean jumpToNext, boolean isAutoScroll, int autoPlayBook, boolean isNeedAnim) {
    }

    void setDownloadPath(String path) {
    }

    boolean start(String url) {
        return false;
    }
}
