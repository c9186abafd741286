/*
 * Shows the static service description layout, whose only control is a back button that finishes
 * the activity. onResume and onPause report the page to Umeng analytics under one page name, so
 * the start and end events pair up.
 */
package com.example.idachuappone.index.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.example.idachuappone.BaseActivity;
import com.example.idachuappone.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 服务说明
 */
public class ServiceShuoMingActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_shuo_ming);
		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("服务说明页");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("服务说明页");
		MobclickAgent.onPause(this);
	}
}
