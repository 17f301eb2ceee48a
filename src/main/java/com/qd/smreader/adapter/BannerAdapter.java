/*
 * Keeps a list of items and tells the registered observers through DataSetObservable only when
 * refresh is called; setData on its own tells no one. Subclasses build each page from its position
 * and the whole list.
 */
package com.qd.smreader.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a banner pager ({@link com.qd.smreader.common.view.PagerView}), one per item; the
 * pager builds them again on {@link #refresh()}.
 */
public abstract class BannerAdapter<T> extends DataSetObservable {
    public Context context;
    private List<T> data = new ArrayList<>();

    public BannerAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<T> data) {
        // Null is replaced by an empty list, so getCount then returns 0 instead of throwing.
        this.data = data != null ? data : new ArrayList<T>();
    }

    /** Tells the pager to build its pages again from the data. */
    public void refresh() {
        notifyChanged();
    }

    public int getCount() {
        return data.size();
    }

    public View getView(int position) {
        return createItemView(position, data);
    }

    /** The page of item {@code position} of {@code list}. */
    protected abstract View createItemView(int position, List<T> list);
}
