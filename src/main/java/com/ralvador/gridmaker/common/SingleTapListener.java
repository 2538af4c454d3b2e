/*
 * Gesture listener that reports every single tap as handled by returning true from onSingleTapUp.
 */
package com.ralvador.gridmaker.common;

import android.view.GestureDetector;
import android.view.MotionEvent;

import kotlin.jvm.internal.Intrinsics;

public final class SingleTapListener extends GestureDetector.SimpleOnGestureListener {

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        return true;
    }
}
