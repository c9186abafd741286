/*
 * A single-line TextView whose marquee scrolls without end. The marquee only runs while the view
 * reports focus, and isFocused here always answers true.
 */
package com.example.idachuappone.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 始终获得焦点, 使跑马灯一直滚动的TextView.
 */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
