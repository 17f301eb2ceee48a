/*
 * Runs one purchase in fixed steps. start checks for an existing file, then posts the book,
 * chapter and price. answer reads the server's reply; on result 1 it marks the entity paid and
 * downloads the text on a worker thread. Subclasses supply the file check and the three outcome
 * callbacks. setDownloadPath must be called before the reply arrives, because the worker reads the
 * path then.
 */
package com.qd.smreader.payment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.nd.a.a.a_2;
import com.qd.a.a.b.HttpPoster;
import com.qd.a.a.b.b_2;
import com.qd.smreader.common.ResultMessage;
import com.qd.smreader.zone.novelzone.ChapterLoader;
import com.qd.smreader.zone.recharge.PayDialogManager;
import com.qd.smreaderlib.d.KeyValues;
import com.qd.smreaderlib.util.file.PathUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import c.f;

/**
 * Buys one chapter: posts the purchase to the pay server, and once the answer says paid (result 1)
 * downloads the chapter's text to the download path. The outcomes come on the main thread:
 * onSuccess; onPayFailed when the answer is a recharge message (its recharge dialog is opened
 * first); onError when the post or the download fails. A chapter whose file is already there is
 * not paid again (checkDownloaded).
 */
public abstract class PaymentTask {
    protected final Activity activity;
    protected final PaymentEntity entity;
    private String downloadPath;

    public PaymentTask(Activity activity, PaymentEntity entity) {
        this.activity = activity;
        this.entity = entity;
    }

    public abstract boolean checkDownloaded(PaymentEntity entity);

    public abstract void onSuccess(PaymentEntity entity);

    public abstract void onPayFailed(ResultMessage message, PaymentEntity entity);

    public abstract void onError(ResultMessage message);

    /** Where the chapter's text goes, relative to the app's folder (".txt" is added). */
    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    /** Starts the purchase at the pay address; false when it cannot start. */
    public boolean start(String url) {
        // If the chapter is already downloaded, onSuccess runs at once, inside start, with no
        // request and no payment.
        if (checkDownloaded(entity)) {
            onSuccess(entity);
            return true;
        }
        String data;
        try {
            // Builds the request JSON from comma-separated Key:value pairs. Any failure here ends
            // start with false and no callback.
            data = KeyValues.toJson("BookId:" + entity.getBookId() + ",ChapterId:" + entity.getChapterId() + ",Price:" + entity.getPrice(), ",").toString();
        } catch (Exception e) {
            return false;
        }
        HttpPoster.post(url, data, new b_2() {
            @Override
            public void onError(f call, Exception e, int id) {
                // A failed post reports onError with no message.
                PaymentTask.this.onError(null);
            }

            @Override
            public void onResponse(a_2 response, int id) {
                answer(response.body);
            }
        });
        // True means only that the request went out; the outcome arrives later through the
        // callbacks.
        return true;
    }

    private void answer(String body) {
        try {
            JSONObject json = new JSONObject(body);
            // A missing result reads as 0, so any answer without result 1 counts as not paid.
            if (json.optInt("result") != 1) {
                ResultMessage message = new ResultMessage(json);
                // Opens the pay dialog built from the answer, with a click listener that does
                // nothing, before calling onPayFailed.
                PayDialogManager.getInstance().buildDialog(activity, message, (dialog, which) -> { }, true, null);
                onPayFailed(message, entity);
                return;
            }
        } catch (Exception e) {
            // A body that isn't JSON, or a message that can't be built from it, reports onError
            // with no message.
            onError(null);
            return;
        }
        // Marked paid before the download, so an onError after this point still leaves
        // chargeResult at 1.
        entity.setChargeResult(1);
        // Bound to the main looper whatever thread answer runs on, so the outcomes posted below
        // reach the main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ChapterLoader.download(entity.getUrl(), new File(PathUtils.getAbsolutePath(ChapterLoader.getChapterFileName(downloadPath))));
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            onSuccess(entity);
                        }
                    });
                } catch (IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            onError(null);
                        }
                    });
                }
            }
        }).start();
    }
}
