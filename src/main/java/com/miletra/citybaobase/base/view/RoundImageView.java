/*
 * Circular image view that clips its normal drawing to the largest centered circle that fits.
 */
package com.miletra.citybaobase.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its picture cut to the largest circle that fits the view (avatars).
 */
public class RoundImageView extends ImageView {

	/**
	 * Reused and reset on each draw so no Path is allocated during drawing.
	 */
	private final Path mClipPath = new Path();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		mClipPath.reset();
		// The radius is the smaller half-side: a 100x60 view gets a circle of radius 30 centred at
		// (50, 30).
		mClipPath.addCircle(cx, cy, Math.min(cx, cy), Path.Direction.CW);
		// The save and restore keep the clip from affecting whatever the canvas draws after this
		// view.
		int save = canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
