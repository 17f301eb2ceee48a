package com.qd.smreader.bookread.text;

import com.app.lrlisten.R;
import com.qd.smreader.ReaderActivity;
import com.qd.smreader.common.MessageUtil;

/**
 * A reading screen that offers the reading settings.
 */
public class ViewerActivity extends ReaderActivity {

    /** The "more settings" page of the read settings (filled by the read-settings issue). */
    public void showMoreSettings() {
        MessageUtil.showToast(R.string.reader_more_settings);
    }
}
