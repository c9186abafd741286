/*
 * Draws one gradient bar, one tab wide, whose left edge sits at (currentNum + offset) tab widths.
 * Feeding setOffset from ViewPager scroll callbacks slides the bar between tabs, and setCurrentNum
 * snaps it onto a tab. Each setter stores its value and invalidates, and onDraw rebuilds the
 * shader from the current position.
 */
package com.example.idachuappone.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.example.idachuappone.utils.Utils;

/**
 * 标签下方随ViewPager滑动的指示条.
 */
public class ScllorTabView extends View {

	private int tabNum = 1;
	private int currentNum;
	private float offset;
	private int startColor, endColor;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ScllorTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTabNum(int tabNum) {
		this.tabNum = tabNum;
		invalidate();
	}

	// 指示条由左到右的渐变颜色
	public void setSelectedColor(int startColor, int endColor) {
		this.startColor = startColor;
		this.endColor = endColor;
		invalidate();
	}

	public void setCurrentNum(int currentNum) {
		this.currentNum = currentNum;
		// Resetting offset is what makes the bar sit exactly on the tab after a jump.
		this.offset = 0;
		invalidate();
	}

	// ViewPager.onPageScrolled 的位置与偏移
	public void setOffset(int position, float offset) {
		this.currentNum = position;
		this.offset = offset;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width follows the parent's spec. Height is 2dp, unless an exact spec overrides it or an
		// at-most spec caps it.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(Utils.dip2px(getContext(), 2), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Example: width 720 with tabNum 3 gives tabWidth 240, so position 1 with offset 0.5 draws
		// the bar from 360 to 600. tabNum must stay at least 1, because 0 makes the float width
		// infinite.
		float tabWidth = (float) getWidth() / tabNum;
		float left = (currentNum + offset) * tabWidth;
		// The gradient spans the bar itself, so it always runs from startColor at the bar's left
		// edge to endColor at its right edge, wherever the bar is.
		paint.setShader(new LinearGradient(left, 0, left + tabWidth, 0, startColor, endColor, Shader.TileMode.CLAMP));
		canvas.drawRect(left, 0, left + tabWidth, getHeight(), paint);
	}
}
