/*
 * Handles taps on the two default-tone labels and on the other-tones entry. A tap on a default
 * label selects it on screen, stores it as the selected slot and reports it through onToneChanged.
 * Any other view id opens a single-choice dialog of every tone nickname when more than two tones
 * exist; otherwise it opens the engine's TTS settings.
 */
package com.qd.smreader.setting.listen;

import android.view.View;

import com.app.lrlisten.R;
import com.qd.smreader.common.widget.dialog.AlertDialog;
import com.qd.smreader.tts.ReadTonesSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ToneClickListener implements View.OnClickListener {
    final ListenMenu listenMenu;

    ToneClickListener(ListenMenu listenMenu) {
        this.listenMenu = listenMenu;
    }

    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.default_tone_1:
                this.listenMenu.defaultTone1.setSelected(true);
                this.listenMenu.defaultTone2.setSelected(false);
                ReadTonesSettings.setSelectedDefaultTone(1);
                if (this.listenMenu.listener != null)
                    this.listenMenu.listener.onToneChanged();
                break;
            case R.id.default_tone_2:
                this.listenMenu.defaultTone1.setSelected(false);
                this.listenMenu.defaultTone2.setSelected(true);
                ReadTonesSettings.setSelectedDefaultTone(2);
                if (this.listenMenu.listener != null)
                    this.listenMenu.listener.onToneChanged();
                break;
            default:
		AlertDialog.AlertDialogBuilder alertDialogBuilder = new AlertDialog.AlertDialogBuilder(listenMenu.mActivity);
		alertDialogBuilder.setTitle(R.string.choose_other_tone);
		JSONArray tones = ReadTonesSettings.getTones();
		// The dialog pre-checks the entry whose name matches the current voice; for example, with
		// tones named a, b and c and voice b, both indexes become 1.
		if ((tones != null) && (tones.length() > 2)) {
			String voiceName = ReadTonesSettings.getVoiceName();
			String[] nicknames = new String[tones.length()];
			for (int i = 0; i < tones.length(); i++) {
				try {
					JSONObject jsonVoice = (JSONObject) tones.get(i);
					nicknames[i] = jsonVoice.getString("nickname");
					if (jsonVoice.getString("name").equals(voiceName)) {
						listenMenu.indexSelected = i;
						listenMenu.indexLast = i;
					}
				} catch (JSONException e) {
					// An unreadable entry leaves a null nickname at its index, and the loop goes
					// on.
					e.printStackTrace();
				}
			}
			alertDialogBuilder.setSingleChoiceItems(nicknames, listenMenu.indexSelected, new ToneSelectListener(listenMenu));
			alertDialogBuilder.setNegativeButton(R.string.download_more, new DownloadMoreClickListener(listenMenu));
			alertDialogBuilder.setPositiveButton(R.string.common_btn_confirm, new ToneConfirmListener(listenMenu, tones));
			alertDialogBuilder.setCancelable(true);
			alertDialogBuilder.create().show();
		} else {
			listenMenu.openTtsSettings();
		}
                break;
        }
	}
}
