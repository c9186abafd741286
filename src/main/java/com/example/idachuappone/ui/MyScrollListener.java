/*
 * List scroll callbacks plus one extra no-argument hook, onScrollListener.
 */
package com.example.idachuappone.ui;

import android.widget.AbsListView;

public interface MyScrollListener extends AbsListView.OnScrollListener{

     public void onScrollListener();
}
