/*
 * Lets the user compose an order message of up to 150 characters, prefilled from the "content"
 * intent extra, and hands it back to the caller as the "message" extra with RESULT_OK. On creation
 * it fetches suggestion tags into a grid adapter. Tapping a tag appends it, comma-separated,
 * unless it is already present or would overflow the limit. A text watcher keeps the adapter told
 * of the current text and shows the remaining-character count near the limit. The back button and
 * back key both route through a discard confirmation when text is present.
 */
package com.example.idachuappone.cook.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.idachuappone.BaseActivity;
import com.example.idachuappone.R;
import com.example.idachuappone.cook.adapter.AdapterCookMessage;
import com.example.idachuappone.utils.MainToast;
import com.example.idachuappone.utils.NetUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	private Button btn_back;
	private Button btn_index;
	
	private EditText et_message;
	
	private GridView gv_message;
	
	private AdapterCookMessage adapterCookMessage;
	/**
	 * Assigned only when the tag request succeeds; onItemClick indexes it by grid position, so it
	 * must match the data given to the adapter.
	 */
	private List<String> list;
	private String content;

	private TextView tv_num;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		
		content=getIntent().getStringExtra("content");
		// initView must run first, because both the network callback and the text watcher fired by
		// the prefill use the adapter and counter views it creates.
		initView();
		getData();
	}
	private void getData() {
		NetUtil.get(this, "http://www.cookservice.example/api/bespeak/memo_tags/", 100,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						showDialogLoading();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissDialogLoading();
						String json = responseInfo.result;
						try {
							JSONObject jsonObject = new JSONObject(json);
							// Only code 10000 counts as success; other codes show the server's
							// "error" text, and a JSON parse failure is just logged, leaving the
							// grid unchanged.
							if (10000 == jsonObject.getInt("code")) {
								list = JSON.parseArray(
										jsonObject.getString("data"),
										String.class);
								adapterCookMessage.setList(list);
								adapterCookMessage.notifyDataSetChanged();
							} else {
								MainToast.show(MessageActivity.this,
										jsonObject.getString("error"), Toast.LENGTH_SHORT);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						dismissDialogLoading();
						MainToast.show(MessageActivity.this,
								getResources().getString(R.string.netFail), Toast.LENGTH_SHORT);
					}
				});
	}
	private void initView() {
		tv_num = (TextView) findViewById(R.id.tv_num);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn_index = (Button) findViewById(R.id.btn_index);
		btn_index.setOnClickListener(this);

		gv_message = (GridView) findViewById(R.id.gv_message);
		adapterCookMessage = new AdapterCookMessage(this);
		gv_message.setAdapter(adapterCookMessage);
		gv_message.setOnItemClickListener(this);

		et_message = (EditText) findViewById(R.id.et_message);
		// The watcher is attached before setText so that echoing the passed-in content already
		// triggers afterTextChanged, initialising the counter and the adapter's content.
		et_message.addTextChangedListener(textWatcher);
		//回显
		et_message.setText(content);
		//光标移到末端
		Selection.setSelection(et_message.getText(), et_message.getText()
				.length());
	}

	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			adapterCookMessage.setContent(et_message.getText().toString());
			adapterCookMessage.notifyDataSetChanged();
			// Remaining characters out of 150. For example, 140 chars gives 10 and is shown dark,
			// 152 gives -2 and is shown red, and 139 gives 11 and the counter is hidden but keeps
			// its layout space.
			int num = 150 - et_message.getText().length();

			if (num <= 10) {
				if (num < 0) {
					tv_num.setTextColor(Color.parseColor("#ff2323"));
				} else {
					tv_num.setTextColor(Color.parseColor("#1a1a1a"));
				}
				tv_num.setText(num + "");
				tv_num.setVisibility(View.VISIBLE);
			} else {
				tv_num.setVisibility(View.INVISIBLE);
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//标签点击统计，每个标签对应一个字符串资源
		int tagId = getResources().getIdentifier("PBlddsm" + (position + 1), "string", getPackageName());
		if (tagId != 0) {
			myApplication.pvAndUvCount(getString(tagId));
		}
		String content = et_message.getText().toString();

		// Text already ending in a comma needs room only for the tag; otherwise one extra slot is
		// reserved for the added comma. For example, 145 chars without a trailing comma and a
		// 4-char tag gives 5 >= 5, reaching exactly 150.
		if (content.endsWith(",")) {
			if (150 - content.length() >= list.get(position).length()) {
				if (content != null && content.length() > 0) {
					// indexOf is a substring test, so a tag that already appears anywhere in the
					// text, even inside other words, is not added again.
					if (content.indexOf(list.get(position)) == -1) {
						et_message.setText(content + list.get(position));
					}
				} else {
					et_message.setText(content + list.get(position));
				}
				Selection.setSelection(et_message.getText(), et_message
						.getText().length());
			}
		} else {
			if (150 - content.length() >= list.get(position).length() + 1) {
				if (content != null && content.length() > 0) {
					if (content.indexOf(list.get(position)) == -1) {
						et_message.setText(content + "," + list.get(position));
					}
				} else {
					// Empty text gets the bare tag with no leading comma.
					et_message.setText(content + list.get(position));
				}
				Selection.setSelection(et_message.getText(), et_message
						.getText().length());
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			showBackDialog();
			break;
		case R.id.btn_index:
			// Typing itself is not capped, so text over 150 characters is only caught here and
			// keeps the activity open.
			if (et_message.getText().toString().length() > 150) {
				showContentMore();
			}else {
				Intent data = new Intent();
				data.putExtra("message", et_message.getText().toString());
				setResult(RESULT_OK, data);
				finish();
			}
			break;
		}
	}

	/**
	 * 超过150个字符
	 */
	private void showContentMore() {
		new AlertDialog.Builder(MessageActivity.this)
		.setMessage("留言不能超过150个字符！")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.create().show();
	
	}
	
	private void showBackDialog() {
		String content = et_message.getText().toString();
		// Empty text finishes at once without setResult, so the caller receives the default
		// canceled result; choosing discard does the same.
		if (content != null && content.length() > 0) {
			new AlertDialog.Builder(this)
					.setMessage("是否放弃留言内容")
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							})
					.setPositiveButton("放弃",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									MessageActivity.this.finish();
								}
							}).create().show();
		} else {
			MessageActivity.this.finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//拦截所有按键，返回键弹出确认框
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showBackDialog();
		}
		// Returning true without calling super suppresses the default back handling, so leaving
		// happens only through showBackDialog.
		return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The page start and end calls in onResume and onPause use the same page name so the
		// analytics library can pair them.
		MobclickAgent.onPageStart("下单留言页");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("下单留言页");
		MobclickAgent.onPause(this);

	}
}
