// Stand-in for the endless list adapter library: wraps a ListAdapter and counts one pending row past its rows;
// the subclass fetches (cacheInBackground), appends (appendCachedData) and draws the pending row (getPendingView).
package com.commonsware.cwac.endless;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

public abstract class EndlessAdapter extends BaseAdapter {
    private final ListAdapter wrapped;

    public EndlessAdapter(ListAdapter wrapped) {
        this.wrapped = wrapped;
        wrapped.registerDataSetObserver(new DataSetObserver() {
            public void onChanged() {
                notifyDataSetChanged();
            }

            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    protected ListAdapter getWrappedAdapter() {
        return wrapped;
    }

    protected abstract boolean cacheInBackground();

    protected abstract void appendCachedData();

    protected abstract View getPendingView(ViewGroup parent);

    public int getCount() {
        return wrapped.getCount() + 1;
    }

    public Object getItem(int position) {
        return position < wrapped.getCount() ? wrapped.getItem(position) : null;
    }

    public long getItemId(int position) {
        return position < wrapped.getCount() ? wrapped.getItemId(position) : -1;
    }

    // the pending row is never recycled into a data row
    public int getItemViewType(int position) {
        return position < wrapped.getCount() ? wrapped.getItemViewType(position) : IGNORE_ITEM_VIEW_TYPE;
    }

    public int getViewTypeCount() {
        return wrapped.getViewTypeCount();
    }
}
