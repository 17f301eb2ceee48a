/*
 * Carries one chapter purchase. The url, name, price and download location are fixed at
 * construction, while path, payment result and dialog are filled in later. The object is
 * Serializable, but the dialog is transient, so it comes back null after deserialization.
 * getChargeStatus reduces the stored result to 1 or 0.
 */
package com.qd.smreader.charge.model;

import android.app.Dialog;

import java.io.Serializable;

/**
 * What buying one chapter takes and gives: the chapter (url, name, price), where its text goes,
 * the purchase dialog shown for it, and the result of the payment.
 */
public class ChargeInfo implements Serializable {
    private final String url;
    private final String chapterName;
    private final String price;
    private final DownloadInfo downloadInfo;
    /**
     * Separate from downloadInfo's path; setPath does not change that one.
     */
    private String path;
    private int chargeResult;
    /**
     * Transient because a Dialog cannot be serialized with the rest.
     */
    private transient Dialog dialog;

    /** Where the chapter's text is downloaded. */
    public static class DownloadInfo implements Serializable {
        private final String path;

        public DownloadInfo(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }

    public ChargeInfo(String url, String chapterName, String price, String downloadPath) {
        this.url = url;
        this.chapterName = chapterName;
        this.price = price;
        this.downloadInfo = new DownloadInfo(downloadPath);
    }

    public String getUrl() {
        return url;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getPrice() {
        return price;
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /** The purchase dialog for this chapter. */
    public Dialog getDialog() {
        return dialog;
    }

    /** The payment's result: 1 paid, 0 not. */
    public void setChargeResult(int chargeResult) {
        this.chargeResult = chargeResult;
    }

    /** 1 when the chapter is bought, else 0. */
    public int getChargeStatus() {
        // Any value other than 1 reads as 0; for example, setChargeResult(2) gives 0.
        return chargeResult == 1 ? 1 : 0;
    }
}
