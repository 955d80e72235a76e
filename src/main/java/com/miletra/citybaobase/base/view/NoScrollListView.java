/*
 * ListView that asks for the full height of all its rows so an enclosing ScrollView holds and
 * scrolls it whole.
 */
package com.miletra.citybaobase.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that measures the full height of all its rows, for use inside a ScrollView; it never
 * scrolls itself.
 */
public class NoScrollListView extends ListView {

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest size MeasureSpec can carry, with AT_MOST, lets the list report every row's
		// height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
