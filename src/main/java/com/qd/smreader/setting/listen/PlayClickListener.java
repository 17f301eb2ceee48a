/*
 * Passes a play tap on to the menu's listener, which is not null-checked here.
 */
package com.qd.smreader.setting.listen;

import android.view.View;

final class PlayClickListener implements View.OnClickListener {

    final ListenMenu listenMenu;

    PlayClickListener(ListenMenu listenMenu) {
        this.listenMenu = listenMenu;
    }

    public final void onClick(View view) {
        this.listenMenu.listener.onPlayClicked();
    }
}
