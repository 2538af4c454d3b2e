package com.ralvador.gridmaker.common;

import android.view.View;

import h.p.c.l;

/**
 * Leaves the dialog open. The callback gets the dialog so it can close it when it is ready.
 */
final class UnlockClickListener implements View.OnClickListener {
    final l onClickUnlock;
    final androidx.appcompat.app.b_2 dialog;

    UnlockClickListener(l onClickUnlock, androidx.appcompat.app.b_2 dialog) {
        this.onClickUnlock = onClickUnlock;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.onClickUnlock.c(this.dialog);
    }
}
