/*
 * Parses a catalog JSON once, in the constructor, into read-only fields and a list of
 * DisplayChapterInfo that getCount and get index into.
 */
package com.qd.smreader.zone.novelzone;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An online book's catalog, read from the server's JSON: book id, name, author, comment page
 * address and its chapters.
 */
public class ChapterList {
    public final String bookId;
    public final String bookName;
    public final String author;
    public final String commentUrl;
    private final List<DisplayChapterInfo> chapters = new ArrayList<>();

    public ChapterList(JSONObject json) throws Exception {
        // id, name and chapters are required, so a missing one makes getString or getJSONArray
        // throw; author and comment fall back to empty text.
        bookId = json.getString("id");
        bookName = json.getString("name");
        author = json.optString("author");
        commentUrl = json.optString("comment");
        JSONArray array = json.getJSONArray("chapters");
        for (int i = 0; i < array.length(); i++) {
            JSONObject chapter = array.getJSONObject(i);
            // Chapter ids count from 1: entry 0 of book 1001 gets id "1" and download name
            // "1001_1". A missing price reads "0" and a missing chargeType reads 0, the free type.
            chapters.add(new DisplayChapterInfo(String.valueOf(i + 1), chapter.getString("name"), chapter.getString("url"),
                    chapter.optString("price", "0"), chapter.optInt("chargeType"), bookId + "_" + (i + 1)));
        }
    }

    public int getCount() {
        return chapters.size();
    }

    public DisplayChapterInfo get(int index) {
        return chapters.get(index);
    }
}
