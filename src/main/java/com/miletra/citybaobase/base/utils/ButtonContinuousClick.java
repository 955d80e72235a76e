/*
 * Drops repeated button presses that come within a second of the last accepted one, using one
 * process-wide timestamp.
 */
package com.miletra.citybaobase.base.utils;

/**
 * Guards buttons against double submits.
 */
public class ButtonContinuousClick {

	/** 两次点击的最小间隔（毫秒） */
	private static final long MIN_CLICK_INTERVAL = 1000;

	/**
	 * Shared by every button that calls isFastClick, so a click on one button also blocks a quick
	 * click on another.
	 */
	private static long lastClickTime;

	/**
	 * True when called again less than a second after the last call that returned false; such a
	 * click is ignored and does not restart the interval.
	 */
	public static synchronized boolean isFastClick() {
		long time = System.currentTimeMillis();
		// Example: accepted at 0 ms, a click at 700 ms is rejected and leaves lastClickTime at 0,
		// so a click at 1000 ms is accepted.
		if (time - lastClickTime < MIN_CLICK_INTERVAL) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
