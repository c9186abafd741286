/*
 * Runs the main screen, where a bottom radio group swaps four tab fragments in one container. Each
 * tab keeps a single fragment instance, so switching hides and shows fragments instead of
 * recreating them. The order tab is only shown when a user ID is stored. Otherwise it starts the
 * login screen, and onActivityResult either moves on to orders or puts the previous tab back.
 * onNewIntent lets other screens jump to a tab through boolean extras, and two back presses within
 * two seconds end the process.
 */
package com.example.idachuappone;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.example.idachuappone.cook.CookFragTwos;
import com.example.idachuappone.index.IndexFragTwo;
import com.example.idachuappone.order.OrderFragTwo;
import com.example.idachuappone.person.PersonFragTwo;
import com.example.idachuappone.person.activity.LoginActivity;
import com.example.idachuappone.utils.AppShareData;
import com.example.idachuappone.utils.MainToast;
import com.example.idachuappone.utils.PrefUtil;
import com.example.idachuappone.utils.Utils;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

public class MainTWo extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	private RadioGroup rg_main;
	/**
	 * The fragment now visible; switchContent hides it, so it must always name what is on screen
	 * or the wrong fragment stays shown.
	 */
	private Fragment lastFragment;
	/**
	 * Last tab reached without a login check; the order branch never updates it, so after a login
	 * attempt it still names the tab to return to.
	 */
	private RadioButton now_btn;
	private IndexFragTwo indexFragTwo = new IndexFragTwo();
	private CookFragTwos cookFragTwo = new CookFragTwos();
	private OrderFragTwo orderFragTwo = new OrderFragTwo();
	private PersonFragTwo personFragTwo = new PersonFragTwo();
	private RadioButton rbtn_order;
	private RadioButton rbtn_index;
	private RadioButton rbtn_cook;
	private RadioButton rbtn_person;
	/**
	 * Request code that onActivityResult matches to recognise the login screen's result.
	 */
	private int loginRequest = 0xff;
	private boolean isgoorder;
	private boolean isgoindex;
	private boolean isgoperson;
	/**
	 * Time of the back press that showed the exit hint; zero makes the first press always show the
	 * hint.
	 */
	private long lastBackClickTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passing null keeps the system from re-attaching saved fragments, which would otherwise
		// sit under the index fragment that initIndexFrag adds again.
		super.onCreate(null); // 不恢复旧的Fragment, 下面重新添加首页
		setContentView(R.layout.activity_main_two);

		//test
		Log.e("aaaaaa", Utils.getScreenWidth(this)+"");
		Log.e("aaaaaa", Utils.getScreenHeight(this)+"");
		//test

		MobclickAgent.openActivityDurationTrack(false);
		PushManager.getInstance().initialize(this);
		android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SOUND_EFFECTS_ENABLED, 0);
		AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		Settings.System.putInt(getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 0); // 设置关闭音效
		mAudioManager.unloadSoundEffects();
		// initView must run first: initIndexFrag copies rbtn_index into now_btn, and a null
		// now_btn would fail later in onActivityResult.
		initView();
		initIndexFrag();
	}

	// 初始化控件
	private void initView() {
		rg_main = (RadioGroup) this.findViewById(R.id.rg_main);
		rg_main.setOnCheckedChangeListener(this);

		rbtn_order = (RadioButton) this.findViewById(R.id.rbtn_order);
		rbtn_index = (RadioButton) this.findViewById(R.id.rbtn_index);
		rbtn_cook = (RadioButton) this.findViewById(R.id.rbtn_cook);
		rbtn_person = (RadioButton) this.findViewById(R.id.rbtn_person);
	}

	// 实现底部标签的监听切换
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rbtn_index: {
			switchContent(lastFragment, indexFragTwo); // 切换到首页
			lastFragment = indexFragTwo;
			now_btn = rbtn_index;
			break;
		}
		case R.id.rbtn_cook: {
			switchContent(lastFragment, cookFragTwo); // 切换到厨师
			lastFragment = cookFragTwo;
			now_btn = rbtn_cook;
			break;
		}
		case R.id.rbtn_order: {
			// Without a user ID the order button stays checked, but the content, lastFragment and
			// now_btn keep their old values until the login result arrives.
			if (PrefUtil.getInstance(this).getUID() == null)
				startActivityForResult(new Intent(this, LoginActivity.class),
						loginRequest);
			else {
				switchContent(lastFragment, orderFragTwo); // 切订单
				lastFragment = orderFragTwo;
			}
			break;
		}
		case R.id.rbtn_person: {
			switchContent(lastFragment, personFragTwo); // 切换到个人
			lastFragment = personFragTwo;
			now_btn = rbtn_person;
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 初始化第一个Fragment
	 * 
	 */
	private void initIndexFrag() {
		// Nothing else is in the container yet, so the index fragment is added without hiding
		// anything.
		ft = fm.beginTransaction();
		ft.add(R.id.fl_content_main_two, indexFragTwo);
		ft.commitAllowingStateLoss();
		lastFragment = indexFragTwo;
		now_btn = rbtn_index;
	}

	/**
	 * On a tab's first visit its fragment is added, and later it is only shown again, so fragments
	 * keep their state across switches.
	 */
	private void switchContent(Fragment from, Fragment to) {
		ft = fm.beginTransaction();
		if (!to.isAdded()) {
			ft.hide(from).add(R.id.fl_content_main_two, to)
					.commitAllowingStateLoss();
		} else {
			ft.hide(from).show(to).commitAllowingStateLoss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: a press at 0 ms shows the hint; a second at 1500 ms exits; a second at 2500
			// ms instead shows the hint again and restarts the window.
			if ((System.currentTimeMillis() - lastBackClickTime) > 2000) {
				MainToast.show(MainTWo.this, "再按一次退出爱大厨", Toast.LENGTH_SHORT);
				lastBackClickTime = System.currentTimeMillis();
			} else {
				MobclickAgent.onKillProcess(MainTWo.this);
				exitApp(MainTWo.this);
				AppShareData.isPersonFrag = true;
				System.exit(0);
			}
		}
		// Returning true for back consumes it, so the default handling never finishes the
		// activity; other keys go to the superclass.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == loginRequest) {
			if (resultCode == RESULT_OK) { // 登陆成功
				if (PrefUtil.getInstance(this).getUID() != null) {
					// The order button is already checked from the tap that opened login, so
					// clicking it alone would fire no change; clicking now_btn first unchecks it,
					// so the second click switches to orders.
					now_btn.performClick();
					rbtn_order.performClick();
				}
			} else { // 返回原先界面
				// Login was cancelled, so the check returns to the previous tab, whose fragment
				// never stopped showing.
				now_btn.performClick();

			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The refresh flags are set before the click so the order screens can reload; a user
		// without an ID is sent to login by the same click.
		isgoorder = intent.getBooleanExtra("isgoorder", false);
		if (isgoorder) {
			AppShareData.isRefreshOrderAll = true;
			AppShareData.isRefreshOrderPay = true;
			AppShareData.isRefreshOrderComment = true;
			rbtn_order.performClick();
		}

		isgoindex = intent.getBooleanExtra("isgoindex", false);
		if (isgoindex) {
			rbtn_index.performClick();
		}

		isgoperson = intent.getBooleanExtra("isgoperson", false);
		if (isgoperson) {
			rbtn_person.performClick();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
