/*
 * Closes the listen menu on click; ListenMenu attaches it to the textviewer_listen_menu_empty view
 * in its constructor.
 */
package com.qd.smreader.setting.listen;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {

    final ListenMenu listenMenu;

    CloseClickListener(ListenMenu listenMenu) {
        this.listenMenu = listenMenu;
    }

    public final void onClick(View view) {
        this.listenMenu.dismiss();
    }
}
