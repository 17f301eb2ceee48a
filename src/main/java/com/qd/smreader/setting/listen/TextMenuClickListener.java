/*
 * Routes taps from TextMenu. The backdrop only dismisses the menu. The bookmark, detail and
 * auto-buy rows dismiss it first and then pass the same view on to the owner's listener, if one is
 * set.
 */
package com.qd.smreader.setting.listen;

import android.view.View;

import com.app.lrlisten.R;

final class TextMenuClickListener implements View.OnClickListener {
    final TextMenu owner;

    TextMenuClickListener(TextMenu textMenu) {
        owner = textMenu;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.textView_plus_menu_empty:
                owner.dismiss();
                return;
            case R.id.textView_plus_menu_addBookMark:
            case R.id.textView_plus_menu_bookDetail:
            case R.id.textView_plus_menu_autoBuy:
                // The menu is dismissed before forwarding, so the listener runs with the menu
                // already closing.
                owner.dismiss();
                if (owner.listener != null) {
                    owner.listener.onClick(view);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
