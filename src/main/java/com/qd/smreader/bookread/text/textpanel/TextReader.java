/*
 * Holds the chapter's text and its split into fixed groups of linesPerPage lines. setText empties
 * the lines, and layout() must run afterwards to rebuild them; until then there is one page,
 * starting at 0. setPage records the page's start offset in anchor, and layout() maps that offset
 * back to a page. That way a new font size or view size keeps the reader near the same text.
 */
package com.qd.smreader.bookread.text.textpanel;

import android.graphics.Paint;

import java.util.Arrays;

/**
 * The open chapter's text split into lines and pages that fit the view. Every place is a char
 * offset into the text: a line covers [lineStart, lineEnd), a page covers [start, end), and a
 * page ends where the next one starts (the last ends at the text's length).
 */
public class TextReader {
    private String text = "";
    private int chapterCount = 1;
    private int[] lineStarts = new int[0];
    private int[] lineEnds = new int[0];
    private int linesPerPage = 1;
    private int page;
    /** The start of the page to keep in view when the text is laid out again. */
    private int anchor;

    /** A page's bounds, as char offsets. */
    public static final class PageInfo {
        private final int start;
        private final int end;

        PageInfo(int start, int end) {
            this.start = start;
            this.end = end;
        }

        public int getStartLocation() {
            return start;
        }

        public int getEndLocation() {
            return end;
        }
    }

    /** Sets the chapter's text and the book's chapter count; the pages are laid out by layout(). */
    public void setText(String text, int chapterCount) {
        // Removing \r makes CRLF break like \n alone; all offsets refer to the stripped text.
        this.text = text.replace("\r", "");
        this.chapterCount = chapterCount;
        // page and anchor are not reset here, so the next layout picks the page that holds the old
        // anchor offset in the new text.
        lineStarts = new int[0];
        lineEnds = new int[0];
    }

    public String getText() {
        return text;
    }

    public boolean hasText() {
        return text.length() > 0;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    /**
     * Breaks the text into lines no wider than width with paint, and lines into pages of
     * height / lineHeight lines. The page holding the former page start stays current.
     */
    public void layout(Paint paint, float width, float height, float lineHeight) {
        int[] starts = new int[16];
        int[] ends = new int[16];
        int count = 0;
        int length = text.length();
        int pos = 0;
        while (pos < length) {
            // Each \n ends a paragraph and belongs to no line, and an empty paragraph gives no
            // line. Example: "ab\n\ncd" gives the lines [0,2) and [4,6).
            int lineBreak = text.indexOf('\n', pos);
            int paragraphEnd = lineBreak < 0 ? length : lineBreak;
            while (pos < paragraphEnd) {
                // The minimum of 1 ensures progress when a single character is wider than width
                // and breakText returns 0.
                int fit = Math.max(1, paint.breakText(text, pos, paragraphEnd, true, width, null));
                // The arrays double in size when full, and are trimmed to count below.
                if (count == starts.length) {
                    starts = Arrays.copyOf(starts, count * 2);
                    ends = Arrays.copyOf(ends, count * 2);
                }
                starts[count] = pos;
                ends[count++] = pos + fit;
                pos += fit;
            }
            pos = paragraphEnd + 1;
        }
        lineStarts = Arrays.copyOf(starts, count);
        lineEnds = Arrays.copyOf(ends, count);
        // Example: a 600px height with 60px lines gives 10 lines per page; a page never has fewer
        // than 1.
        linesPerPage = Math.max(1, (int) (height / lineHeight));
        page = pageOf(anchor);
    }

    public int getPageCount() {
        // Rounds up: 23 lines at 10 per page gives 3 pages. With no lines there is still 1 page.
        return Math.max(1, (lineStarts.length + linesPerPage - 1) / linesPerPage);
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        // Clamps into 0..pageCount-1 and moves the anchor to that page's start.
        this.page = Math.max(0, Math.min(page, getPageCount() - 1));
        anchor = getPageStart(this.page);
    }

    /** The page that holds the char offset. */
    public int pageOf(int offset) {
        int p = 0;
        // Walks forward page by page. An offset before page 1's start gives 0, and one past every
        // start gives the last page.
        while (p + 1 < getPageCount() && getPageStart(p + 1) <= offset) {
            p++;
        }
        return p;
    }

    public int getPageStart(int page) {
        int line = page * linesPerPage;
        // Page 0 always starts at 0. A page past the last line starts at the text's length.
        return line == 0 || lineStarts.length == 0 ? 0 : line < lineStarts.length ? lineStarts[line] : text.length();
    }

    public int getPageEnd(int page) {
        return page + 1 < getPageCount() ? getPageStart(page + 1) : text.length();
    }

    /** The current page's bounds. */
    public PageInfo getPageInfo() {
        return new PageInfo(getPageStart(page), getPageEnd(page));
    }

    /** The page's first line and the line after its last, as indexes for getLineStart/getLineEnd. */
    public int getFirstLine(int page) {
        // Clamping makes an out-of-range page an empty line range, so drawPage draws nothing for
        // it.
        return Math.min(page * linesPerPage, lineStarts.length);
    }

    public int getLastLine(int page) {
        return Math.min((page + 1) * linesPerPage, lineStarts.length);
    }

    public int getLineStart(int line) {
        return lineStarts[line];
    }

    public int getLineEnd(int line) {
        return lineEnds[line];
    }
}
