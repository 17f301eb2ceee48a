/*
 * A popup for changing the custom style's colours. One static target selects the colour being
 * edited, either background or text. The hue bar shows and writes that colour's hue on
 * ReadStyle.current(). Each hue the user drags to is written at once and sent to the reader as a
 * scheme change.
 */
package com.qd.smreader.setting.listen;

import android.app.Activity;
import android.view.View;
import android.widget.SeekBar;

import com.app.lrlisten.R;
import com.qd.smreader.bookread.text.textpanel.TextPanelCallback;
import com.qd.smreader.menu.AbsPopupMenu;
import com.qd.smreader.setting.ReadStyle;

/**
 * Edits the custom style in force: pick the background or the text, then its hue on the colour bar.
 * The reader follows each change; tapping the top area closes.
 */
public class CustomStyleMenu extends AbsPopupMenu implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /** The colour the bar changes: 0 the background, 1 the text. */
    private static int target;
    private final TextPanelCallback panelCallback;
    private final View panel;
    private final SeekBar hueBar;

    CustomStyleMenu(Activity activity, TextPanelCallback panelCallback) {
        super(activity);
        this.panelCallback = panelCallback;
        setContentView(R.layout.layout_custom_style);
        panel = findViewById(R.id.custom_style_panel);
        findViewById(R.id.custom_style_top).setOnClickListener(this);
        findViewById(R.id.custom_style_background).setOnClickListener(this);
        findViewById(R.id.custom_style_text).setOnClickListener(this);
        hueBar = findViewById(R.id.custom_style_hue);
        // The bar covers hue degrees 0..360.
        hueBar.setMax(360);
        hueBar.setOnSeekBarChangeListener(this);
    }

    /** The next opening edits the background first. */
    static void reset() {
        target = 0;
    }

    /** Shows which colour is edited and its hue. */
    void refresh() {
        findViewById(R.id.custom_style_background).setSelected(target == 0);
        findViewById(R.id.custom_style_text).setSelected(target == 1);
        // Example: a stored hue of 210.6 shows as progress 211.
        hueBar.setProgress(Math.round(ReadStyle.current().getHue(target)));
    }

    @Override
    protected void showMenu() {
        // refresh runs before the slide-in, so the bar already shows the current style's hue when
        // the panel appears.
        refresh();
        panel.startAnimation(bottomInAnimation());
    }

    @Override
    protected void hideMenu() {
        panel.startAnimation(bottomOutAnimation());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.custom_style_top) {
            dismiss();
            return;
        }
        // Any id other than the text button, which here means only the background button, edits
        // the background.
        target = view.getId() == R.id.custom_style_text ? 1 : 0;
        refresh();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The fromUser check stops refresh()'s own setProgress from writing the hue back and
        // redrawing the reader.
        if (fromUser) {
            ReadStyle.current().setHue(target, progress);
            // Sent on every drag step, so the page recolours while the bar moves.
            panelCallback.onTextPanelChange(TextPanelCallback.TextPanelChange.schemeChange);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
