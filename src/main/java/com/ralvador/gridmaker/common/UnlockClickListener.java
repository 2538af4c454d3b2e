/*
 * Click handler for the unlock button that passes its dialog to the onClickUnlock callback without
 * dismissing it, leaving it to that callback to close the dialog.
 */
package com.ralvador.gridmaker.common;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.functions.Function1;

final class UnlockClickListener implements View.OnClickListener {
    final Function1 onClickUnlock;
    final AlertDialog dialog;

    UnlockClickListener(Function1 onClickUnlock, AlertDialog dialog) {
        this.onClickUnlock = onClickUnlock;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.onClickUnlock.invoke(this.dialog);
    }
}
