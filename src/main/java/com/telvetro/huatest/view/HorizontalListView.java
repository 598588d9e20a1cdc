/*
 * Lays out every adapter view in one horizontal LinearLayout inside a HorizontalScrollView,
 * keeping views that are off screen rather than recycling them. setAdapter registers an observer,
 * so each data change calls fill. fill rebuilds the row and hands old views back as convertView
 * wherever the view type at that position is unchanged.
 */
package com.telvetro.huatest.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontally scrolling row of the adapter's views, rebuilt when the data changes. Item clicks
 * reach the OnItemClickListener with a null parent.
 */
public class HorizontalListView extends HorizontalScrollView {
    private final LinearLayout row;
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener listener;
    /**
     * The view type at each position from the last fill, compared with the new types to decide
     * reuse.
     */
    private int[] types = new int[0];
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // The row is the scroll view's single child, as HorizontalScrollView allows.
        addView(row);
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // Unregistering keeps changes in the old adapter from refilling this row.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // adapter must not be null.
        adapter.registerDataSetObserver(observer);
        fill();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Rebinds the rows, handing each old view back to the adapter when its view type is unchanged.
     */
    private void fill() {
        // Old views are collected before removal so they can be passed back to the adapter.
        View[] old = new View[row.getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = row.getChildAt(i);
        }
        row.removeAllViews();
        int[] newTypes = new int[adapter.getCount()];
        for (int i = 0; i < newTypes.length; i++) {
            final int position = i;
            newTypes[i] = adapter.getItemViewType(i);
            // A view is reused only at the same position with the same type; types from the
            // previous fill cover exactly old.length positions.
            View convert = i < old.length && types[i] == newTypes[i] ? old[i] : null;
            final View view = adapter.getView(i, convert, row);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // There is no AdapterView, so parent is null; the id is read from the
                        // adapter at click time.
                        listener.onItemClick(null, view, position, adapter.getItemId(position));
                    }
                }
            });
            row.addView(view);
        }
        // Saved for comparison on the next fill.
        types = newTypes;
    }
}
