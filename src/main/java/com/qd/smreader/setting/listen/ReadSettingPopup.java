/*
 * Builds the reader's settings popup and wires each control to a helper listener in this package.
 * The helpers change the package-visible fields and call back into this class. Every choice is
 * saved in SettingManager, and the reader is told through panelCallback. The constructor reads the
 * saved brightness, font size, line spacing, page turn and style, and marks them as selected. A
 * daemon Timer runs TickTask once a second only between onStart and onStop.
 */
package com.qd.smreader.setting.listen;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.lrlisten.R;
import com.qd.smreader.bookread.text.textpanel.TextPanelCallback;
import com.qd.smreader.common.BrightnessUtil;
import com.qd.smreader.menu.AbsPopupMenu;
import com.qd.smreader.setting.ReadStyle;
import com.qd.smreader.setting.ReadStyleManager;
import com.qd.smreader.setting.SettingManager;

import java.util.Timer;

/**
 * The reader's settings popup: brightness, font size, line spacing, page turn, background style and
 * more settings. Each choice is kept in SettingManager and the reader follows it through panelCallback.
 */
public class ReadSettingPopup extends AbsPopupMenu {
    /**
     * These swatches match the presets by index, and the constructor reads styles[i] for each one,
     * so there must be at least five presets.
     */
    private static final int[] STYLE_IDS = {R.id.read_style1, R.id.read_style2, R.id.read_style3, R.id.read_style4,
            R.id.read_style5};
    final Activity activity;
    final TextPanelCallback panelCallback;
    /**
     * The presets are read once, when the popup is built.
     */
    final ReadStyle[] styles = ReadStyleManager.getPresets();
    final SettingManager pageSetting = SettingManager.getInstance();
    final CustomStyleMenu customStyleMenu;
    final SettingHandler handler = new SettingHandler(this);
    ImageView selectedStyleView;
    View selectedLineSpacingView;
    View selectedPageTurnView;
    SeekBar brightnessSeekBar;
    View systemBrightnessButton;
    /**
     * A working copy of the font size, changed by the font buttons and saved by applyFontSize.
     */
    int fontSize;
    int tickCount;
    /**
     * It is volatile because LongTouchThread reads it from another thread to see when the button
     * is let go.
     */
    volatile boolean isLongTouching;
    private final View panel;
    private final TextView fontSizeView;
    /**
     * A new Timer is made in every onStart, because a cancelled java.util.Timer cannot schedule
     * again.
     */
    private Timer timer;

    public ReadSettingPopup(Activity activity, TextPanelCallback panelCallback) {
        super(activity);
        this.activity = activity;
        this.panelCallback = panelCallback;
        setContentView(R.layout.layout_read_setting);
        // The custom style menu shares panelCallback, so its hue changes reach the same reader.
        customStyleMenu = new CustomStyleMenu(activity, panelCallback);
        panel = findViewById(R.id.read_setting_panel);
        fontSizeView = findViewById(R.id.font_size_value);
        systemBrightnessButton = findViewById(R.id.btn_system_bright);
        SettingClickListener clickListener = new SettingClickListener(this);
        // font_sub and font_add get this click listener and also the touch listener below; a short
        // tap still reaches the click because the touch listener returns false.
        for (int id : new int[]{R.id.top_bar, R.id.btn_minish_brightness, R.id.btn_maxish_brightness,
                R.id.btn_system_bright, R.id.font_sub, R.id.font_add, R.id.more_setting}) {
            findViewById(id).setOnClickListener(clickListener);
        }
        LongTouchListener touchListener = new LongTouchListener(this);
        findViewById(R.id.font_sub).setOnTouchListener(touchListener);
        findViewById(R.id.font_add).setOnTouchListener(touchListener);
        brightnessSeekBar = findViewById(R.id.brightness_seekbar);
        // This matches the 0..255 brightness range that SettingManager keeps.
        brightnessSeekBar.setMax(255);
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The check stops the setProgress in refreshBrightnessViews from saving the value
                // and applying it again.
                if (fromUser) {
                    applyBrightness(progress);
                    onBrightnessChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // This runs after the listener is set, but its setProgress is not from the user, so
        // nothing is saved.
        refreshBrightnessViews();
        fontSize = pageSetting.getFontSize();
        fontSizeView.setText(String.valueOf(fontSize));
        // the kept line spacing and page turn start selected
        int spacing = pageSetting.getLineSpacing();
        int[] spacingIds = {R.id.read_height_1, R.id.read_height_2, R.id.read_height_3};
        // Example: a spacing of 1 gives index 0 and 30 gives index 2; 15, or any other value,
        // selects the middle button.
        selectedLineSpacingView = findViewById(spacingIds[spacing == 1 ? 0 : spacing == 30 ? 2 : 1]);
        selectedLineSpacingView.setSelected(true);
        int[] turnIds = {R.id.page_turn_3d, R.id.page_turn_cover, R.id.page_turn_none};
        // The stored mode is used directly as the index, so it must be 0, 1 or 2.
        selectedPageTurnView = findViewById(turnIds[pageSetting.getPageTurnMode()]);
        selectedPageTurnView.setSelected(true);
        LineSpacingClickListener spacingListener = new LineSpacingClickListener(this);
        PageTurnClickListener turnListener = new PageTurnClickListener(this);
        for (int i = 0; i < 3; i++) {
            findViewById(spacingIds[i]).setOnClickListener(spacingListener);
            findViewById(turnIds[i]).setOnClickListener(turnListener);
        }
        BackgroundStyleClickListener styleListener = new BackgroundStyleClickListener(this);
        for (int i = 0; i < STYLE_IDS.length; i++) {
            // Each swatch is painted with its preset's background colour.
            findViewById(STYLE_IDS[i]).setBackgroundColor(styles[i].getBackgroundColor());
            findViewById(STYLE_IDS[i]).setOnClickListener(styleListener);
        }
        findViewById(R.id.read_style_custom).setOnClickListener(styleListener);
        // The current style is applied again and its swatch is marked.
        selectStyle(ReadStyle.current().getName());
    }

    @Override
    protected void showMenu() {
        panel.startAnimation(bottomInAnimation());
    }

    @Override
    protected void hideMenu() {
        panel.startAnimation(bottomOutAnimation());
    }

    @Override
    protected void onStart() {
        super.onStart();
        timer = new Timer(true);
        // Daemon thread; the first tick comes one second after start, then one every second.
        timer.schedule(new TickTask(this), 1000, 1000);
    }

    @Override
    protected void onStop() {
        timer.cancel();
        super.onStop();
    }

    /** Puts the named style in force and marks its swatch (the custom swatch for a style not preset). */
    void selectStyle(String name) {
        ReadStyle style = ReadStyleManager.findByName(name);
        if (style != null) {
            // An unknown name applies nothing, but a swatch is still marked below.
            ReadStyle.apply(style);
        }
        // It starts as the custom swatch and is replaced only when a preset name matches, so a
        // null or unknown name marks the custom swatch.
        ImageView swatch = findViewById(R.id.read_style_custom);
        for (int i = 0; i < styles.length; i++) {
            if (styles[i].getName().equals(name)) {
                swatch = findViewById(STYLE_IDS[i]);
            }
        }
        // The mark is cleared from the old swatch only when it moves, so only one swatch carries
        // it.
        if (selectedStyleView != null && selectedStyleView != swatch) {
            selectedStyleView.setImageDrawable(null);
        }
        swatch.setImageResource(R.drawable.read_bg_selected);
        selectedStyleView = swatch;
    }

    /** Keeps the style in force, so that it is in force when the reader opens again. */
    static void refreshReadStyle() {
        SettingManager.getInstance().setReadStyleName(ReadStyle.current().getName());
    }

    void setLineSpacing(int spacing) {
        pageSetting.setLineSpacing(spacing);
        // Line spacing changes the layout just as the font size does, so the reader is asked to
        // re-page with the same change type.
        panelCallback.onTextPanelChange(TextPanelCallback.TextPanelChange.textSizeChange);
    }

    int getBrightness() {
        return pageSetting.getBrightness();
    }

    /** Keeps the reader's brightness (0..255). */
    static void applyBrightness(int brightness) {
        SettingManager.getInstance().setBrightness(brightness);
    }

    /** Sets the reader window's brightness. */
    void onBrightnessChanged(int brightness) {
        BrightnessUtil.apply(activity, brightness);
    }

    /** Shows the kept brightness and whether it follows the system. */
    void refreshBrightnessViews() {
        boolean follow = pageSetting.isFollowSystemBrightness();
        systemBrightnessButton.setSelected(follow);
        // While the brightness follows the system, the bar and the -/+ buttons are turned off.
        setBrightnessControlsEnabled(!follow);
        // The bar shows the saved brightness even when it is turned off.
        brightnessSeekBar.setProgress(getBrightness());
    }

    void setBrightnessControlsEnabled(boolean enabled) {
        brightnessSeekBar.setEnabled(enabled);
        findViewById(R.id.btn_minish_brightness).setEnabled(enabled);
        findViewById(R.id.btn_maxish_brightness).setEnabled(enabled);
    }

    /** Keeps and shows the font size; the reader re-pages on the caller's textSizeChange. */
    void applyFontSize() {
        pageSetting.setFontSize(fontSize);
        fontSizeView.setText(String.valueOf(fontSize));
    }

    /** After a held font button is let go: the reader re-pages once at the new size. */
    void onDelayedRefresh() {
        panelCallback.onTextPanelChange(TextPanelCallback.TextPanelChange.textSizeChange);
    }
}
