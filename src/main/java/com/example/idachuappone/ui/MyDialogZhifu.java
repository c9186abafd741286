/*
 * Dialog that shows the my_dialog_zhifu layout only when built with a theme; the single-argument
 * constructor sets no content view, and onCreate just passes through to Dialog.
 */
package com.example.idachuappone.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.example.idachuappone.R;

public class MyDialogZhifu extends Dialog {
	Context context;

	public MyDialogZhifu(Context context) {
		super(context);
		this.context = context;
	}

	public MyDialogZhifu(Context context, int theme) {
		super(context, theme);
		this.context = context;
		
		setContentView(R.layout.my_dialog_zhifu);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
