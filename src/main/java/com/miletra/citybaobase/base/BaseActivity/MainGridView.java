/*
 * Grid that asks for the full height of all its rows so the enclosing scroll view holds and
 * scrolls it whole.
 */
package com.miletra.citybaobase.base.BaseActivity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Home screen service grid: measures the full height of all its rows so that the surrounding
 * scroll view scrolls it as a whole; it never scrolls itself.
 */
public class MainGridView extends GridView {

	public MainGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps mode in the top two bits, so the largest size it can carry is
		// Integer.MAX_VALUE >> 2. AT_MOST with that size lets the grid report every row's height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
