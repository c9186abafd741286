/*
 * Turns a list of QuanResults into coupon rows for a list view. setList swaps in the data, and
 * getCount reports zero until a list is set. getView reuses rows through a tag-stored ViewHolder.
 * For each row it sizes the price from the discount and the screen width, picks background,
 * colours and a state label from the status code, and shows the description as bullet lines or a
 * spacer instead.
 */
package com.example.idachuappone.index.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.idachuappone.R;
import com.example.idachuappone.person.entity.QuanResults;
import com.example.idachuappone.utils.Utils;

import java.util.List;

public class AdapterYouHui extends BaseAdapter {
    /**
     * Stays null until setList is called. getCount and getItem check for null, but getView reads
     * it directly.
     */
    private List<QuanResults> list;
    private Context context;
    int screenWidth;

    /**
     * Only replaces the reference. The adapter itself does nothing else to refresh rows.
     */
    public void setList(List<QuanResults> list) {
        this.list = list;
    }


    public AdapterYouHui(Context context) {
        this.context = context;
        // The cast requires the context to be an Activity. The width is read once here and later
        // decides between the smaller and larger price text sizes.
        screenWidth = Utils.getScreenWidth((Activity) context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        // A new row is inflated and its child views are looked up once. The holder is stored as
        // the tag, so a recycled row skips the findViewById calls.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LinearLayout.inflate(context, R.layout.simple_my_youhui_list, null);
            viewHolder.tv_quan_name = (TextView) convertView.findViewById(R.id.tv_quan_name);
            viewHolder.tv_time_to = (TextView) convertView.findViewById(R.id.tv_time_to);
            viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.ll_quan_bg = (RelativeLayout) convertView.findViewById(R.id.ll_quan_bg);
            viewHolder.tv_quan_desc = (TextView) convertView.findViewById(R.id.tv_quan_desc);
            viewHolder.tv_states = (TextView) convertView.findViewById(R.id.tv_states);
            viewHolder.tv_spcae = (TextView) convertView.findViewById(R.id.tv_spcae);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        Typeface face = Typeface.createFromAsset(context
                .getAssets(), "fonts/Helvetica LT 25 Ultra Light.ttf");
        viewHolder.tv_price.getPaint().setFakeBoldText(true);//加粗
        viewHolder.tv_price.setTypeface(face);
        // The discount string must parse as an int, or Integer.parseInt throws
        // NumberFormatException. For example, "1200" is at least 1000, so it gets 40sp on a screen
        // up to 480 wide and 46sp otherwise. "50" gets 55sp or 65sp, so four-digit values are
        // drawn smaller.
        int disPrice = Integer.parseInt(list.get(position).getCoupon().getDiscount());
        if (disPrice >= 1000) {
            if (screenWidth <= 480) {
                viewHolder.tv_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
            } else {
                viewHolder.tv_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 46);
            }
        } else {
            if (screenWidth <= 480) {
                viewHolder.tv_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 55);
            } else {
                viewHolder.tv_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 65);
            }
        }

        // Appending to an empty string turns the int into its decimal text for setText.
        viewHolder.tv_price.setText(disPrice + "");

        // Status 1 is an unused coupon: unused background, white text and no state label. Statuses
        // 2 and 3 share the used background, grey text and the used label. Status 4 uses the same
        // look with the expired label. Each branch parses the status string again, so it must be
        // numeric.
        if (Integer.parseInt(list.get(position).getStatus()) == 1) {
            viewHolder.ll_quan_bg.setBackgroundResource(R.drawable.unused);
            viewHolder.tv_price.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.tv_time_to.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.tv_quan_name.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.tv_time_to.setText("·有效期至 " + list.get(position).getTo());
            viewHolder.tv_states.setVisibility(View.GONE);
        } else if (Integer.parseInt(list.get(position).getStatus()) == 2 || Integer.parseInt(list.get(position).getStatus()) == 3) {
            viewHolder.ll_quan_bg.setBackgroundResource(R.drawable.used);
            viewHolder.tv_price.setTextColor(Color.parseColor("#eeeeee"));
            viewHolder.tv_time_to.setTextColor(Color.parseColor("#eeeeee"));
            viewHolder.tv_quan_name.setTextColor(Color.parseColor("#eeeeee"));
            viewHolder.tv_time_to.setText("·有效期至 " + list.get(position).getTo());
            viewHolder.tv_states.setVisibility(View.VISIBLE);
            viewHolder.tv_states.setText("（已使用）");
        } else if (Integer.parseInt(list.get(position).getStatus()) == 4) {
            viewHolder.ll_quan_bg.setBackgroundResource(R.drawable.used);
            viewHolder.tv_price.setTextColor(Color.parseColor("#eeeeee"));
            viewHolder.tv_time_to.setTextColor(Color.parseColor("#eeeeee"));
            viewHolder.tv_quan_name.setTextColor(Color.parseColor("#eeeeee"));
            viewHolder.tv_time_to.setText("·有效期至 " + list.get(position).getTo());
            viewHolder.tv_states.setVisibility(View.VISIBLE);
            viewHolder.tv_states.setText("（已过期）");
        }

        viewHolder.tv_quan_name.setText(list.get(position).getCoupon().getName());
        // Each newline is followed by a bullet and one more is added in front. For example, "a\nb"
        // shows as "·a\n·b".
        if (list.get(position).getCoupon().getDescription().length() > 0) {
            String desString = list.get(position).getCoupon().getDescription().replace("\n", "\n·");
            viewHolder.tv_quan_desc.setText("·" + desString);
            viewHolder.tv_quan_desc.setVisibility(View.VISIBLE);
            viewHolder.tv_spcae.setVisibility(View.GONE);
        } else {
            viewHolder.tv_quan_desc.setVisibility(View.GONE);
            viewHolder.tv_spcae.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Holds the row's child views so a recycled row can be filled without looking them up again.
     */
    private class ViewHolder {
        private TextView tv_quan_name, tv_time_to, tv_price, tv_quan_desc, tv_states, tv_spcae;
        private RelativeLayout ll_quan_bg;
    }

}
