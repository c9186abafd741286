/*
 * Screen that lists family feasts fetched from the server and opens the one that is tapped.
 * onCreate builds the views and the adapter, and then checkNet either shows the no-network panel
 * or starts the request. A successful response is parsed by FamilyFeastDto into the lists field,
 * which then goes to the adapter. The no-network panel also works as a retry button, and each tap
 * on a row looks up its item in the same lists field.
 */
package com.example.idachuappone.index.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.idachuappone.BaseActivity;
import com.example.idachuappone.R;
import com.example.idachuappone.index.action.FamilyFeastDto;
import com.example.idachuappone.index.action.IndexTwoAction;
import com.example.idachuappone.index.adapter.AdapterFamilyFeast;
import com.example.idachuappone.index.entity.FamilyFeast;
import com.example.idachuappone.ui.MyListView;
import com.example.idachuappone.utils.BitmapUtilHelper;
import com.example.idachuappone.utils.CheckUtil;
import com.example.idachuappone.utils.MainToast;
import com.example.idachuappone.utils.NetUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class FamilyFeastActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * 返回按钮
     */
    private Button btn_back;
    /**
     * 跳帮助界面按钮
     */
    private Button btn_info;
    /**
     * 主控件
     */
    private MyListView mlv_main;
    /**
     * adapter
     */
    private AdapterFamilyFeast adapterFamilyFeast;
    /**
     * 没有网络
     */
    private LinearLayout ll_no_network;
    /**
     * BitmapUtils
     */
    private BitmapUtils bu;

    /**
     * Made visible only after a list has been parsed and bound.
     */
    private ImageView img_end;

	/**
	 * Assigned only when a parse succeeds, and the adapter and onItemClick both read this same
	 * list, so row positions match items.
	 */
	private List<FamilyFeast> lists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_feast);
        // Created before initView, because the adapter constructor takes it.
        bu = BitmapUtilHelper.createBitmapUtil(FamilyFeastActivity.this);
        //初始化View
        initView();
        //检测网络并联网获取数据
        checkNet();
    }

    //检测网络
    private void checkNet() {
        // When offline, no request is made, and the panel stays visible until a tap on it calls
        // checkNet again.
        if (!CheckUtil.checkNet(FamilyFeastActivity.this)) {
            ll_no_network.setVisibility(View.VISIBLE);
        } else {
            //联网获取数据
            initData();
        }
    }

    //联网获取数据
    private void initData() {
        // Both callbacks dismiss the loading dialog, so every outcome of the request closes it.
        showDialogLoading();
        NetUtil.get(FamilyFeastActivity.this, "http://www.cookservice.example/api/feature/all", 100, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissDialogLoading();
                ll_no_network.setVisibility(View.GONE);
                // The body goes through NetUtil.unescapeUnicode before the JSON is parsed.
                String json = NetUtil.unescapeUnicode(responseInfo.result);
                FamilyFeastDto familyFeastDto = new FamilyFeastDto();
                try {
                    // If the server code is not 10000 or parsing fails, the thrown message is
                    // shown as a toast and the earlier list and adapter are left untouched.
                    lists=familyFeastDto.getFamilyFeastList(FamilyFeastActivity.this, json);
                    //初始化Adapter
                    initAdapter();
                }catch (Exception e){
                    MainToast.show(FamilyFeastActivity.this, e.getMessage(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dismissDialogLoading();
                // A failed request shows the same panel as having no network, so a tap on it
                // retries.
                ll_no_network.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 初始化Adapter
     */
    private void initAdapter() {
        // Hands lists to the adapter, and notifyDataSetChanged then redraws the rows.
        adapterFamilyFeast.setList(lists);
        adapterFamilyFeast.notifyDataSetChanged();
        img_end.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化View
     */
    private void initView() {
        img_end= (ImageView) findViewById(R.id.img_end);
        ll_no_network = (LinearLayout) findViewById(R.id.ll_no_network);
        ll_no_network.setOnClickListener(this);
        btn_info = (Button) findViewById(R.id.btn_info);
        btn_info.setOnClickListener(this);
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        mlv_main = (MyListView) findViewById(R.id.mlv_main);
        adapterFamilyFeast = new AdapterFamilyFeast(FamilyFeastActivity.this, bu);
        mlv_main.setAdapter(adapterFamilyFeast);
        mlv_main.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                this.finish();
                break;
            // Retry entry point, which runs the network check again and, if online, the whole
            // request.
            case R.id.ll_no_network:
                checkNet();
                break;
            case R.id.btn_info:
                startActivity(new Intent(FamilyFeastActivity.this,FamilyFeastHelpActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position from the list view indexes lists directly, and the item's uri, url, name
        // and isUrl flag are passed to IndexTwoAction.activityGoUriorUrl.
        FamilyFeast familyFeast = lists.get(position);
        IndexTwoAction indexTwoAction = new IndexTwoAction();
        indexTwoAction.activityGoUriorUrl(FamilyFeastActivity.this, familyFeast.getUri(), familyFeast.getUrl(), familyFeast.getName(), familyFeast.isUrl());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end, and resume and pause, are reported to the analytics agent in matched
        // pairs, with the same page name in onResume and onPause.
        MobclickAgent.onPageStart("家宴列表页");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("家宴列表页");
        MobclickAgent.onPause(this);
    }
}
