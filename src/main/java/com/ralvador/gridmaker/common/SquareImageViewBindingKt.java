package com.ralvador.gridmaker.common;

import android.graphics.Bitmap;

import com.ralvador.gridmaker.SquareImageView;

/**
 * Static binding adapters for SquareImageView. A null value leaves the view's current state
 * unchanged, except for the bitmap.
 */
public final class SquareImageViewBindingKt {

    public static final void bindDisplayGrid(SquareImageView view, Boolean displayGrid) {
        h.p.d.i_2.c(view, "view");
        if (displayGrid != null) {
            view.setDisplayGrid(displayGrid.booleanValue());
        }
    }

    public static final void bindImageBitmap(SquareImageView view, Bitmap bitmap) {
        h.p.d.i_2.c(view, "view");
        // Unlike the other adapters, a null bitmap is passed straight through to the view.
        view.setImageBitmap(bitmap);
    }

    public static final void bindImageResource(SquareImageView view, Integer resId) {
        h.p.d.i_2.c(view, "view");
        if (resId != null) {
            view.setImageResource(resId);
        }
    }

    public static final void bindVerticalColumns(SquareImageView view, Integer columns) {
        h.p.d.i_2.c(view, "view");
        if (columns != null) {
            view.setVerticalColumns(columns);
        }
    }

    public static final void bindHorizontalColumns(SquareImageView view, Integer columns) {
        h.p.d.i_2.c(view, "view");
        if (columns != null) {
            view.setHorizontalColumns(columns);
        }
    }
}
