/*
 * Shows a CookFragTwos fragment inside fl_content and reports page start and end, plus activity
 * resume and pause, to Umeng analytics.
 */
package com.example.idachuappone.cook.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.example.idachuappone.BaseActivity;
import com.example.idachuappone.R;
import com.example.idachuappone.cook.CookFragTwos;
import com.umeng.analytics.MobclickAgent;

public class CookSearchBreedActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cook_search_breed);
		CookFragTwos cookFragTwos = new CookFragTwos();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.fl_content, cookFragTwos);
		// Allowing state loss avoids an exception if state was already saved, but the add may then
		// be lost.
		ft.commitAllowingStateLoss();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("厨师搜索页");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Uses the same page name as onPageStart in onResume; the two strings must match.
		MobclickAgent.onPageEnd("厨师搜索页");
		MobclickAgent.onPause(this);
	}
}
