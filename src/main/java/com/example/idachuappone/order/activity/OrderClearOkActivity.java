/*
 * Shows the screen after an order is cancelled, tailoring its message and main button to how the
 * order was paid. onCreate reads the cancelled Order from the launching Intent before initView
 * runs, because initView reads its pay method. initView and onClick compare the same three
 * pay-method strings, so a new method must be added to both. Any other value hides the phone link
 * and sends the button to the home screen. onResume and onPause bracket Umeng page analytics.
 */
package com.example.idachuappone.order.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.idachuappone.BaseActivity;
import com.example.idachuappone.MainTWo;
import com.example.idachuappone.R;
import com.example.idachuappone.dialog.IDialog;
import com.example.idachuappone.person.activity.MemberYuEActivity;
import com.example.idachuappone.person.entity.Order;
import com.umeng.analytics.MobclickAgent;

/**
 * 订单取消成功页
 */

public class OrderClearOkActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_back; //后退按钮
    private Button btn_see_order; //查看详情按钮
    private Order order; //订单
    private TextView tv_content1; //特殊文字提示
    private TextView tv_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_clear_ok);
        // The extras must hold a Serializable Order under the key "order", because it is cast
        // straight to Order.
        order = (Order) getIntent().getExtras().getSerializable("order");
        initView();
    }

    /**
     * 初始化页面控件
     */

    private void initView() {
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        btn_see_order = (Button) findViewById(R.id.btn_see_order);
        btn_see_order.setOnClickListener(this);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_phone.setOnClickListener(this);
        tv_content1 = (TextView) findViewById(R.id.tv_content1);
        // Alipay and WeChat Pay get the same refund-delay message and button label, while balance
        // payments tell the user the money is already back in the member balance.
        if(order.getPay_method().equals("alipay_pay")){
            tv_content1.setText("人工处理后，订单金额将会在5-8天退回支付账户");
            btn_see_order.setText("查看退款详情");
        }else if(order.getPay_method().equals("weixin_pay")){
            tv_content1.setText("人工处理后，订单金额将会在5-8天退回支付账户");
            btn_see_order.setText("查看退款详情");
        }else if(order.getPay_method().equals("balance_pay")){
            tv_content1.setText("订单金额已退回会员余额，请查收");
            btn_see_order.setText("查看会员余额");
        }else {
            // For any other pay method the message and button label keep whatever the layout gives
            // them.
            tv_phone.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back: //返回
                finish();
                break;
            case R.id.tv_phone: //电话
                // A new dialog is built on each tap, so nothing is kept between taps.
                IDialog iDialog = new IDialog();
                Dialog phoneDialog = iDialog.showPhone(this);
                phoneDialog.show();
                break;
            case R.id.btn_see_order: //查看详情按钮
                // These branches match the labels set in initView, so the button opens the page
                // its text names.
                if(order.getPay_method().equals("alipay_pay")){
                    Intent intent1 = new Intent(OrderClearOkActivity.this, OrderClearTimeActivity.class);
                    intent1.putExtra("order", order);
                    startActivity(intent1);
                }else if(order.getPay_method().equals("weixin_pay")){
                    Intent intent1 = new Intent(OrderClearOkActivity.this, OrderClearTimeActivity.class);
                    intent1.putExtra("order", order);
                    startActivity(intent1);
                }else if(order.getPay_method().equals("balance_pay")){
                    // Only a flag is passed to the balance page here; the Order is not attached,
                    // unlike the refund-detail branches.
                    Intent intent1 = new Intent(OrderClearOkActivity.this, MemberYuEActivity.class);
                    intent1.putExtra("isbalance_pay", true);
                    startActivity(intent1);
                }else {
                    Intent intent = new Intent(OrderClearOkActivity.this, MainTWo.class);
                    intent.putExtra("isgoindex", true);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This page name must equal the one given to onPageEnd so Umeng pairs the start and end.
        MobclickAgent.onPageStart("订单取消成功页"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("订单取消成功页"); // 保证 onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(this);
    }
}
