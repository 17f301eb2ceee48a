/*
 * Joins sentences into one text for the speech engine and maps each character back to its chapter
 * position. Adding "ab" at 10 and "cde" at 40 gives text "abcde", positions [10,11,40,41,42] and
 * sentence starts [0,2].
 */
package com.qd.smreader.tts;

import java.util.ArrayList;

/**
 * 一次交给引擎朗读的文字：若干句子依次接成 text；记下 text 中每个字在章节中的位置和每句从 text 的哪个字开始。
 * 引擎报告读到 text 的第几个字，高亮从这一句的开头到这个字为止。
 */
public class SpeakSegments {

    /** 交给引擎的文字。 */
    public final StringBuilder text = new StringBuilder();
    /** text 中每个字在章节中的位置。 */
    private final ArrayList<Integer> positions = new ArrayList<>();
    /** 每句在 text 中的起点，从小到大。 */
    private final ArrayList<Integer> sentences = new ArrayList<>();

    public void reset() {
        text.setLength(0);
        positions.clear();
        sentences.clear();
    }

    /** 添加一句：它的文字和它在章节中的起点。 */
    public void add(CharSequence sentence, int start) {
        // The sentence start is recorded before appending, so it equals the index of the
        // sentence's first character in text.
        sentences.add(text.length());
        text.append(sentence);
        for (int i = 0; i < sentence.length(); i++) {
            positions.add(start + i);
        }
    }

    /** 引擎报告的 offset 处的字在 text 中的序号，超出文字时为 -1。 */
    public int indexOfOffset(int offset) {
        // The engine's offset is used directly as a text index; only its range is checked.
        return offset >= 0 && offset < text.length() ? offset : -1;
    }

    /** 第 index 个字所在句子的第一个字的序号，没有时为 -1。 */
    public int wordIndexOf(int index) {
        // Scans the sentence starts from the last one back. In the example, index 3 returns 2,
        // while an index outside text returns -1.
        for (int i = sentences.size() - 1; i >= 0 && index >= 0 && index < text.length(); i--) {
            if (sentences.get(i) <= index) {
                return sentences.get(i);
            }
        }
        return -1;
    }

    /** 第 index 个字在章节中的位置。 */
    public int getStart(int index) {
        // index must lie inside text, for instance a value that indexOfOffset did not turn into
        // -1.
        return positions.get(index);
    }

    /** 第 index 个字在章节中的终点（不含）。 */
    public int getEnd(int index) {
        return positions.get(index) + 1;
    }
}
