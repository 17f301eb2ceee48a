/*
 * A mutable value object that the reader fills before sending it in a message. Once set, the two
 * direction flags exclude each other: setNext clears previous and setPrevious clears next, while a
 * fresh request has both false. Which of url, chargeInfo or chapter number is set depends on the
 * sender; the others stay null.
 */
package com.qd.smreader.bookread.text;

import com.qd.smreader.charge.model.ChargeInfo;

/**
 * A request to open a chapter, carried by the reader's messages 1, 4 and 8: which way it goes
 * (next, previous or neither), the chapter (url, number or paid ChargeInfo) and how to show it.
 */
final class ChapterRequest {
    private boolean next;
    private boolean previous;
    private boolean autoScroll;
    private int autoPlayBook;
    private boolean needAnim;
    private String url;
    private ChargeInfo chargeInfo;
    private String chapterNumber;

    void setNext() {
        next = true;
        previous = false;
    }

    void setPrevious() {
        previous = true;
        next = false;
    }

    boolean isNext() {
        return next;
    }

    boolean isPrevious() {
        return previous;
    }

    void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    boolean isAutoScroll() {
        return autoScroll;
    }

    /**
     * 0 means no listening; the reader treats any non-zero value as listen mode.
     */
    void setAutoPlayBook(int autoPlayBook) {
        this.autoPlayBook = autoPlayBook;
    }

    int getAutoPlayBook() {
        return autoPlayBook;
    }

    void setNeedAnim(boolean needAnim) {
        this.needAnim = needAnim;
    }

    boolean isNeedAnim() {
        return needAnim;
    }

    void setUrl(String url) {
        this.url = url;
    }

    String getUrl() {
        return url;
    }

    void setChargeInfo(ChargeInfo chargeInfo) {
        this.chargeInfo = chargeInfo;
    }

    ChargeInfo getChargeInfo() {
        return chargeInfo;
    }

    /** The chapter's number, counted from 1. */
    void setChapterNumber(String chapterNumber) {
        // Kept as a string: the catalog dialog sends its row index plus one, so the first chapter
        // is "1".
        this.chapterNumber = chapterNumber;
    }

    String getChapterNumber() {
        return chapterNumber;
    }
}
