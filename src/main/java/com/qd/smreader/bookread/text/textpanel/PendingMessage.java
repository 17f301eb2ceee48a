/*
 * Keeps one android.os.Message so it can be set aside and handed back later; setMessage swaps the
 * held message in place.
 */
package com.qd.smreader.bookread.text.textpanel;

import android.os.Message;

/**
 * A reader message held back until the running page turn ends.
 */
public class PendingMessage {
    private Message message;

    public PendingMessage(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }
}
