/*
 * Base BaseAdapter backed by a List, with subclasses supplying the item views.
 */
package com.qd.smreader.view;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of items; subclasses make the item views.
 */
public abstract class ListItemAdapter<T> extends BaseAdapter {
    private List<T> data = new ArrayList<>();

    public void setData(List<T> data) {
        // Null becomes an empty list. The given list itself is kept, and setData does not call
        // notifyDataSetChanged.
        this.data = data != null ? data : new ArrayList<T>();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the data changes.
        return position;
    }
}
