/*
 * About screen that shows the app name followed by " V" and the version string from
 * CheckVersionUpdate.getVersion, with a back button that closes it.
 */
package com.example.idachuappone.person.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.idachuappone.BaseActivity;
import com.example.idachuappone.R;
import com.example.idachuappone.utils.CheckVersionUpdate;

/**
 * 关于我们: 应用名和版本
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.app_name) + " V"
				+ new CheckVersionUpdate().getVersion(this));
		// Back only finishes the activity; no result is set for the caller.
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
