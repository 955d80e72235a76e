package com.miletra.citybaobase.beautydali.beauty.wheel.widget;

/**
 * Wheel scrolled listener interface.
 * <p>
 * The onScrollingStarted() method is called when Wheel View is being scrolled
 * by touch or by wheel program call 
 * <p>
 * The onScrollingFinished() method is called when Wheel View was scrolled
 * by touch or by wheel program call and is completely stopped after that
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
