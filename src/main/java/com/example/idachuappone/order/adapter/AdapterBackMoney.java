/*
 * Shows a list of BackMoney refund-progress steps as a vertical timeline, one row per step.
 * Callers set the list and pay_method before the list is drawn. getView chooses a label and status
 * text from each step's operation code and may add a note carrying the transaction id. It hides
 * connector views at the ends so the timeline starts at the first row and stops at the last.
 */
package com.example.idachuappone.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.idachuappone.R;
import com.example.idachuappone.order.entity.BackMoney;

import java.util.List;

/**
 * @Description: 申请退款进度列表
 * @File: AdapterBackMoney.java
 * @Package com.example.idachuappone.order.adapter
 */
public class AdapterBackMoney extends BaseAdapter {
    private Context context;
    /**
     * May be null, in which case getCount reports 0 and no row is requested.
     */
    private List<BackMoney> list;
    /**
     * Only read for the platform-complete step, to pick which contact message goes with the
     * transaction id.
     */
    private String pay_method;

    public AdapterBackMoney(Context context) {
        this.context = context;
    }

    public void setPay_method(String pay_method) {
        this.pay_method = pay_method;
    }

    /**
     * The adapter is not notified here, so an attached list shows the new data only after
     * notifyDataSetChanged or after the adapter is set again.
     */
    public void setList(List<BackMoney> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list == null ? null : list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, since the steps carry no id of their own.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // Holder pattern: child views are looked up once per inflated row and cached in the tag,
        // so recycled rows skip findViewById.
        if (view == null) {
            view = RelativeLayout.inflate(context, R.layout.simple_order_clear_time, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_operation = (TextView) view.findViewById(R.id.tv_operation);
            viewHolder.tv_dateline = (TextView) view.findViewById(R.id.tv_dateline);
            viewHolder.tv_trans_id = (TextView) view.findViewById(R.id.tv_trans_id);
            viewHolder.tv_top = (TextView) view.findViewById(R.id.tv_top);
            viewHolder.tv_foot = (TextView) view.findViewById(R.id.tv_foot);
            viewHolder.tv_xian = (TextView) view.findViewById(R.id.tv_xian);
            viewHolder.img = (ImageView) view.findViewById(R.id.img);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        BackMoney money = list.get(i);

        // Reset first because a recycled row may still have the note visible. Only the
        // refund-complete step, and the platform-complete step with a non-empty transaction id,
        // turn it back on.
        viewHolder.tv_trans_id.setVisibility(View.GONE);
        if (money.getOperation().equals("refund_complete")) {
            viewHolder.tv_operation.setText("退款成功");
            viewHolder.tv_dateline.setText(money.getDateline() + "    已完成");
            viewHolder.tv_trans_id.setVisibility(View.VISIBLE);
            viewHolder.tv_trans_id.setText("退款正在返回您的银行账户的路上，请耐心等待，具体时间请参考“退款说明”");
        } else if (money.getOperation().equals("refund_plat_complete")) {
            viewHolder.tv_operation.setText("支付平台处理完成");
            viewHolder.tv_dateline.setText(money.getDateline() + "    已完成");

            String trans_id = "";
            if (money.getTrans_id() != null) {
                trans_id = money.getTrans_id();
            }

            // A null id was already turned into an empty string, so this effectively checks that
            // the id is non-empty.
            if (trans_id != null && trans_id.length() > 0) {
                viewHolder.tv_trans_id.setVisibility(View.VISIBLE);
                if (pay_method.equals("alipay_pay")) {
                    viewHolder.tv_trans_id.setText("您可以凭借交易号" + trans_id + "致电支付宝客服95188查询到账情况，退款成功时间以查询结果为准");
                } else if (pay_method.equals("weixin_pay")) {
                    viewHolder.tv_trans_id.setText("您可以凭借交易号" + trans_id + "致电微信客服0755-83767777查询到账情况，退款成功时间以查询结果为准");
                }
            }

        } else if (money.getOperation().equals("refund_commit")) {
            viewHolder.tv_operation.setText("好味道处理完成");
            viewHolder.tv_dateline.setText(money.getDateline() + "    已完成");
        } else if (money.getOperation().equals("refund_apply")){
            viewHolder.tv_operation.setText("提交申请");
            viewHolder.tv_dateline.setText(money.getDateline() + "    已受理");
        }

        // All three connectors are reset to visible before hiding, because recycled rows keep
        // earlier visibility. With three steps, row 0 hides its top, row 1 keeps everything, and
        // row 2 hides its foot and line. A single step hides all three.
        viewHolder.tv_top.setVisibility(View.VISIBLE);
        viewHolder.tv_foot.setVisibility(View.VISIBLE);
        viewHolder.tv_xian.setVisibility(View.VISIBLE);
        if (list.size() == 1) {
            viewHolder.tv_top.setVisibility(View.INVISIBLE);
            viewHolder.tv_foot.setVisibility(View.INVISIBLE);
            viewHolder.tv_xian.setVisibility(View.INVISIBLE);
        } else {
            if (i == 0) {
                viewHolder.tv_top.setVisibility(View.INVISIBLE);
            } else if (i == list.size()-1) {
                viewHolder.tv_foot.setVisibility(View.INVISIBLE);
                viewHolder.tv_xian.setVisibility(View.INVISIBLE);
            }
        }

        // Only the first row gets the highlighted round icon, marking it as the current step.
        if (i == 0) {
            viewHolder.img.setImageResource(R.drawable.icon_order_clear_time_round_p);
        } else {
            viewHolder.img.setImageResource(R.drawable.icon_order_clear_time_round);
        }

        return view;
    }

    private class ViewHolder {
        TextView tv_operation, tv_dateline, tv_trans_id;
        TextView tv_top, tv_foot, tv_xian;
        ImageView img;
    }
}
