/*
 * Sets the activity window's screenBrightness, either handing control back to the system or using
 * a fixed fraction taken from the stored setting.
 */
package com.qd.smreader.common;

import android.app.Activity;
import android.view.WindowManager;

import com.qd.smreader.setting.SettingManager;

/**
 * The reader window's brightness: the system's, or the reader's own setting (0..255).
 */
public class BrightnessUtil {

    /** Follows the system brightness, or else uses the stored one. */
    public static void applySystemBrightness(Activity activity, boolean followSystem) {
        apply(activity, followSystem ? -1 : SettingManager.getInstance().getBrightness());
    }

    /** Sets the window to brightness/255; -1 gives the brightness back to the system. */
    public static void apply(Activity activity, int brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Example: 128 gives 128 / 255, about 0.50. The changed params must be set back with
        // setAttributes to take effect.
        params.screenBrightness = brightness < 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : brightness / 255f;
        activity.getWindow().setAttributes(params);
    }
}
