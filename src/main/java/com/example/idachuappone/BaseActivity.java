/*
 * Base for the app's activities. Each instance joins one static list in onCreate and leaves it in
 * onDestroy, so exitApp can finish every registered activity. Subclasses get the application
 * object and the support FragmentManager, plus one lazily built loading dialog per activity that
 * the show and dismiss calls reuse.
 */
package com.example.idachuappone;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.example.idachuappone.dialog.CusProSmallBgDialog;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends FragmentActivity {

	// 打开着的页面, 退出程序时一起关闭
	private static List<Activity> activities = new ArrayList<Activity>();

	public MyApplication myApplication;
	public FragmentManager fm;
	public FragmentTransaction ft;
	private CusProSmallBgDialog dialogLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myApplication = (MyApplication) getApplication();
		fm = getSupportFragmentManager();
		activities.add(this);
	}

	@Override
	protected void onDestroy() {
		activities.remove(this);
		// The dialog is dismissed before super.onDestroy, so no dialog stays showing on a window
		// that is closing.
		dismissDialogLoading();
		super.onDestroy();
	}

	public void showDialogLoading() {
		showDialogLoading("");
	}

	public void showDialogLoading(String msg) {
		if (dialogLoading == null) {
			dialogLoading = new CusProSmallBgDialog(this);
		}
		dialogLoading.setMsg(msg);
		dialogLoading.show();
	}

	public void dismissDialogLoading() {
		if (dialogLoading != null) {
			dialogLoading.dismiss();
		}
	}

	public void exitApp(Context context) {
		// The loop runs over a copy, so removals from the list while activities finish cannot
		// break the iteration.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
