package com.qd.smreader.tts;

import android.content.DialogInterface;

final class ConfirmClickListener
        implements DialogInterface.OnClickListener {
    final ListenController owner;
    private final SpeechPlayer segment;

    ConfirmClickListener(ListenController owner, SpeechPlayer segment) {
        this.owner = owner;
        this.segment = segment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if ((this.segment != null) && (!ListenController.isPlayerActive(this.segment))) {
            owner.restartNeeded = true;
            this.segment.ensureComponent();
        }
        dialog.dismiss();
    }
}
