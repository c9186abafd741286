/*
 * Wraps a StickyListHeadersAdapter in a BaseAdapter that puts each row inside a vertical
 * LinearLayout. When a row's header id differs from the previous position's, the wrapper also
 * holds the group's header view above the row. Counts, items, ids and observer registration go
 * straight to the wrapped adapter, so its data-change notices reach this list.
 */
package com.example.idachuappone.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * 分组列表: 每组第一个条目上方显示该组的头部.
 */
public class StickyListHeadersListView extends ListView {

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(final StickyListHeadersAdapter adapter) {
		super.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return adapter.getCount();
			}

			@Override
			public Object getItem(int position) {
				return adapter.getItem(position);
			}

			@Override
			public long getItemId(int position) {
				return adapter.getItemId(position);
			}

			@Override
			public void registerDataSetObserver(DataSetObserver observer) {
				adapter.registerDataSetObserver(observer);
			}

			@Override
			public void unregisterDataSetObserver(DataSetObserver observer) {
				adapter.unregisterDataSetObserver(observer);
			}

			// 条目外包一层, 头部和条目的复用视图存在 tag 中
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A reused wrapper carries a two-slot View array in its tag. Slot 0 holds the last
				// header view and slot 1 the last row view, and both go back to the adapter as
				// convertView.
				LinearLayout wrapper = (LinearLayout) convertView;
				if (wrapper == null) {
					wrapper = new LinearLayout(getContext());
					wrapper.setOrientation(LinearLayout.VERTICAL);
					wrapper.setTag(new View[2]);
				}
				View[] views = (View[]) wrapper.getTag();
				// Children are detached before they are offered again, because addView throws if
				// the adapter returns a view that still has this wrapper as its parent.
				wrapper.removeAllViews();
				// Example: header ids 7, 7, 9 at positions 0 to 2 put headers above positions 0
				// and 2 only.
				if (position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1)) {
					views[0] = adapter.getHeaderView(position, views[0], wrapper);
					wrapper.addView(views[0]);
				}
				views[1] = adapter.getView(position, views[1], wrapper);
				wrapper.addView(views[1]);
				return wrapper;
			}
		});
	}
}
