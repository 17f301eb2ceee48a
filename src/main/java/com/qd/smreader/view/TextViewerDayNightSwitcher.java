/*
 * An ImageView used as the day/night switch. Its selected state is read from SettingManager at
 * construction, and a tap asks its listener for the opposite mode without changing the selection
 * itself.
 */
package com.qd.smreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.qd.smreader.setting.SettingManager;

/**
 * The reader menu's day/night switch: shown selected in night mode; a tap tells its listener.
 */
public class TextViewerDayNightSwitcher extends ImageView implements View.OnClickListener {

    public interface OnSwitcherEventListener {
        /** The switch was tapped; night is the mode it asks for. */
        void onSwitch(boolean night);
    }

    private OnSwitcherEventListener listener;

    public TextViewerDayNightSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read only once, so whoever handles onSwitch must update the selected state.
        setSelected(SettingManager.getInstance().isNightMode());
        setOnClickListener(this);
    }

    public void setOnSwitcherEventListener(OnSwitcherEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onSwitch(!isSelected());
        }
    }
}
