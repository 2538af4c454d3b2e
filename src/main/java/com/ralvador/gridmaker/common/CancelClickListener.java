/*
 * Click handler for a dialog's cancel button that closes the dialog if it is still showing and
 * then always runs the supplied callback, even when the dialog was already dismissed.
 */
package com.ralvador.gridmaker.common;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.functions.Function0;

final class CancelClickListener implements View.OnClickListener {
    final AlertDialog dialog;
    final Function0 onClickCancel;

    CancelClickListener(AlertDialog dialog, Function0 onClickCancel) {
        this.dialog = dialog;
        this.onClickCancel = onClickCancel;
    }

    @Override
    public final void onClick(View view) {
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        this.onClickCancel.invoke();
    }
}
