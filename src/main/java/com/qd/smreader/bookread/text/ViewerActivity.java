/*
 * Shows a dialog holding one checkbox bound to the sync setting in AppConfig, which is read when
 * the dialog opens and written on every toggle.
 */
package com.qd.smreader.bookread.text;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.app.lrlisten.R;
import com.qd.smreader.ReaderActivity;
import com.qd.smreader.common.config.AppConfig;
import com.qd.smreader.common.widget.dialog.AlertDialog;

/**
 * A reading screen that offers the reading settings.
 */
public class ViewerActivity extends ReaderActivity {

    /** The "more settings" of the read settings: the kept on/off settings with no control elsewhere. */
    public void showMoreSettings() {
        CheckBox sync = new CheckBox(this);
        sync.setText(R.string.settings_sync);
        sync.setChecked(AppConfig.getInstance().isSyncEnabled());
        sync.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // Each toggle is saved at once, so closing the dialog by any route keeps the last
                // choice.
                AppConfig.getInstance().setSyncEnabled(checked);
            }
        });
        // The confirm button has no listener of its own because the setting is already stored by
        // the time it is pressed.
        new AlertDialog.AlertDialogBuilder(this).setTitle(R.string.reader_more_settings).setView(sync)
                .setPositiveButton(R.string.common_btn_confirm, null).create().show();
    }
}
