/*
 * Wraps the caller's adapter in an inner adapter that puts `columns` cells per header ahead of the
 * real items, so GridView lays each header out as one full-width row. The column count is recorded
 * here because the wrapper needs it to map positions. addHeaderView and setAdapter both notify the
 * wrapper. That notify is also where the wrapper moves its observer onto the current adapter, so
 * the caller's data changes reach the grid.
 */
package com.qd.smreader.common.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with header views above its items. Each header takes a whole row: it sits in the row's
 * first cell, measured to the grid's full width, and the row's other cells are empty views of the
 * header's height.
 */
public class HeaderGridView extends GridView {

    private final List<FrameLayout> headers = new ArrayList<>();
    private final HeaderAdapter wrapper = new HeaderAdapter();
    private ListAdapter adapter;
    /** Set by GridView's constructor through setNumColumns, so it has no initialiser. */
    private int columns;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds a header row below the headers already there. */
    public void addHeaderView(View view) {
        FrameLayout row = new FrameLayout(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Measures the header to the grid's width inside its padding, not to the single
                // column's width it is offered, so it spans the whole row.
                int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                        - HeaderGridView.this.getPaddingRight();
                super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        };
        row.addView(view);
        headers.add(row);
        // A header added after setAdapter changes the count, so the grid is told to lay out again.
        wrapper.notifyDataSetChanged();
    }

    @Override
    public void setNumColumns(int numColumns) {
        // Recorded so the wrapper can map positions to header rows; getNumColumns returns this
        // value.
        columns = numColumns;
        super.setNumColumns(numColumns);
    }

    @Override
    public int getNumColumns() {
        return columns;
    }

    /** Shows {@code adapter}'s items below the headers. */
    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        // The grid only ever sees the wrapper and reaches the real adapter through the field. The
        // notify below moves the wrapper's observer onto it.
        super.setAdapter(wrapper);
        wrapper.notifyDataSetChanged();
    }

    /** The grid's positions: the header rows first, then the adapter's items. */
    private final class HeaderAdapter extends BaseAdapter {
        /**
         * Relays the caller's adapter changes to the grid as a change of the wrapper.
         */
        private final DataSetObserver forward = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        };
        /**
         * The adapter the relay is registered with. It is compared with the field so the relay is
         * registered once per adapter and taken off the old one when that is replaced.
         */
        private ListAdapter observed;

        @Override
        public void notifyDataSetChanged() {
            // Checked on every notify, so both setAdapter and a later header keep the registration
            // current; setting the same adapter again registers nothing new.
            if (observed != adapter) {
                if (observed != null) {
                    observed.unregisterDataSetObserver(forward);
                }
                observed = adapter;
                if (adapter != null) {
                    adapter.registerDataSetObserver(forward);
                }
            }
            super.notifyDataSetChanged();
        }

        private int headerCells() {
            // One cell per column per header. With 3 columns and 2 headers, positions 0 to 5 are
            // header cells and item 0 sits at position 6.
            return headers.size() * columns;
        }

        @Override
        public int getCount() {
            return headerCells() + (adapter == null ? 0 : adapter.getCount());
        }

        @Override
        public Object getItem(int position) {
            // Header cells have no item, and other positions shift down by the header cells. With
            // 6 header cells, position 7 is item 1.
            return position < headerCells() ? null : adapter.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            return position < headerCells() ? -1 : adapter.getItemId(position - headerCells());
        }

        @Override
        public boolean isEnabled(int position) {
            // Header cells can't be clicked or selected, and the short circuit keeps the adapter
            // from being asked about them.
            return position >= headerCells() && adapter.isEnabled(position - headerCells());
        }

        @Override
        public boolean areAllItemsEnabled() {
            // False because the header cells are disabled.
            return false;
        }

        @Override
        public int getViewTypeCount() {
            // Header cells use the header-or-footer type, which this count need not include. With
            // no adapter, one type is reported, since a list adapter must report at least one.
            return adapter == null ? 1 : adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return position < headerCells() ? AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER
                    : adapter.getItemViewType(position - headerCells());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= headerCells()) {
                return adapter.getView(position - headerCells(), convertView, parent);
            }
            // Each header row owns `columns` positions: position / columns picks the row, and only
            // the row's first cell returns the header itself. With 3 columns, position 4 is row 1,
            // cell 1, so it gets a filler.
            final FrameLayout row = headers.get(position / columns);
            if (position % columns == 0) {
                return row;
            }
            // The other cells are new empty views sized to the header's measured height, so every
            // cell in the row matches the header.
            return new View(getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), row.getMeasuredHeight());
                }
            };
        }
    }
}
