/*
 * Holds one catalog entry as immutable fields set in the constructor. Because it is Serializable,
 * it can be put into an Intent or Bundle extra.
 */
package com.qd.smreader.zone.novelzone;

import java.io.Serializable;

/**
 * A chapter of an online book as its catalog lists it: name, url (relative to the server), price
 * and charge type (0 free, 1 paid by chapter).
 */
public class DisplayChapterInfo implements Serializable {
    private final String id;
    private final String name;
    private final String url;
    private final String price;
    private final int chargeType;
    private final String downloadName;

    /**
     * ChapterList passes the 1-based position as id, so id and the number in downloadName always
     * agree for catalog entries; price stays text, as the JSON gives it.
     */
    public DisplayChapterInfo(String id, String name, String url, String price, int chargeType, String downloadName) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.price = price;
        this.chargeType = chargeType;
        this.downloadName = downloadName;
    }

    /** Whether a chapter of this charge type is free to read. */
    public static boolean isFreeType(int chargeType) {
        // Only 0 is free; 1 and any other value count as not free.
        return chargeType == 0;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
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

    /** The name its text file is downloaded under ("BOOKID_NUMBER"). */
    public String getDownloadName() {
        return downloadName;
    }
}
