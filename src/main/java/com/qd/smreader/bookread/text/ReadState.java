/*
 * A plain snapshot that the reader fills from its current chapter and page start.
 */
package com.qd.smreader.bookread.text;

/**
 * Where the reader stands: chapter and the char offset of the page start.
 */
final class ReadState {
    int chapterIndex;
    int location;
}
