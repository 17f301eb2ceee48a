/*
 * Splits the current page's text into sentences from a start offset and loads them, with their
 * chapter offsets, into SpeakSegments. next records where the scan stopped and atEnd whether the
 * chapter had nothing left.
 */
package com.qd.smreader.bookread.text.textpanel;

import com.qd.smreader.bookread.text.position.TextPosition;
import com.qd.smreader.tts.SpeakSegments;

/**
 * 听书的文字来源：从阅读位置起把当前页的句子（最后一句可能跨到下一页）交给 SpeakSegments，并记住读到哪里。
 */
public class ListenHelper {

    private static final String SENTENCE_ENDS = "。！？!?；;…\n";
    private static final String CLOSING_MARKS = "”’\"'」』）)";

    private final TextDraw textDraw;
    /** 下一句在章节中的起点。 */
    private int next;
    /** 上次取句子时这一章已经没有要读的了。 */
    private boolean atEnd;

    ListenHelper(TextDraw textDraw) {
        this.textDraw = textDraw;
    }

    /** 页面正在翻动，这时不开始朗读。 */
    public boolean isBusy() {
        return !textDraw.isSpeakReady();
    }

    /**
     * 从 pos 到本页末尾的句子装进 segments；pos 为 null 时接着上次读到的地方，朗读停下过（segments 已清空）
     * 则从阅读位置读起；位置不在本页时从本页开头读。本页已读完时返回 false。
     */
    public boolean fillSegments(SpeakSegments segments, TextPosition pos) {
        TextReader reader = textDraw.getReader();
        String text = reader.getText();
        TextReader.PageInfo page = reader.getPageInfo();
        // An explicit pos wins; otherwise next is used while segments still hold text, and the
        // reading position once they are empty.
        int from = pos != null ? (int) pos.getOffset() : segments.text.length() > 0 ? next : (int) textDraw.getReadPosition();
        if (from < page.getStartLocation() || from > page.getEndLocation()) {
            from = page.getStartLocation();
        }
        segments.reset();
        // Only a sentence's start must lie inside the page, so the last sentence may run past the
        // page end.
        while (from < page.getEndLocation()) {
            int end = from;
            // end++ in the condition includes the ending mark; for "好。”下" from 0 the loop stops at
            // end 2, and the next loop takes ” to give end 3, the sentence "好。”".
            while (end < text.length() && SENTENCE_ENDS.indexOf(text.charAt(end++)) < 0) {
            }
            while (end < text.length() && CLOSING_MARKS.indexOf(text.charAt(end)) >= 0) {
                end++;
            }
            // Whitespace-only runs are not queued, but from still moves past them.
            if (text.substring(from, end).trim().length() > 0) {
                segments.add(text.substring(from, end), from);
            }
            from = end;
        }
        next = from;
        // atEnd is set only when nothing was collected and the scan reached the end of the chapter
        // text.
        atEnd = segments.text.length() == 0 && from >= text.length();
        return segments.text.length() > 0;
    }

    /** 这一章已经读完：上次取句子时已到章末。 */
    public boolean isAtEnd() {
        return atEnd;
    }
}
