/*
 * Sends a change of the day/night switch through the menu's normal click path, so a switch and a
 * click on it are handled alike.
 */
package com.qd.smreader.setting.textmenu;

import com.qd.smreader.view.TextViewerDayNightSwitcher;

/**
 * Passes a tap on the day/night switch to the menu's click handling, as a click on the switch.
 */
final class NightSwitchEventListener implements TextViewerDayNightSwitcher.OnSwitcherEventListener {
    final TextViewerMenu menu;

    NightSwitchEventListener(TextViewerMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onSwitch(boolean night) {
        // The night argument is ignored; the click handler decides what to do from the switch
        // view.
        menu.menuClickListener.onClick(menu.nightSwitch);
    }
}
