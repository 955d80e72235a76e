/*
 * A plain View with the two standard constructors; it adds no drawing, state or input handling of
 * its own.
 */
package com.miletra.citybaobase.beautydali.beauty.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Wheel view: the view the wheel listeners report on.
 */
public class WheelView extends View {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
