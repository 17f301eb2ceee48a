/*
 * Stand-in for Fresco's drawee hierarchy (see SimpleDraweeView): a(int) sets the placeholder image, b(int)
 * the failure image.
 */
package com.facebook.drawee.e;

import android.widget.ImageView;

public class a_2 {

    private final ImageView view;
    private int placeholderRes;
    private int failureRes;

    public a_2(ImageView view) {
        this.view = view;
    }

    public void a(int resId) {
        placeholderRes = resId;
        showPlaceholder();
    }

    public void b(int resId) {
        failureRes = resId;
    }

    public void showPlaceholder() {
        if (placeholderRes != 0) {
            view.setImageResource(placeholderRes);
        }
    }

    public void showFailure() {
        if (failureRes != 0) {
            view.setImageResource(failureRes);
        }
    }
}
