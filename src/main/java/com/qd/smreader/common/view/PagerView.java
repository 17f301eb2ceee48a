/*
 * Stacks every page of the adapter as a full-size child and shows only the current one, hiding the
 * rest. Pages are rebuilt only when the adapter notifies the observer, and each rebuild shows the
 * first page. onInterceptTouchEvent and onTouchEvent share the touch handling. Once a gesture
 * moves sideways past the touch slop, the pager takes it from its children and its parent. On
 * lift, it turns one page in the direction of travel.
 */
package com.qd.smreader.common.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.qd.smreader.adapter.BannerAdapter;

/**
 * A banner pager: shows one of its adapter's pages at a time; a sideways swipe turns to the next or
 * the previous page, round the ends.
 */
public class PagerView extends FrameLayout {

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }
    };
    /**
     * Scaled for the screen's density; smaller sideways moves are left to the pages as taps.
     */
    private final int touchSlop;
    private BannerAdapter<?> adapter;
    private int current;
    private float downX;
    private boolean dragging;

    public PagerView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Shows {@code adapter}'s pages, built on each of its {@code refresh()} calls. */
    public void setAdapter(BannerAdapter<?> adapter) {
        if (this.adapter == adapter) {
            return;
        }
        if (this.adapter != null) {
            this.adapter.unregisterObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerObserver(observer);
    }

    private void populate() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Every rebuild goes back to the first page.
        showPage(0);
    }

    /** Shows page {@code page}, counted round the ends. */
    private void showPage(int page) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        // Wraps both ways. With 3 pages, page 3 gives 0, and page -1 gives (-1 % 3 + 3) % 3 = 2,
        // the last page.
        current = (page % count + count) % count;
        for (int i = 0; i < count; i++) {
            getChildAt(i).setVisibility(i == current ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return swipe(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        swipe(event);
        // Always true, so the pager keeps getting the gesture's later events after ACTION_DOWN
        // even when no child takes it.
        return true;
    }

    /** Follows a swipe; true once it has moved sideways far enough to be one. */
    private boolean swipe(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                    // Stops an enclosing scroller from intercepting the rest of this gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Lifting left of the down point, a leftward swipe, goes to the next page; a
                    // rightward swipe goes to the previous one.
                    showPage(current + (event.getX() < downX ? 1 : -1));
                }
                dragging = false;
                break;
            default:
                // Cancel and other actions end a drag without turning a page.
                dragging = false;
        }
        // Also returned to onInterceptTouchEvent, where true mid-drag makes the children lose the
        // gesture to this view.
        return dragging;
    }
}
