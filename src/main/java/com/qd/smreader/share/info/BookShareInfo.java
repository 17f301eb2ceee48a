/*
 * Holds the details of one book offered for sharing: title, author, cover, link, summary, counts,
 * key, label and position, filled through setters, of which only title, author, cover and url have
 * getters. It is serializable, and clone returns a shallow copy of every field, or null if the
 * clone exception is caught.
 */
package com.qd.smreader.share.info;

import android.text.TextUtils;

import com.qd.smreader.common.StringUtils;

import java.io.Serializable;

public final class BookShareInfo implements Serializable, Cloneable {
    private String author;
    private int chapterCount;
    private String cover;
    private String key;
    private String label;
    private int position;
    private String summary;
    private String title;
    private String url;
    private boolean visible = false;
    private boolean enabled = false;
    private int wordCount;

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getAuthor() {
        return this.author;
    }

    public final void setAuthor(String author) {
        this.author = author;
    }

    public final String getCover() {
        return this.cover;
    }

    public final void setCover(String cover) {
        this.cover = cover;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    public final void setSummary(String summary) {
        // TextUtils.isEmpty is true for both null and "", so those values are stored unchanged;
        // only a non-empty summary goes through StringUtils.convert.
        if (!TextUtils.isEmpty(summary)) {
            this.summary = StringUtils.convert(summary);
        } else {
            this.summary = summary;
        }
    }

    public final void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    @Override
    public final Object clone() {
        try {
            // Object.clone copies each field as it stands, so the copy shares the same String
            // instances.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final void setLabel(String label) {
        this.label = label;
    }
}
