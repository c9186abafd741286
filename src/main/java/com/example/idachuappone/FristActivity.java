/*
 * Saves the intent's version extra to preferences (0 if the extra is missing), opens the main
 * screen, then finishes so Back never returns here.
 */
package com.example.idachuappone;

import android.content.Intent;
import android.os.Bundle;

import com.example.idachuappone.utils.PrefUtil;

/**
 * 新版本首次启动时由闪屏页打开: 记下版本号(此版本不再进入), 然后进入主页.
 */
public class FristActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PrefUtil.getInstance(this).setVersion(getIntent().getIntExtra("version", 0));
		startActivity(new Intent(this, MainTWo.class));
		finish();
	}
}
