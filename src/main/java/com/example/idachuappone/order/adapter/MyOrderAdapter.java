/*
 * Binds a list of Order objects to rows of an order list, reusing inflated rows through a
 * ViewHolder kept in each row's tag. For every row, getView first resets the state-specific
 * buttons, images and click listeners, then fills text, images and button visibility from the
 * order's state, payment status, package id and type, and usage flags. Pay, finish, clear and
 * comment clicks go to the CallBack given at construction. Refund progress, ingredient recharge
 * and detail, and taps on the name or avatar start activities directly through the stored Context.
 * The rows come only from setList, and the adapter reports zero rows until a list is set.
 */
package com.example.idachuappone.order.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.idachuappone.R;
import com.example.idachuappone.cook.action.CookAction;
import com.example.idachuappone.cook.activity.CookDetailActivity;
import com.example.idachuappone.cook.entity.CookResult;
import com.example.idachuappone.order.activity.ImgChargeActivity;
import com.example.idachuappone.order.activity.OrderClearTimeActivity;
import com.example.idachuappone.person.activity.WebViewActivity;
import com.example.idachuappone.person.entity.Order;
import com.example.idachuappone.person.entity.OrderPriceItem;
import com.example.idachuappone.utils.BitmapUtilHelper;
import com.example.idachuappone.utils.ComUtil;
import com.example.idachuappone.utils.MainToast;
import com.example.idachuappone.utils.Utils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.List;

/**
 * 我的订单适配器
 *
 */
public class MyOrderAdapter extends BaseAdapter {

    private Context context;
    /**
     * Image loader built once from the helper and shared by every row for asynchronous image
     * display.
     */
    private BitmapUtils bu;
    private List<Order> list;
    /**
     * Used only when a name or avatar is tapped, to ask whether a cook's detail page may be
     * opened.
     */
    private CookAction cookAction;
    /**
     * Receives every pay, finish, clear and comment action; it is invoked without a null check, so
     * it must be non-null for those clicks to work.
     */
    private CallBack callBack;

    public MyOrderAdapter(Context context, CallBack callBack) {
        this.context = context;
        this.callBack = callBack;
        bu = BitmapUtilHelper.createBitmapUtil(context);
        cookAction = new CookAction();
    }

    /**
     * Keeps the caller's list by reference and does not notify observers, so the caller must
     * refresh the list view after setting it.
     */
    public void setList(List<Order> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for rows before setList is
        // called.
        return list == null ? 0 : list.size();
    }

    @Override
    public long getItemId(int arg0) {
        // Uses the row position as its id, so ids are not stable across list changes.
        return arg0;
    }

    @Override
    public Object getItem(int arg0) {
        // Returns null while no list is set; an out-of-range position still throws from List.get.
        return list == null ? null : list.get(arg0);
    }

    /**
     * Builds or rebinds one row. Because rows are recycled, every field that differs between
     * orders is reset or rewritten here, and listeners are re-attached so they capture the current
     * final order.
     */
    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflates and looks up child views only for a new row; recycled rows take the holder from
        // their tag.
        if (convertView == null) {
            convertView = LinearLayout.inflate(context, R.layout.simple_my_order_two, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_package = (TextView) convertView.findViewById(R.id.tv_package);
            viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_date_title = (TextView) convertView.findViewById(R.id.tv_date_title);
            viewHolder.ll_time = (LinearLayout) convertView.findViewById(R.id.ll_time);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.img_greed = (ImageView) convertView.findViewById(R.id.img_greed);
            viewHolder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
            viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            viewHolder.tv_add_greed = (TextView) convertView.findViewById(R.id.tv_add_greed);

            viewHolder.price_type = (TextView) convertView.findViewById(R.id.price_type);

            viewHolder.ll_private = (LinearLayout) convertView.findViewById(R.id.ll_private);
            viewHolder.btn_order_back_money = (Button) convertView.findViewById(R.id.btn_order_back_money);
            viewHolder.btn_order_back_money_ok = (Button) convertView.findViewById(R.id.btn_order_back_money_ok);
            viewHolder.btn_fuwuzhong_shicai = (Button) convertView.findViewById(R.id.btn_fuwuzhong_shicai);
            viewHolder.btn_fuwuzhong_shicai_detail = (Button) convertView.findViewById(R.id.btn_fuwuzhong_shicai_detail);
            viewHolder.btn_clear = (Button) convertView.findViewById(R.id.btn_clear);

            // Storing the holder in the tag lets later binds skip the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Safe only because getCount returns zero while the list is null.
        final Order order = list.get(position);

        // Resets the label and the add-dish text, which a recycled row may still show from another
        // order.
        viewHolder.price_type.setText("应付:");
        viewHolder.tv_add_greed.setText("");
        if (order.getPrice_item() != null && order.getPrice_item().size() > 0) {
            for (int i = 0; i < order.getPrice_item().size(); i++) {
                //加菜价格
                OrderPriceItem opi = order.getPrice_item().get(i);
                // Price item id "4" marks the add-dish charge, and only the first match is shown.
                // For example, items with ids "1" and "4" and a price of 30 give "加菜/30元".
                if (opi.getItem_id().equals("4")) {
                    viewHolder.tv_add_greed.setText("加菜/" + opi.getPrice() + "元");
                    break;
                }
            }
        }

        //点击事件
        viewHolder.ll_pay = (LinearLayout) convertView.findViewById(R.id.ll_pay);
        // These views are looked up on every bind instead of once at inflation, so their holder
        // fields are always set before hideButton uses them.
        viewHolder.btn_clear = (Button) convertView.findViewById(R.id.btn_clear);
        viewHolder.btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                callBack.btnClear(order);
            }
        });
        viewHolder.btn_pay_ok = (Button) convertView.findViewById(R.id.btn_pay_ok);
        viewHolder.btn_pay_ok.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                boolean is_private = false;
                // Package type "3" is reported to the callback as a private order.
                if (order.getPackage_type().equals("3")) {
                    is_private = true;
                }
                callBack.btnPayOk(order.getId(), is_private);
            }
        });
        viewHolder.ll_fuwuzhong = (LinearLayout) convertView.findViewById(R.id.ll_fuwuzhong);
        viewHolder.btn_fuwuzhong_ok = (Button) convertView.findViewById(R.id.btn_fuwuzhong_ok);
        viewHolder.btn_fuwuzhong_ok.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                callBack.btnFinish(order.getId());
            }
        });
        viewHolder.btn_comment = (Button) convertView.findViewById(R.id.btn_comment);
        viewHolder.btn_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.btnComment(order.getKitchener(),order);
            }
        });
        //判断当前显示什么功能按钮
        hideButton(viewHolder);
        // An unpaid order (pay_status "0") is labelled as amount due, and any other status as
        // amount paid.
        if (order.getPay_status().equals("0")) {
            //应付与实付
            viewHolder.price_type.setText("应付:");
        } else {
            viewHolder.price_type.setText("实付:");
        }
        // States 1 and 2 leave all action buttons hidden. Any state that is not an integer string
        // throws NumberFormatException here.
        if (Integer.parseInt(order.getState()) != 1 && Integer.parseInt(order.getState()) != 2) {
            if (Integer.parseInt(order.getState()) == 3) {
                //未点评时显示点评按钮
                viewHolder.price_type.setText("实付:");
                // The comment button needs a cook whose id is neither null nor the literal string
                // "null", and is_commented equal to 0.
                if (order.getKitchener() != null && order.getKitchener().getId() != null && !order.getKitchener().getId().equals("null") && order.getIs_commented() != null && Integer.parseInt(order.getIs_commented()) == 0) {
                    viewHolder.btn_comment.setVisibility(View.VISIBLE);
                }
            } else if (Integer.parseInt(order.getState()) == 4) {
                // The refund-progress button appears only for Alipay and WeChat payments. Refund
                // status "4" swaps it for the second refund button.
                if (order.getPay_method().equals("alipay_pay") || order.getPay_method().equals("weixin_pay")) {
                    viewHolder.btn_order_back_money.setVisibility(View.VISIBLE);
                    if (order.getRefund_status().equals("4")) {
                        viewHolder.btn_order_back_money.setVisibility(View.GONE);
                        viewHolder.btn_order_back_money_ok.setVisibility(View.VISIBLE);
                    }
                }
            } else if (Integer.parseInt(order.getState()) == 5) {
                // State 5 shows the pay panel, and state 6 below shows the in-service panel with
                // its finish button.
                viewHolder.ll_pay.setVisibility(View.VISIBLE);
            } else if (Integer.parseInt(order.getState()) == 6) {
                viewHolder.ll_fuwuzhong.setVisibility(View.VISIBLE);
            }
        }

        viewHolder.tv_state.setText(order.getStatus_text().getState());

        //套餐价格
        if (Double.valueOf(order.getPackage_price()) == 0) {
            viewHolder.tv_package.setText(order.getPackage_name());
        } else {
            viewHolder.tv_package.setText(order.getPackage_name() + "/" + order.getPackage_price() + "元");
        }
        // Clears the time row, images and name/avatar click handlers so a recycled row does not
        // keep those of a previous order.
        viewHolder.ll_time.setVisibility(View.GONE);
        viewHolder.img_greed.setImageDrawable(null);
        viewHolder.img_head.setImageDrawable(null);
        viewHolder.tv_name.setOnClickListener(null);
        viewHolder.tv_name.setClickable(false);
        viewHolder.img_head.setOnClickListener(null);
        viewHolder.img_head.setClickable(false);
        //分两种：自己找的厨师；私人厨师
        if (Integer.parseInt(order.getPackage_id()) == 6) {
            viewHolder.tv_name.setText("客服联系并推荐厨师");
        } else if (order.getPackage_type().equals("1") || order.getPackage_type().equals("3")) {
            //用餐时间
            viewHolder.ll_time.setVisibility(View.VISIBLE);
            // Cook-based packages (types 1 and 3) always show the meal time under a fixed title.
            viewHolder.tv_date_title.setText("用餐时间:");
            viewHolder.tv_time.setText(ComUtil.FormatCalenderTime1(order.getDate()));

            // The same null and "null" id test as above decides whether a cook has been assigned.
            if (order.getKitchener() != null && order.getKitchener().getId() != null && !order.getKitchener().getId().equals("null")) {
                //已推荐了厨师
                viewHolder.tv_name.setText(order.getKitchener().getName());
                // Private orders show the first image of parti_item. Other cook orders show the
                // first recipe's small image, if the cook has any recipes.
                if (order.getPackage_type().equals("3")) {
                    bu.display(viewHolder.img_greed, order.getParti_item().getFirst_img());
                } else {
                    if (order.getKitchener().getRecipe() != null && order.getKitchener().getRecipe().size() > 0) {
                        bu.display(viewHolder.img_greed, order.getKitchener().getRecipe().get(0).getImg_small());
                    }
                }
                // The avatar is cropped to a round bitmap with an 11dp radius once loaded; on
                // failure the image stays cleared.
                bu.display(viewHolder.img_head, order.getKitchener().getHead_small(), new BitmapLoadCallBack<View>() {
                    @Override
                    public void onLoadCompleted(View container, String uri, Bitmap bitmap,
                                                BitmapDisplayConfig config, BitmapLoadFrom from) {
                        ((ImageView) container).setImageBitmap(
                                BitmapUtilHelper.getCroppedRoundBitmap(bitmap, Utils.dip2px(context, 11)));
                    }
                    @Override public void onLoadFailed(View container, String uri, Drawable drawable) {
                    }
                });
                //点名字和头像跳转
                viewHolder.tv_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImgAndNameClick(order);
                    }
                });
                viewHolder.img_head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImgAndNameClick(order);
                    }
                });
            } else {
                //客服正在推荐中
                viewHolder.tv_name.setText("客服联系并推荐厨师");
                // No cook is assigned yet, so the placeholder avatar is shown and no click
                // handlers are attached.
                viewHolder.img_greed.setImageResource(-1);
                viewHolder.img_head.setImageResource(R.drawable.order_two_chief);
            }
        } else {
            //用餐时间
            if (order.getDate_title() != null && order.getDate_title().length() > 0) {
                viewHolder.ll_time.setVisibility(View.VISIBLE);
                viewHolder.tv_date_title.setText(order.getDate_title());
                viewHolder.tv_time.setText(ComUtil.FormatCalenderTime1(order.getDate()));
            } else {
                viewHolder.ll_time.setVisibility(View.GONE);
            }
            //菜图片
            bu.display(viewHolder.img_greed, order.getProduct().getImg());
            // Overwrites the package text set earlier with the product name.
            viewHolder.tv_package.setText(order.getProduct().getName());
            //订单二处理（套餐二）
            if (order.getProvider().getImg() != null && order.getProvider().getImg().length() > 0) {
                bu.display(viewHolder.img_head, order.getProvider().getImg(), new BitmapLoadCallBack<View>() {
                    @Override
                    public void onLoadCompleted(View container, String uri, Bitmap bitmap,
                                                BitmapDisplayConfig config, BitmapLoadFrom from) {
                        ((ImageView) container).setImageBitmap(
                                BitmapUtilHelper.getCroppedRoundBitmap(bitmap, Utils.dip2px(context, 16)));
                    }

                    @Override
                    public void onLoadFailed(View container, String uri, Drawable drawable) {
                    }
                });
            } else {
                viewHolder.img_head.setImageResource(R.drawable.order_two_chief);
            }
            viewHolder.tv_name.setText(order.getProvider().getTitle());
            //点提供商名字和头像跳转
            viewHolder.tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImgAndNameClick(order);
                }
            });
            viewHolder.img_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImgAndNameClick(order);
                }
            });
        }

        //实付
        viewHolder.tv_money.setText("￥" + order.getPay_price());

        //退款进度
        viewHolder.btn_order_back_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderClearTimeActivity.class);
                intent.putExtra("order", order);
                context.startActivity(intent);
            }
        });
        viewHolder.btn_order_back_money_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderClearTimeActivity.class);
                intent.putExtra("order", order);
                context.startActivity(intent);
            }
        });

        //食材充值
        if (order.getUsage().getIs_ingredient() == 1) {
            viewHolder.btn_fuwuzhong_shicai.setVisibility(View.VISIBLE);
            viewHolder.btn_fuwuzhong_ok.setBackground(context.getResources().getDrawable(R.drawable.img_order_clear_two));
            viewHolder.btn_fuwuzhong_ok.setTextColor(context.getResources().getColor(R.color.color_two_main));
        } else {
            viewHolder.btn_fuwuzhong_shicai.setVisibility(View.GONE);
        }

        //取消订单
        if (order.getUsage().getCancel() == 1) {
            viewHolder.btn_clear.setVisibility(View.VISIBLE);
        } else {
            viewHolder.btn_clear.setVisibility(View.GONE);
        }

        //食材明细
        if (order.getUsage().getIngredient_detail() == 1) {
            viewHolder.btn_fuwuzhong_shicai_detail.setVisibility(View.VISIBLE);
        } else {
            viewHolder.btn_fuwuzhong_shicai_detail.setVisibility(View.GONE);
        }
        //食材充值
        viewHolder.btn_fuwuzhong_shicai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, ImgChargeActivity.class);
                intent.putExtra("order", order);
                context.startActivity(intent);
            }
        });
        //食材明细
        viewHolder.btn_fuwuzhong_shicai_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, ImgChargeActivity.class);
                intent.putExtra("order", order);
                intent.putExtra("is_shicai_detail", true);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * 点击图片和名字跳转
     *
     * @param order
     */
    private void ImgAndNameClick(Order order) {
        if (order.getPackage_type().equals("1") || order.getPackage_type().equals("3")) {
            //自己推荐或者私人定厨
            if (order.getPackage_type().equals("3")) {
                //私人定厨
                Intent intent = new Intent();
                intent.putExtra("title", order.getKitchener().getName() + "");
                intent.putExtra("url", "https://www.chef-service.example/document/view/62");
                intent.setClass(context, WebViewActivity.class);
                context.startActivity(intent);
            } else {
                String result = cookAction.isCookService(order.getKitchener());
                if (result == null) {
                    Intent intent = new Intent(context, CookDetailActivity.class);
                    intent.putExtra("id", order.getKitchener().getId());
                    context.startActivity(intent);
                } else {
                    MainToast.show(context, result, Toast.LENGTH_SHORT);
                }
            }
        } else {
            if (order.getProvider().getUrl() != null && order.getProvider().getUrl().length() > 0) {
                Intent intent = new Intent();
                intent.putExtra("title", order.getProvider().getTitle() + "");
                intent.putExtra("url", order.getProvider().getUrl());
                intent.setClass(context, WebViewActivity.class);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Hides only the state-driven controls; the clear and ingredient buttons are set explicitly
     * later in each bind.
     */
    private void hideButton(ViewHolder viewHolder) {
        viewHolder.ll_pay.setVisibility(View.GONE);
        viewHolder.ll_fuwuzhong.setVisibility(View.GONE);
        viewHolder.btn_comment.setVisibility(View.GONE);

        viewHolder.btn_order_back_money.setVisibility(View.GONE);
        viewHolder.btn_order_back_money_ok.setVisibility(View.GONE);
    }

    /**
     * Holds a row's child views so recycled rows skip repeated lookups. The pay, in-service,
     * pay-ok, finish and comment fields are filled during each bind, not at inflation.
     */
    private class ViewHolder {
        private TextView tv_package, tv_state, tv_time, tv_date_title;
        private LinearLayout ll_time;
        private TextView tv_name;
        private ImageView img_greed;
        private TextView tv_add_greed;
        private ImageView img_head;
        private TextView tv_money;

        private LinearLayout ll_pay;
        private LinearLayout ll_fuwuzhong;
        private Button btn_clear;
        private Button btn_pay_ok;
        private Button btn_fuwuzhong_ok;
        private Button btn_comment;
        private Button btn_order_back_money, btn_order_back_money_ok;
        private Button btn_fuwuzhong_shicai, btn_fuwuzhong_shicai_detail;

        private TextView price_type;

        private LinearLayout ll_private;
    }

    /**
     * Implemented by the screen hosting the list to carry out order actions. btnPayOk receives the
     * order id and whether its package type is "3", and btnComment receives the order's cook along
     * with the order.
     */
    public interface CallBack {
        public void btnClear(Order order);

        public void btnPayOk(String order_id, boolean is_private);

        public void btnComment(CookResult cook, Order order);

        public void btnFinish(String order_id);
    }
}
