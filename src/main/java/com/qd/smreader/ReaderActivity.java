package com.qd.smreader;

/**
 * Base of the reading screens.
 */
public class ReaderActivity extends BaseActivity {
}
