/*
 * Lets the user pick a coupon for an order or redeem a new coupon code. onCreate reads the order
 * id and the previously chosen index from the Intent, builds the views, and then loads the order's
 * valid coupons with a GET. The parsed QuanResults list fills the adapter, and tapping a row
 * returns that coupon and its position to the caller through setResult, then closes the screen. A
 * TextWatcher formats a typed code into groups of four. Submitting POSTs the code with the spaces
 * stripped and, on success, reloads the coupon list.
 */
package com.example.idachuappone.index.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.idachuappone.BaseActivity;
import com.example.idachuappone.R;
import com.example.idachuappone.index.adapter.AdapterYouHui;
import com.example.idachuappone.person.entity.QuanResults;
import com.example.idachuappone.ui.MyListView;
import com.example.idachuappone.utils.CheckUtil;
import com.example.idachuappone.utils.MainToast;
import com.example.idachuappone.utils.NetUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 优 惠 码 界 面
 *
 */
public class YouHuiMaActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    private MyListView lv_quan_ma;
    private EditText et_quan_ma;
    private AdapterYouHui adapterYouHui;
    /**
     * A new list is created on every successful GET, so a reload after redeeming a code starts
     * from empty instead of appending to the old entries.
     */
    private List<QuanResults> list;
    private QuanResults quanResults;
    /**
     * Position of the coupon chosen before, or -1 when none was passed in; a row tap overwrites it
     * and sends it back as "index".
     */
    private int index_item = -1;
    private Button btn_back;
    private Button btn_index;
    private LinearLayout ll_no_data;
    private String order_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_you_hui_ma);
        this.index_item = getIntent().getIntExtra("index_item", -1);
        order_id = getIntent().getStringExtra("order_id");
        // initView must run first: the network callbacks in initData use adapterYouHui and
        // ll_no_data, which stay null until the views are bound.
        initView();
        initData();
    }

    /**
     * 初 始 化 数 据 源
     *
     */
    private void initData() {
        // Without a connection only a toast is shown and no request is made, so the list stays
        // empty.
        if (!CheckUtil.checkNet(this)) {
            MainToast.show(this, this.getResources().getString(
                    R.string.txt_network), Toast.LENGTH_SHORT);
        } else {
            showDialogLoading();
            NetUtil.get(this, "http://www.service.example/api/bespeak/coupon/valid/" + order_id,
                    100, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            dismissDialogLoading();
                            try {
                                // The list is recreated before parsing. If parsing fails part way
                                // through, list holds only the coupons read so far, and none of
                                // them are shown because initAdapter is skipped.
                                list = new ArrayList<QuanResults>();
                                JSONObject jsonObject = new JSONObject(responseInfo.result);
                                // 10000 is the success code; any other value has its "error"
                                // message shown as-is, and neither the list nor the no-data view
                                // is touched.
                                if (jsonObject.getInt("code") == 10000) {
                                    JSONObject dataObject = jsonObject.getJSONObject("data");
                                    JSONArray array = dataObject.getJSONArray("results");
                                    for (int i = 0; i < array.length(); i++) {
                                        QuanResults quanResults = new QuanResults();
                                        quanResults.parseJson(array.getJSONObject(i));
                                        list.add(quanResults);
                                    }
                                    initAdapter(index_item);
                                } else {
                                    MainToast.show(YouHuiMaActivity.this, jsonObject.getString("error"), Toast.LENGTH_SHORT);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                MainToast.show(YouHuiMaActivity.this, "暂无优惠码!", Toast.LENGTH_SHORT);
                                ll_no_data.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            dismissDialogLoading();
                            MainToast.show(YouHuiMaActivity.this, YouHuiMaActivity.this.getResources().getString(R.string.netFail), Toast.LENGTH_SHORT);
                        }
                    });
        }
    }

    /**
     * 创建各种View
     */
    private void initView() {
        lv_quan_ma = (MyListView) findViewById(R.id.lv_quan_ma);
        et_quan_ma = (EditText) findViewById(R.id.et_quan_ma);
        adapterYouHui = new AdapterYouHui(this);
        lv_quan_ma.setAdapter(adapterYouHui);
        lv_quan_ma.setOnItemClickListener(this);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        btn_index = (Button) findViewById(R.id.btn_index);
        btn_index.setOnClickListener(this);
        addYouHuiMa();
    }

    /**
     * 给 上 面 的 LIstView 添 加 数 据 源
     */
    private void initAdapter(int index) {
        // An empty results array takes the else branch, so the no-data view appears and the
        // adapter keeps whatever it held.
        if (list != null && list.size() > 0) {
            adapterYouHui.setList(list);
            adapterYouHui.notifyDataSetChanged();
            ll_no_data.setVisibility(View.GONE);
        } else {
            ll_no_data.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The position is used directly as an index into list, so rows must map one-to-one onto
        // list entries. The caller receives the coupon under "quanResults" and its position under
        // "index".
        this.index_item = position;
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("quanResults", list.get(index_item));
        bundle.putInt("index", index_item);
        data.putExtras(bundle);
        setResult(Activity.RESULT_OK, data);
        finish();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_index:
                // Spaces inserted by the formatter are removed before the check, so input made
                // only of spaces counts as empty and is rejected with a toast.
                if (et_quan_ma.getText().toString() != null && et_quan_ma.getText().toString().replace(" ", "").trim().length() > 0) {
                    addQuanMa();
                } else {
                    MainToast.show(YouHuiMaActivity.this, "请输入优惠码！", Toast.LENGTH_SHORT);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 输 入 优 惠 码 时 每 4 位 自 动 加 空 格
     */
    private void addYouHuiMa() {
        et_quan_ma.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // count is the number of characters just inserted: 1 for a single typed character,
                // 0 for a deletion. Pastes and the setText calls below replace many characters at
                // once, so they match neither branch, which keeps the watcher from reacting to its
                // own edits.
                if (count == 1) {// 判断是否为增加字符
                    // Appends a space when the text reaches 4, 9, 14 or 19 characters; for
                    // example, typing the fourth character of ABCD gives "ABCD " with the cursor
                    // at 5. Below 18 characters the cursor goes after the new space, while at 19
                    // it stops at position 19, before the trailing space.
                    if ((s.length() + 1) % 5 == 0) {
                        et_quan_ma.setText(s + " ");
                        if (s.length() < 18) {
                            et_quan_ma.setSelection(s.length() + 1);
                        } else {
                            et_quan_ma.setSelection(s.length());
                        }
                    }
                } else if (count == 0) {// 如果是删除
                    if (s.length() > 0 && s.length() % 5 == 0) {
                        et_quan_ma.setText(s.subSequence(0, s.length() - 1));
                        et_quan_ma.setSelection(s.length() - 1);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void addQuanMa() {
        Map<String, String> map = new HashMap<String, String>();
        // The code is sent without the display spaces, so "ABCD EFGH" is posted as ABCDEFGH.
        map.put("code", et_quan_ma.getText().toString().replace(" ", "").trim());
        NetUtil.post(this, "http://www.service.example/api/coupon/code/exchange", map, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showDialogLoading();
            }

            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                dismissDialogLoading();
                // Unlike the GET in initData, this body goes through NetUtil.unescapeUnicode
                // before JSON parsing.
                String result = NetUtil
                        .unescapeUnicode(stringResponseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 10000) {
                        MainToast.show(YouHuiMaActivity.this, "添加成功！", Toast.LENGTH_SHORT);
                        // On success the valid-coupon list is fetched again and the field is
                        // cleared. Clearing fires the watcher with count 0 and an empty string,
                        // which its length check ignores.
                        initData();
                        et_quan_ma.setText("");
                    } else {
                        MainToast.show(YouHuiMaActivity.this, jsonObject.getString("error"), Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissDialogLoading();
                    MainToast.show(YouHuiMaActivity.this, "服务器忙", Toast.LENGTH_SHORT);
                }


            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissDialogLoading();
                MainToast.show(YouHuiMaActivity.this, YouHuiMaActivity.this.getResources().getString(R.string.netFail), Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same page name is reported here and in onPause, so the analytics SDK pairs the start
        // and end into one page visit.
        MobclickAgent.onPageStart("优惠券选择列表页");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("优惠券选择列表页");
        MobclickAgent.onPause(this);
    }

}
