/*
 * Shows the confirmation screen after a comment is submitted, using a CookResult passed in the
 * launching intent. One button opens the comment list for that result, passing its name and id.
 * The other button, and the hardware back key, start MainTWo. Page views and session time are
 * reported to Umeng analytics in onResume and onPause.
 */
package com.example.idachuappone.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.example.idachuappone.BaseActivity;
import com.example.idachuappone.MainTWo;
import com.example.idachuappone.R;
import com.example.idachuappone.cook.entity.CookResult;
import com.example.idachuappone.index.activity.CommentListActivity;
import com.umeng.analytics.MobclickAgent;

public class CommentOkActivity extends BaseActivity implements View.OnClickListener {

	private CookResult cookResult;
	private Button btn_see_comment, btn_finish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_ok);

		// The see-comment click reads this object's name and id, so it has to be set before that
		// button is pressed.
		cookResult = (CookResult) getIntent().getSerializableExtra("cookResult");

		initView();
	}

	private void initView() {
		btn_see_comment = (Button) findViewById(R.id.btn_see_comment);
		btn_see_comment.setOnClickListener(this);
		btn_finish = (Button) findViewById(R.id.btn_finish);
		btn_finish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.startActivity(new Intent(CommentOkActivity.this, MainTWo.class));
			break;
		case R.id.btn_see_comment:
			Intent intent = new Intent(this, CommentListActivity.class);
			intent.putExtra("title", cookResult.getName());
			intent.putExtra("id", cookResult.getId());
			startActivity(intent);
			break;
		case R.id.btn_finish:
			this.startActivity(new Intent(CommentOkActivity.this, MainTWo.class));
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default finish does not run; other keys go
		// to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.startActivity(new Intent(CommentOkActivity.this, MainTWo.class));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 统计页面
		MobclickAgent.onPageStart("评论成功页");
		// 统计时长
		MobclickAgent.onResume(this);
	}
	/**
	 * The page name has to match the one given to onPageStart so Umeng pairs the start and end of
	 * this view.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// 统计页面
		MobclickAgent.onPageEnd("评论成功页");
		// 统计时长
		MobclickAgent.onPause(this);
	}

}
