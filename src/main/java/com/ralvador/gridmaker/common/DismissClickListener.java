package com.ralvador.gridmaker.common;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final androidx.appcompat.app.b_2 dialog;

    DismissClickListener(androidx.appcompat.app.b_2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The isShowing check makes repeated clicks do nothing.
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }
}
