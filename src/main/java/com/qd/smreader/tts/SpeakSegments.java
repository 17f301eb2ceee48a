package com.qd.smreader.tts;

import java.util.ArrayList;

/**
 * 一次交给引擎朗读的文字：若干句子依次接成 text，每句记下它在 text 中的起点和在章节中的位置 [start, end)。
 */
public class SpeakSegments {

    /** 交给引擎的文字。 */
    public final StringBuilder text = new StringBuilder();
    /** 每句 {text 中的起点, 章节中的起点, 章节中的终点}。 */
    private final ArrayList<int[]> pieces = new ArrayList<>();

    public void reset() {
        text.setLength(0);
        pieces.clear();
    }

    /** 添加一句：它的文字和它在章节中的位置 [start, end)。 */
    public void add(CharSequence sentence, int start, int end) {
        pieces.add(new int[]{text.length(), start, end});
        text.append(sentence);
    }

    /** text 中 offset 处的字所在句子的序号，不在文字内时为 -1。 */
    public int indexOfOffset(int offset) {
        for (int i = pieces.size() - 1; i >= 0 && offset < text.length(); i--) {
            if (offset >= pieces.get(i)[0]) {
                return i;
            }
        }
        return -1;
    }

    /** 第 index 句要高亮的句子：即它本身，没有这一句时为 -1。 */
    public int wordIndexOf(int index) {
        return index >= 0 && index < pieces.size() ? index : -1;
    }

    /** 第 index 句在章节中的起点。 */
    public int getStart(int index) {
        return pieces.get(index)[1];
    }

    /** 第 index 句在章节中的终点（不含）。 */
    public int getEnd(int index) {
        return pieces.get(index)[2];
    }
}
