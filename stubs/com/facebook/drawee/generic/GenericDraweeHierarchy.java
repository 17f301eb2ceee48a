/*
 * Stand-in for Fresco's GenericDraweeHierarchy (see SimpleDraweeView): the placeholder and failure images.
 */
package com.facebook.drawee.generic;

import android.widget.ImageView;

public class GenericDraweeHierarchy {

    private final ImageView view;
    private int placeholderRes;
    private int failureRes;

    public GenericDraweeHierarchy(ImageView view) {
        this.view = view;
    }

    public void setPlaceholderImage(int resId) {
        placeholderRes = resId;
        // Setting a placeholder shows it at once, even over a loaded image, unlike Fresco, which
        // keeps a loaded image shown.
        showPlaceholder();
    }

    public void setFailureImage(int resId) {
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
