package com.qd.smreader.zone.novelzone;

import com.qd.smreader.BaseActivity;

/**
 * The chapter screen of the online book zone; a recharge dialog cancelled over it closes it.
 */
public class TROChapterActivity extends BaseActivity {
}
