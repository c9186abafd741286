/*
 * Shows the refund progress of a cancelled order. onCreate reads the Order from the extras, binds
 * the views in initView, and only then calls getData, because the network callback writes to the
 * adapter and text views that initView creates. getData requests the refund log for the order's
 * id, reverses the returned entries and hands them to the adapter. setView then fills the header
 * from the order's price and pay_method and from the operation of the first entry after reversal.
 * Tapping the refund note opens a web page in WebViewActivity.
 */
package com.example.idachuappone.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.idachuappone.BaseActivity;
import com.example.idachuappone.R;
import com.example.idachuappone.order.adapter.AdapterBackMoney;
import com.example.idachuappone.order.entity.BackMoney;
import com.example.idachuappone.person.activity.WebViewActivity;
import com.example.idachuappone.person.entity.Order;
import com.example.idachuappone.utils.ComUtil;
import com.example.idachuappone.utils.MainToast;
import com.example.idachuappone.utils.NetUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.List;

/**
 * 订单取消状态页
 * 订单取消后查看退款详情的页面
 */

public class OrderClearTimeActivity extends BaseActivity implements View.OnClickListener{

    private Button btn_back; //返回按钮

    private ListView lv_main; //主要内容
    private AdapterBackMoney adapterBackMoney; //退款时间线适配器

    private Order order; //订单
    private TextView tv_price; //支付金额
    private TextView tv_back_money; //退款说明
    private TextView tv_back_price; //退款金额
    private TextView tv_back_txt; //退款状态文字
    private List<BackMoney> list; //订单退款状态集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_clear_time);
        order = (Order) getIntent().getExtras().getSerializable("order");
        initView();
        getData();
    }

    /**
     * 获取数据
     */

    private void getData() {
        showDialogLoading();
        // The callback dismisses the loading dialog on both success and failure. Only code 10000
        // counts as success; any other code shows the server's error text and leaves the list and
        // the header unchanged.
        NetUtil.get(this, "https://www.shop.example/api/bespeak/refund_log/" + order.getId(), 100, new RequestCallBack<String>(){
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissDialogLoading();
                JSONObject jsonObject = JSON.parseObject(NetUtil.unescapeUnicode(responseInfo.result));
                if(jsonObject.getIntValue("code") == 10000){
                    list = JSON.parseArray(jsonObject.getString("data"), BackMoney.class);
                    // Reversal puts the last entry of the server array at index 0, which setView
                    // treats as the current refund step. A null parse result skips the reversal
                    // and is passed to the adapter as null.
                    if (list != null) Collections.reverse(list);
                    adapterBackMoney.setList(list);
                    adapterBackMoney.notifyDataSetChanged();
                    setView();
                }else{
                    MainToast.show(OrderClearTimeActivity.this, jsonObject.getString("error"), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dismissDialogLoading();
                MainToast.show(OrderClearTimeActivity.this, getResources().getString(R.string.netFail), Toast.LENGTH_SHORT);
            }
        });
    }


    /**
     * 初始化控件
     */

    private void initView() {
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_back_money = (TextView) findViewById(R.id.tv_back_money);
        tv_back_money.setOnClickListener(this);
        tv_back_price = (TextView) findViewById(R.id.tv_back_price);
        tv_back_txt = (TextView) findViewById(R.id.tv_back_txt);
        lv_main = ((ListView) findViewById(R.id.lv_main));
        adapterBackMoney = new AdapterBackMoney(this);
        // The adapter gets pay_method before any data arrives; its rows are supplied later by
        // getData.
        adapterBackMoney.setPay_method(order.getPay_method());
        lv_main.setAdapter(adapterBackMoney);
    }


    /**
     * 设置页面信息
     */

    private void setView() {
        // The price is set on every successful load, even when the list is empty. The remaining
        // fields change only for a non-empty list.
        tv_price.setText(ComUtil.FormatDistance(order.getPay_price()));
        if(list != null && list.size() > 0){
            BackMoney backMoney = list.get(0);
            // Only refund_complete fills tv_back_price, and it uses the raw pay_price string
            // rather than the formatted one. For each operation, a pay_method other than
            // alipay_pay or weixin_pay leaves tv_back_txt unchanged, and an unlisted operation
            // changes nothing.
            if(backMoney.getOperation().equals("refund_complete")){
                tv_back_price.setText(order.getPay_price());
                if(order.getPay_method().equals("alipay_pay")){
                    tv_back_txt.setText("元已成功退至您的支付宝账户");
                }else if(order.getPay_method().equals("weixin_pay")){
                    tv_back_txt.setText("元已成功退至您的微信账户");
                }
            }else if(backMoney.getOperation().equals("refund_plat_complete")){
                if(order.getPay_method().equals("alipay_pay")){
                    tv_back_txt.setText("支付宝支付平台已处理");
                }else if(order.getPay_method().equals("weixin_pay")){
                    tv_back_txt.setText("微信支付平台已处理");
                }
            }else if(backMoney.getOperation().equals("refund_commit")){
                tv_back_txt.setText("蓝鲸专员已处理");
            }else if(backMoney.getOperation().equals("refund_apply")){
                tv_back_txt.setText("已提交申请");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back: //返回
                finish();
                break;
            case R.id.tv_back_money: //退款说明
                // The page title and address are passed as the 'title' and 'url' extras.
                Intent intentWeb = new Intent(OrderClearTimeActivity.this, WebViewActivity.class);
                intentWeb.putExtra("title", "退款说明");
                intentWeb.putExtra("url", "https://www.shop.example/document/view/57");
                startActivity(intentWeb);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same page name is passed to onPageStart here and to onPageEnd in onPause, so each
        // visible period of this screen is reported as one page session.
        MobclickAgent.onPageStart("退款详情页"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("退款详情页"); // 保证 onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(this);
    }
}
