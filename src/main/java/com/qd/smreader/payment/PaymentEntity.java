/*
 * Carries one chapter purchase through the payment steps. The fields set at construction never
 * change; only chargeResult is written later, by PaymentTask once the server answers paid. Being
 * Serializable, it can be put into an Intent or a Bundle.
 */
package com.qd.smreader.payment;

import java.io.Serializable;

/**
 * One chapter purchase: the book and chapter (and its text's url), its price and charge type, the
 * file its text goes to, and the payment's result once known (1 paid).
 */
public class PaymentEntity implements Serializable {
    private final String bookId;
    private final String chapterId;
    private final String url;
    /**
     * Kept as text, exactly as it goes into the purchase request.
     */
    private final String price;
    private final int chargeType;
    private final String source;
    private final String fileName;
    /**
     * 0 until set; PaymentTask sets it to 1 before downloading.
     */
    private int chargeResult;

    public PaymentEntity(String bookId, String chapterId, String url, String price, int chargeType, String source, String fileName) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.url = url;
        this.price = price;
        this.chargeType = chargeType;
        this.source = source;
        this.fileName = fileName;
    }

    public String getBookId() {
        return bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getUrl() {
        return url;
    }

    public String getPrice() {
        return price;
    }

    public int getChargeType() {
        return chargeType;
    }

    public String getSource() {
        return source;
    }

    /** The chapter's file, relative to the app's folder. */
    public String getFileName() {
        return fileName;
    }

    public int getChargeResult() {
        return chargeResult;
    }

    public void setChargeResult(int chargeResult) {
        this.chargeResult = chargeResult;
    }
}
