/*
 * Static helpers that forward values onto a SquareImageView. A null grid flag, resource id or
 * column count is ignored and leaves the view's current setting in place, whereas a null bitmap is
 * passed straight to setImageBitmap.
 */
package com.ralvador.gridmaker.common;

import android.graphics.Bitmap;

import com.ralvador.gridmaker.SquareImageView;

import kotlin.jvm.internal.Intrinsics;

public final class SquareImageViewBindingKt {

    public static final void bindDisplayGrid(SquareImageView view, Boolean displayGrid) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        if (displayGrid != null) {
            // Unboxing comes after the null check, because booleanValue on a null Boolean would
            // throw.
            view.setDisplayGrid(displayGrid.booleanValue());
        }
    }

    public static final void bindImageBitmap(SquareImageView view, Bitmap bitmap) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        view.setImageBitmap(bitmap);
    }

    public static final void bindImageResource(SquareImageView view, Integer resId) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        if (resId != null) {
            view.setImageResource(resId);
        }
    }

    public static final void bindVerticalColumns(SquareImageView view, Integer columns) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        if (columns != null) {
            view.setVerticalColumns(columns);
        }
    }

    public static final void bindHorizontalColumns(SquareImageView view, Integer columns) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        if (columns != null) {
            view.setHorizontalColumns(columns);
        }
    }
}
