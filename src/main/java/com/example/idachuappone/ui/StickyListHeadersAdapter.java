/*
 * Extends ListAdapter with a header view and a long header id for each position.
 */
package com.example.idachuappone.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter{
	
    View getHeaderView(int position, View convertView, ViewGroup parent);
    
    long getHeaderId(int position);

}
