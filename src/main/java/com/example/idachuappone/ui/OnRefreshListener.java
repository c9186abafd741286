package com.example.idachuappone.ui;

/**
 * Callback with one method, onLoadMoring, taking no arguments and returning nothing.
 */
public interface OnRefreshListener {
	public void onLoadMoring();
}
