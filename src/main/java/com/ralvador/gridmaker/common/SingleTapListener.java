package com.ralvador.gridmaker.common;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class SingleTapListener extends GestureDetector.SimpleOnGestureListener {

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        h.p.d.i_2.c(event, "event");
        return true;
    }
}
