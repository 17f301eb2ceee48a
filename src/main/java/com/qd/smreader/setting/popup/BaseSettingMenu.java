/*
 * The base for the reader's setting menus: it keeps the text panel callback and can darken the
 * screen behind the menu.
 */
package com.qd.smreader.setting.popup;

import android.content.Context;
import android.view.WindowManager;

import com.qd.smreader.bookread.text.textpanel.TextPanelCallback;
import com.qd.smreader.menu.AbsPopupMenu;

/**
 * A popup menu of the reader: it reaches the text panel through textPanel.
 */
public abstract class BaseSettingMenu extends AbsPopupMenu {
    /**
     * It is public and can be changed, so subclasses and callers can point the menu at another
     * panel.
     */
    public TextPanelCallback textPanel;

    /** With dimBehind the screen under the menu is darkened. */
    public BaseSettingMenu(Context context, boolean dimBehind, TextPanelCallback textPanel) {
        super(context);
        this.textPanel = textPanel;
        if (dimBehind) {
            // The flag is set only in the constructor, so dimming is fixed when the menu is
            // created.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }
}
