/*
 * Relays the timer panel to the controller. Clock ticks update the settings menu text; when the
 * timer ends, the menu clock is reset and reading stops through resetAndStop.
 */
package com.qd.smreader.tts;

final class PanelCallback
        implements ListenPanel.PanelListener {
    final ListenController owner;

    PanelCallback(ListenController owner) {
        this.owner = owner;
    }

    @Override
    public final void onClockChanged(String text, boolean showClock)
    {
        if (owner.settingsDialog != null)
            owner.settingsDialog.setClockText(text, showClock);
    }

    @Override
    public final void onClockEnded()
    {
        if (owner.settingsDialog != null) {
            owner.settingsDialog.resetClockText();
        }
        owner.resetAndStop();
    }
}
