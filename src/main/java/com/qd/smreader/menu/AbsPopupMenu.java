/*
 * Shares the open and close sequence and the slide animations of popup menus. Subclasses supply
 * showMenu and hideMenu and choose animations from the helpers. The translucent theme gives a
 * full-screen window with no title bar, and the screen behind stays visible.
 */
package com.qd.smreader.menu;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * A popup menu over the whole screen, on a transparent backdrop: show() shows it and calls showMenu() to
 * bring its panels in; dismiss() calls hideMenu() to take them out, then closes.
 */
public abstract class AbsPopupMenu extends Dialog {

    private static final int DURATION = 200;

    public AbsPopupMenu(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    /** Brings the menu's panels in (they start their in-animations). */
    protected abstract void showMenu();

    /** Takes the menu's panels out (they start their out-animations). */
    protected abstract void hideMenu();

    @Override
    public void show() {
        super.show();
        // Runs after the window is shown, so showMenu starts its animations on a visible window.
        showMenu();
    }

    @Override
    public void dismiss() {
        // hideMenu runs only while the menu is open, so a second dismiss starts no animations.
        if (isShowing()) {
            hideMenu();
        }
        super.dismiss();
    }

    /** Closes at once, with no out-animation. */
    public void hideMenuWithoutAnimation() {
        super.dismiss();
    }

    /** Slides a panel down into place from above. */
    protected Animation topInAnimation() {
        return slide(-1f, 0f);
    }

    /** Slides a panel up into place from below. */
    protected Animation bottomInAnimation() {
        return slide(1f, 0f);
    }

    /** Slides a panel down out of sight. */
    protected Animation bottomOutAnimation() {
        return slide(0f, 1f);
    }

    private static Animation slide(float fromY, float toY) {
        // Y values are fractions of the panel's own height: -1 starts one full height above its
        // place and 1 one full height below. X doesn't move.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(DURATION);
        return animation;
    }
}
