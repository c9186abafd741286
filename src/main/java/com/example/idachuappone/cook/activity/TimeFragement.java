/*
 * Counts down the seconds given in the arguments on a Handler, refreshing the label once a second.
 * At zero it shows the timeout text. Ticking stops when the view is destroyed.
 */
package com.example.idachuappone.cook.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.idachuappone.R;

/**
 * 待支付订单的支付倒计时, src: "pay" 支付页, "detaile" 订单详情页; time: 剩余秒数
 */
public class TimeFragement extends Fragment {
	private TextView tv_time;
	private String src;
	private long time;
	private Handler handler = new Handler();
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// It shows first and then decrements, so a start of 3 displays 00:03, 00:02, 00:01,
			// then the timeout text at 0, where posting stops.
			showTime();
			if (time > 0) {
				time--;
				handler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragement_time, container, false);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		src = getArguments().getString("src");
		// Both arguments are required, and a non-numeric time throws NumberFormatException. A
		// recreated view restarts from this argument value.
		time = Long.parseLong(getArguments().getString("time"));
		handler.post(runnable);
		return view;
	}

	private void showTime() {
		if (time <= 0) {
			tv_time.setText("支付已超时，订单将自动取消");
			return;
		}
		// Example: 125 seconds gives 02:05.
		String left = String.format("%02d:%02d", time / 60, time % 60);
		if ("pay".equals(src)) {
			tv_time.setText("请在" + left + "内完成支付，超时订单将自动取消");
		} else {
			tv_time.setText("剩余支付时间 " + left);
		}
	}

	@Override
	public void onDestroyView() {
		handler.removeCallbacks(runnable);
		super.onDestroyView();
	}
}
