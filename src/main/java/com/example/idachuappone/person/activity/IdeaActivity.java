/*
 * Sends the user's feedback text to the server. Submit refuses empty or whitespace-only text;
 * otherwise it posts the trimmed text as the "content" field through NetUtil.post. The loading
 * dialog is shown from the request's onStart and dismissed in both onSuccess and onFailure. Code
 * 10000 thanks the user and closes the screen; anything else keeps the screen open so the text can
 * be sent again.
 */
package com.example.idachuappone.person.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.idachuappone.BaseActivity;
import com.example.idachuappone.R;
import com.example.idachuappone.utils.MainToast;
import com.example.idachuappone.utils.NetUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class IdeaActivity extends BaseActivity implements View.OnClickListener {

	private Button btn_back, btn_submit;
	private EditText et_idea;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_idea);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		et_idea = (EditText) findViewById(R.id.et_idea);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_submit:
			if (et_idea.getText().toString().trim().length() == 0) {
				MainToast.show(this, "请输入您的意见", Toast.LENGTH_SHORT);
				break;
			}
			Map<String, String> map = new HashMap<String, String>();
			// The trimmed text is sent, matching the emptiness check above.
			map.put("content", et_idea.getText().toString().trim());
			NetUtil.post(this, "https://www.shop-service.example/api/user/feedback", map, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
					// The dialog appears from the request's own start callback rather than before
					// the post call.
					showDialogLoading("提交中...");
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					dismissDialogLoading();
					try {
						JSONObject jsonObject = new JSONObject(NetUtil.unescapeUnicode(responseInfo.result));
						// Other codes show the server's "error" text and JSON that fails to parse
						// shows the generic error; either way the screen stays open with the text
						// kept.
						if (jsonObject.getInt("code") == 10000) {
							MainToast.show(IdeaActivity.this, "感谢您的反馈", Toast.LENGTH_SHORT);
							finish();
						} else {
							MainToast.show(IdeaActivity.this, jsonObject.getString("error"), Toast.LENGTH_SHORT);
						}
					} catch (JSONException e) {
						MainToast.show(IdeaActivity.this, getString(R.string.app_error), Toast.LENGTH_SHORT);
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					dismissDialogLoading();
					MainToast.show(IdeaActivity.this, getResources().getString(R.string.netFail), Toast.LENGTH_SHORT);
				}
			});
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the page-end call in onPause so the analytics library records time on this
		// page.
		MobclickAgent.onPageStart("意见反馈页");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("意见反馈页");
		MobclickAgent.onPause(this);
	}
}
