/*
 * Draws a row of dot drawables that marks the selected page of a ViewPager. setViewPager
 * subscribes to the pager, and both listeners pass into updateIndicator, which stores the position
 * and count, re-measures when the count changes and redraws. onMeasure derives the row width from
 * the count. onDraw places the row by gravity using that width, so drawing relies on a measure
 * pass that has seen the current count.
 */
package com.valroren.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

public class ViewPagerIndicator extends View {

	private float indicatorPadding = 10;
	private Drawable normalDrawable, selectedDrawable;
	private boolean hideIfSingle = true;
	private int pageCount, currentPage, gravity, contentWidth;
	private ViewPager viewPager;
	/**
	 * For a plain pager the count is the adapter's full page count, or 0 when there is no adapter.
	 */
	private ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			if (viewPager.getAdapter() == null) {
				updateIndicator(0, 0);
			} else {
				int count = viewPager.getAdapter().getCount();
				updateIndicator(position, count);
			}
		}
	};
	/**
	 * A CycleViewPager reports its real item count, not its repeated virtual count.
	 */
	private CycleViewPager.OnIndicatorChangeListener cycleListener = new CycleViewPager.OnIndicatorChangeListener() {

		@Override
		public void onIndicatorChanged(int selectedPosition, int realCount) {
			updateIndicator(selectedPosition, realCount);
		}
	};

	public ViewPagerIndicator(Context context) {
		this(context, null);
	}

	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray array = context.obtainStyledAttributes(attrs,
				ResourceIds.StyleableIds.ViewPagerIndicator);
		indicatorPadding = array.getDimension(
				ResourceIds.StyleableIds.ViewPagerIndicator_indicatorPadding,
				indicatorPadding);
		normalDrawable = array
				.getDrawable(ResourceIds.StyleableIds.ViewPagerIndicator_indicatorNormal);
		selectedDrawable = array
				.getDrawable(ResourceIds.StyleableIds.ViewPagerIndicator_indicatorSelected);
		// Attributes that are not set fall back to the bundled default drawables.
		if (normalDrawable == null) {
			normalDrawable = getResources().getDrawable(
					ResourceIds.DrawableIds.indicator_normal_default);
		}
		if (selectedDrawable == null) {
			selectedDrawable = getResources().getDrawable(
					ResourceIds.DrawableIds.indicator_selected_default);
		}

		gravity = array.getInt(ResourceIds.StyleableIds.ViewPagerIndicator_android_gravity,
				Gravity.CENTER);
		array.recycle();
	}

	private static void layoutDrawable(Drawable drawable, int x, int y) {
		drawable.setBounds(x, y, x + drawable.getIntrinsicWidth(), y + drawable.getIntrinsicHeight());
	}

	public void updateIndicator(int selectedPosition, int count) {
		// Only a change in count alters the measured width, so only then is a layout pass
		// requested.
		if (pageCount != count) {
			requestLayout();
		}
		currentPage = selectedPosition;
		pageCount = count;
		invalidate();
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		if (pager instanceof CycleViewPager) {
			((CycleViewPager) pager).setOnIndicatorChangeListener(cycleListener);
		} else {
			pager.addOnPageChangeListener(pageListener);
			// Called once right away so the indicator shows the pager's current page before any
			// swipe.
			pageListener.onPageSelected(pager.getCurrentItem());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = pageCount;
		int currentPage = this.currentPage;
		// With hiding on, a single page or no pages draws nothing.
		if (hideIfSingle && pageCount <= 1) {

		} else {
			int dw = normalDrawable.getIntrinsicWidth();
			int px;
			// Only exact LEFT or RIGHT values match. Any other gravity, including combined flags,
			// centres the row, and centring ignores padding.
			if (gravity == Gravity.LEFT) {
				px = getPaddingLeft();
			} else if (gravity == Gravity.RIGHT) {
				px = getWidth() - (contentWidth + getPaddingRight());
			} else {
				px = (getWidth() - contentWidth) / 2;
			}
			int py = getPaddingTop();
			for (int i = 0; i < count; i++) {
				if (i == currentPage) {
					layoutDrawable(selectedDrawable, px, py);
					selectedDrawable.draw(canvas);

				} else {
					layoutDrawable(normalDrawable, px, py);
					normalDrawable.draw(canvas);
				}
				// Each dot advances by the normal drawable's width plus the float padding, and the
				// sum is truncated to int. A 12px dot with 10.5 padding moves 22px per step.
				px += dw + indicatorPadding;
			}
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int dw = normalDrawable.getIntrinsicWidth();
		if (pageCount == 0) {
			this.contentWidth = 0;
		} else {
			// For 4 dots 12px wide with 10 padding, this is 4*12 + 10*3 = 78.
			this.contentWidth = (int) (dw * pageCount + indicatorPadding
					* (pageCount - 1));
		}
		// AT_MOST wraps the row plus padding, and the height is one dot plus padding. Other modes
		// take the spec size unchanged.
		setMeasuredDimension(
				widthMode == MeasureSpec.AT_MOST ? this.contentWidth
						+ getPaddingLeft() + getPaddingRight() : widthSize,
				heightMode == MeasureSpec.AT_MOST ? normalDrawable
						.getIntrinsicHeight() + getPaddingTop()
						+ getPaddingBottom() : heightSize);
	}

	public void setHorizontalGravity(int gravity) {
		this.gravity = gravity;
		invalidate();
	}

}
