/*
 * Confirms the tone dialog. ToneSelectListener only moves indexSelected, and this listener
 * compares it with indexLast, the tone already in use. Only a real change parses the chosen JSON
 * entry, updates the tone and tells the menu's listener.
 */
package com.qd.smreader.setting.listen;

import android.content.DialogInterface;

import com.qd.smreader.tts.ReadTonesSettings;

import org.json.JSONArray;
import org.json.JSONException;

final class ToneConfirmListener implements DialogInterface.OnClickListener {
    final ListenMenu listenMenu;
    private final JSONArray tones;

    ToneConfirmListener(ListenMenu listenMenu, JSONArray tones) {
        this.listenMenu = listenMenu;
        this.tones = tones;
    }

    /**
     * A tone other than the current one becomes the voice of the selected slot (or selects the slot
     * that already has it), and reading goes on in it.
     */
    public final void onClick(DialogInterface dialog, int which) {
        // Confirming the tone already in use does nothing except close the dialog.
        if (this.listenMenu.indexSelected != this.listenMenu.indexLast) {
            try {
                // indexSelected is the row picked in the dialog and also the index into tones, so
                // the rows and the array must be in the same order.
                this.listenMenu.updateTone(ReadTonesSettings.parseToneIndex(tones.getJSONObject(this.listenMenu.indexSelected)));
                // indexLast changes only after the parse and update succeed, so a failed entry is
                // tried again on the next confirm.
                this.listenMenu.indexLast = this.listenMenu.indexSelected;
                if (this.listenMenu.listener != null)
                    this.listenMenu.listener.onToneChanged();
            } catch (JSONException e) {
                // A bad entry is only logged; the tone stays the same and the dialog still closes.
                e.printStackTrace();
            }
        }
        dialog.dismiss();
    }
}
