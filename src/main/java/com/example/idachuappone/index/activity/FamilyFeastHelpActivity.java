/*
 * Shows a fixed list of eight question-and-answer help entries about the family feast service,
 * plus a back button that closes the screen. onCreate inflates the layout and calls initView.
 * initView wires the back button and attaches a HelpAdapter to the list view. It then builds the
 * entries in initData and hands them to the adapter in initAdapter. onResume and onPause report
 * the page's start and end to MobclickAgent under one page name.
 */
package com.example.idachuappone.index.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.example.idachuappone.R;
import com.example.idachuappone.person.adapter.HelpAdapter;
import com.example.idachuappone.person.entity.Help;
import com.example.idachuappone.ui.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 家宴帮助
 * 
 * 
 */
public class FamilyFeastHelpActivity extends Activity implements
		View.OnClickListener {

	private List<Help> listHelps;
	private MyListView listView;
	private HelpAdapter adapter;
	private Button btn_back;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_feast_help);

		initView();
	}

	private void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		listView = (MyListView) findViewById(R.id.listView1);
		adapter = new HelpAdapter(this);
		listView.setAdapter(adapter);
		// initData must run before initAdapter, since initAdapter passes listHelps to the adapter
		// and that field stays null until initData assigns it.
		initData();
		initAdapter();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		Help help1 = new Help("什么是家宴？", "家宴是专为高端客户提供的个性化定制餐饮服务，味来坊出品部会根据客户的个性化需求,"
				+ "定制私人菜单，双方确认后，厨师团队将上门服务。");
		Help help2 = new Help("家宴有什么类别？", "味来坊为您提供家庭进餐、朋友聚会、公司聚餐和自助家宴等服务，如果你还有其他个性化需求，将由客户专员提供支持；");
		Help help3 = new Help("家宴的服务流程是什么？", "1）用户下单预约，大客户专员联系并确认；\n2）专员积极与用户沟通，最终达成菜单；"
				+ "\n3）签订合同，并支付订金；\n4）厨师团队上门服务，收取尾款；");
		Help help4 = new Help("家宴的餐具如何收费？", "如果是味来坊提供餐具的话，餐具将会收费300元；");
		Help help5 = new Help("家宴的价格是如何确定的？", "家宴的价格是1288元起；");
		Help help6 = new Help("家宴的厨师团队是如何构成的？", "味来坊将会提供至少2名厨师上门服务；");
		Help help7 = new Help("家宴会提供食材么？", "食材可以自己提供，或味来坊代买食材，代买食材需要报销食材费用；");
		Help help8 = new Help("家宴服务中包括餐后厨房厨具整理么？", "厨师团队将会在餐后整理厨房，恢复原状；");

		listHelps = new ArrayList<Help>();
		listHelps.add(help1);
		listHelps.add(help2);
		listHelps.add(help3);
		listHelps.add(help4);
		listHelps.add(help5);
		listHelps.add(help6);
		listHelps.add(help7);
		listHelps.add(help8);
	}

	/**
	 * 初始化adapter
	 */
	private void initAdapter() {
		adapter.setList(listHelps);
		// The adapter was attached with no data, so the list view is told to redraw once the
		// entries are set.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Only the back button registers this listener, so the default branch does nothing.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("家宴服务介绍页"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This page name must match the one passed to onPageStart in onResume, so the two calls
		// pair up as one page visit.
		MobclickAgent.onPageEnd("家宴服务介绍页");
		MobclickAgent.onPause(this);
	}

}
