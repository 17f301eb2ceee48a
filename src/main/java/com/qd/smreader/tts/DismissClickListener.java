/*
 * Negative button of the exit-listen-mode dialog; it only closes the dialog and leaves playback
 * untouched.
 */
package com.qd.smreader.tts;

import android.content.DialogInterface;

final class DismissClickListener
        implements DialogInterface.OnClickListener {
    final ListenController owner;

    DismissClickListener(ListenController owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
