package com.ralvador.gridmaker.common;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final androidx.appcompat.app.b_2 dialog;
    final h.p.c.a onClickCancel;

    CancelClickListener(androidx.appcompat.app.b_2 dialog, h.p.c.a onClickCancel) {
        this.dialog = dialog;
        this.onClickCancel = onClickCancel;
    }

    @Override
    public final void onClick(View view) {
        // Dismisses only if still showing, but the callback runs either way.
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        this.onClickCancel.invoke();
    }
}
