/*
 * Shows an order's status history as a vertical timeline. onCreate reads the Order and the
 * List<OrderState> from the intent extras, fills the operation-to-text map, then wires the list
 * view to the inner adapter and hands it both objects. For each row, getView looks up the row's
 * operation in the map and splits that text at its first space into a title and a detail. It then
 * applies overrides driven by the order's pay_type and pay_status, trims the timestamp, and picks
 * the icons, colors and connector lines from the row's position and the order's status. The map
 * must exist before the adapter draws any row, which is why initDataTime runs before initView.
 */
package com.example.idachuappone.order.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.idachuappone.BaseActivity;
import com.example.idachuappone.R;
import com.example.idachuappone.person.entity.Order;
import com.example.idachuappone.person.entity.OrderState;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

/**
 * 私人定制订单状态页
 */
public class MyOrderDetailTimeTwoPrivateActivity extends BaseActivity implements View.OnClickListener{

    private Button btn_back; //返回按钮
    private ListView lv_main; //内容
    private MyOrderStateAdapter myOrderStateAdapter; //适配器
    private List<OrderState> orderStateliList; //订单状态集合
    private Order order; //订单
    private HashMap<String, String> orderStatehHashMap;//订单状态信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_detail_time_two);
        // Both extras must be present: getExtras() is dereferenced directly, and order is read in
        // every getView call without a null check.
        orderStateliList = (List<OrderState>) getIntent().getExtras().getSerializable("orderStateliList");
        order = (Order) getIntent().getExtras().getSerializable("order");
        initDataTime();
        initView();
    }

    /**
     * 初始化控件
     */

    private void initView() {
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        lv_main = (ListView) findViewById(R.id.lv_main);
        myOrderStateAdapter = new MyOrderStateAdapter(this);
        lv_main.setAdapter(myOrderStateAdapter);
        // This runs after setAdapter, so notifyDataSetChanged is what makes the list view ask
        // getCount again once the list has been handed over.
        initAdapter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back: //返回
                finish();
                break;
        }
    }


    /**
     * 初始化适配器
     */

    private void initAdapter() {
        myOrderStateAdapter.setOrder(order);
        myOrderStateAdapter.setList(orderStateliList);
        myOrderStateAdapter.notifyDataSetChanged();
    }

    
    /**
     * 设置订单状态信息
     */

    private void initDataTime() {
        // Keys are the operation strings carried by OrderState. Each value holds a title and a
        // detail separated by its first space, which getView splits. The four payment keys share
        // one text, so any of those payment operations renders the same row.
        orderStatehHashMap = new HashMap<String, String>();
        orderStatehHashMap.put("create", "订单提交成功 请及时支付订单");
        orderStatehHashMap.put("cancel", "订单已取消 退款处理中");
        orderStatehHashMap.put("finish", "大厨已完成服务 订单完成");
        orderStatehHashMap.put("start", "客服已处理 如需取消请电话客服 0000-0000");
        orderStatehHashMap.put("weixin_pay", "订单已经完成支付 请耐心等待客服处理");
        orderStatehHashMap.put("alipay_pay", "订单已经完成支付 请耐心等待客服处理");
        orderStatehHashMap.put("balance_pay", "订单已经完成支付 请耐心等待客服处理");
        orderStatehHashMap.put("baidu_pay", "订单已经完成支付 请耐心等待客服处理");
        orderStatehHashMap.put("working", "大厨上门服务中 请耐心等待大厨服务");
        orderStatehHashMap.put("prepare", "进入食材准备阶段 如需取消请电话客服 0000-0000");
    }

    /**
     * Keeps its own references to the list and the order. Both setters must be called before rows
     * are drawn: getView uses list and order directly, while only getCount and getItem tolerate a
     * null list.
     */
    private class MyOrderStateAdapter extends BaseAdapter{
        private Context context;
        private List<OrderState> list;
        private Order order;

        public MyOrderStateAdapter(Context context) {
            this.context = context;
        }

        public void setList(List<OrderState> list) {
            this.list = list;
        }

        public void setOrder(Order order) {
            this.order = order;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return list == null ? null : list.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A fresh row is inflated and its views are cached in a ViewHolder. A recycled row
            // reuses the holder from its tag, so every visual property must be set again below, or
            // the previous row's value shows through.
            if(convertView == null){
                viewHolder = new ViewHolder();
                convertView = LinearLayout.inflate(context, R.layout.simple_my_order_state_item, null);
                viewHolder.tv_order_state = ((TextView) convertView.findViewById(R.id.tv_order_state)); //订单状态
                viewHolder.tv_order_state_detail = ((TextView) convertView.findViewById(R.id.tv_order_state_detail)); //订单状态详情
                viewHolder.tv_time = ((TextView) convertView.findViewById(R.id.tv_time)); //订单时间
                viewHolder.tv_xian_shang = ((TextView) convertView.findViewById(R.id.tv_xian_shang)); //线上的小竖线
                viewHolder.tv_xian_shang1 = ((TextView) convertView.findViewById(R.id.tv_xian_shang1)); //线上的小竖线
                viewHolder.tv_xian_xia = ((TextView) convertView.findViewById(R.id.tv_xian_xia)); //线下的小竖线
                viewHolder.img_state_now = ((ImageView) convertView.findViewById(R.id.img_state_now)); //正在处理的小图标
                viewHolder.img_state_ok = ((ImageView) convertView.findViewById(R.id.img_state_ok)); //完成状态的小图标
                viewHolder.ll_state_now = ((LinearLayout) convertView.findViewById(R.id.ll_state_now)); //订单小图标背景
                viewHolder.ll_state_ok = ((LinearLayout) convertView.findViewById(R.id.ll_state_ok)); //订单小图标背景
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            OrderState orderState = list.get(position);
            //根据不同的订单状态改变文字，空格前为状态，空格后为详情
            try {
                // Example: the 'cancel' text is split at its first space into the title '订单已取消'
                // and the detail '退款处理中'. The detail keeps everything after that space, including
                // any later spaces. For an operation missing from the map, get returns null and
                // this line throws; the catch then leaves the title and detail as they were.
                viewHolder.tv_order_state.setText(orderStatehHashMap.get(orderState.getOperation()).substring(0, orderStatehHashMap.get(orderState.getOperation()).indexOf(" ")));
                viewHolder.tv_order_state_detail.setText(orderStatehHashMap.get(orderState.getOperation()).substring(orderStatehHashMap.get(orderState.getOperation()).indexOf(" ") + 1));
            } catch (Exception e) {
            }
            /**
             * 根据支付类型修改创建和取消状态的文字
             */
            if (orderState.getOperation().equals("create")&&Integer.parseInt(order.getPay_type())==1){
                // Reached only for a 'create' row whose pay_type parses to 1, and it replaces the
                // map text. pay_type must parse as an integer, because these checks sit outside
                // the try.
                viewHolder.tv_order_state.setText("订单提交成功");
                viewHolder.tv_order_state_detail.setText("请耐心等待客服处理");
            }

            // For a cancel row, the map text is replaced with the closed wording when pay_type is
            // 0, when it is 1, or when it is 2 and pay_status equals 0. Any other combination
            // keeps the map's cancel text. pay_status is parsed as a double, so a value such as
            // '0.0' also matches.
            if(orderState.getOperation().equals("cancel")){
                if(Integer.parseInt(order.getPay_type())==0){
                    viewHolder.tv_order_state.setText("订单已取消");
                    viewHolder.tv_order_state_detail.setText("已关闭订单");
                }
                if(Integer.parseInt(order.getPay_type())==2&& Double.valueOf(order.getPay_status())==0){
                    viewHolder.tv_order_state.setText("订单已取消");
                    viewHolder.tv_order_state_detail.setText("已关闭订单");
                }
                if(Integer.parseInt(order.getPay_type())==1){
                    viewHolder.tv_order_state.setText("订单已取消");
                    viewHolder.tv_order_state_detail.setText("已关闭订单");
                }
            }

            //默认使用未完成状态的圈
            viewHolder.ll_state_ok.setBackgroundResource(R.drawable.img_order_state_round_no);
            //时间格式为 月-日 时:分，先去除年份
            String time = orderState.getDateline().substring(orderState.getDateline().indexOf("-") + 1);
            //去除秒数
            time = time.substring(0, time.lastIndexOf(":"));
            // The trim assumes a dateline shaped like yyyy-MM-dd HH:mm:ss. Cutting through the
            // first '-' gives MM-dd HH:mm:ss, and cutting at the last ':' gives MM-dd HH:mm. A
            // value with no ':' makes lastIndexOf return -1, and substring then throws.
            viewHolder.tv_time.setText(time);
            // Only row 0 can take the in-progress style. When the order's status parses to 4, row
            // 0 is drawn like the later rows, except that its upper lines are still hidden.
            if(position == 0){ //如果是第一条状态信息，则此状态为正在处理的状态
                if(Integer.parseInt(order.getStatus()) != 4){ //状态不为4时，显示正在处理的状态
                    viewHolder.tv_xian_shang.setVisibility(View.INVISIBLE); //上面竖线不显示
                    viewHolder.tv_xian_shang1.setVisibility(View.INVISIBLE); //上面竖线不显示
                    viewHolder.tv_order_state.setTextColor(getResources().getColor(R.color.color_two_main)); //状态使用主题色
                    viewHolder.tv_order_state_detail.setTextColor(getResources().getColor(R.color.color_two_main)); //状态详情使用主题色
                    viewHolder.tv_time.setTextColor(getResources().getColor(R.color.color_two_main)); //时间使用主题色
                    viewHolder.img_state_now.setVisibility(View.VISIBLE); //显示正在处理状态的图标
                    viewHolder.img_state_ok.setVisibility(View.GONE); //完成状态的图标不显示
                    viewHolder.ll_state_now.setVisibility(View.VISIBLE); //显示正在处理的背景的图标
                    viewHolder.ll_state_ok.setVisibility(View.GONE); //完成状态的背景不显示
                }else{ //状态为4时
                    viewHolder.tv_xian_shang.setVisibility(View.INVISIBLE); //上面竖线不显示
                    viewHolder.tv_xian_shang1.setVisibility(View.INVISIBLE); //上面竖线不显示
                    viewHolder.tv_order_state.setTextColor(getResources().getColor(R.color.black)); //状态文字变为黑色
                    viewHolder.tv_order_state_detail.setTextColor(Color.parseColor("#bfbfbf")); //状态文字字体变为灰色
                    viewHolder.tv_time.setTextColor(getResources().getColor(R.color.color_two_lable_txt)); //时间文字使用标签色
                    viewHolder.img_state_now.setVisibility(View.GONE); //隐藏正在处理状态的图标
                    viewHolder.img_state_ok.setVisibility(View.VISIBLE); //完成状态的图标显示
                    viewHolder.ll_state_now.setVisibility(View.GONE); //正在处理背景的图标隐藏
                    viewHolder.ll_state_ok.setVisibility(View.VISIBLE); //完成状态的背景显示
                }
            }else{ //如果不是第一条状态信息
                viewHolder.tv_order_state.setTextColor(getResources().getColor(R.color.black)); //状态文字变为黑色
                viewHolder.tv_order_state_detail.setTextColor(Color.parseColor("#bfbfbf")); //状态文字字体变为灰色
                viewHolder.tv_time.setTextColor(getResources().getColor(R.color.color_two_lable_txt)); //时间文字使用标签色
                viewHolder.img_state_now.setVisibility(View.GONE); //隐藏正在处理状态的图标
                viewHolder.img_state_ok.setVisibility(View.VISIBLE); //完成状态的图标显示
                viewHolder.ll_state_now.setVisibility(View.GONE); //正在处理背景的图标隐藏
                viewHolder.ll_state_ok.setVisibility(View.VISIBLE); //完成状态的背景显示
            }
            // Hides the line under the last row so the timeline ends there. Visibility is set in
            // both branches because the row view may be recycled from another position.
            if(position == list.size() - 1){//如果是最后一条状态
                viewHolder.tv_xian_xia.setVisibility(View.INVISIBLE); //不显示订单详情底部的竖线
            }else{
                viewHolder.tv_xian_xia.setVisibility(View.VISIBLE); //显示订单详情底部的竖线
            }
            // Runs after the position styling, so a 'finish' row always hides the in-progress
            // background and shows the done icon on the filled round background, even at row 0.
            // The background reset earlier in getView keeps the filled circle from carrying over
            // to other recycled rows.
            if(orderState.getOperation().equals("finish")){ //如果是订单完成的话
                viewHolder.ll_state_now.setVisibility(View.GONE); //隐藏正在处理背景的图标
                viewHolder.ll_state_ok.setVisibility(View.VISIBLE); //显示完成状态的背景
                viewHolder.ll_state_ok.setBackgroundResource(R.drawable.img_order_state_round_p); //设置完成状态的背景
                viewHolder.img_state_ok.setVisibility(View.VISIBLE); //显示完成状态的图标
            }
            return convertView;
        }

    }

    /**
     * Per-row cache of view references, stored as the row view's tag so that findViewById runs
     * only once per inflated row.
     */
    private class ViewHolder{
        private TextView tv_order_state; //订单状态
        private TextView tv_order_state_detail; //订单状态详情
        private TextView tv_time; //订单状态提交时间
        private TextView tv_xian_shang; //状态上方的竖线
        private TextView tv_xian_shang1; //状态上方的竖线
        private TextView tv_xian_xia; //状态底部的竖线
        private ImageView img_state_now; //当前状态的图标
        private ImageView img_state_ok; //完成状态的图标
        private LinearLayout ll_state_now; //当前状态的背景
        private LinearLayout ll_state_ok; //完成状态的背景
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The same page name is passed to onPageStart here and to onPageEnd in onPause, so each
        // visible period of this screen is reported as one page session.
        MobclickAgent.onPageStart("私人定制订单状态页"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("私人定制订单状态页"); // 保证 onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(this);
    }
}
