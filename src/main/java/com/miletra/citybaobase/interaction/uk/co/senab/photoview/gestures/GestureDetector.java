/*
 * Contract for a touch gesture detector that feeds drags, flings and scales to a listener.
 */
package com.miletra.citybaobase.interaction.uk.co.senab.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);
}
