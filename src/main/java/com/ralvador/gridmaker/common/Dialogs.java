/*
 * Builds three dialogs through the single shared Dialogs.factory: a non-cancelable notice that a
 * feature is unlocked, a non-cancelable offer to unlock a premium feature, and a transparent
 * progress indicator. The two alert dialogs inflate a layout and fill its body from a string
 * resource formatted with the caller's label and parsed as HTML. Their buttons are wired to this
 * package's listener classes after create(), because each listener needs the built dialog to
 * dismiss it or pass it on. The dialogs are returned unshown, so callers must call show
 * themselves.
 */
package com.ralvador.gridmaker.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ralvador.gridmaker.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Factory object which builds the common dialogs.
 */
public final class Dialogs {

    /**
     * The only DialogFactory instance, since its constructor is private.
     */
    public static final DialogFactory factory = new DialogFactory();

    public static final class DialogFactory {

        private DialogFactory() {
        }

        /**
         * Android N added the flags overload of Html.fromHtml and deprecated the one-argument
         * form; compact mode separates block elements with single line breaks.
         */
        private Spanned fromHtml(String text) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT);
            } else {
                return Html.fromHtml(text);
            }
        }

        /**
         * Builds a dialog for informing the user that they have unlocked access to premium features
         *
         * @param context  the context to use when building the dialog
         * @param label    the label to use in the dialog body
         * @param onClickCancel the callback invoked when the cancel button is clicked
         * @return the unlocked dialog instance
         */
        public final Dialog createUnlockedDialog(final Context context,
                                                 final String label,
                                                 final Function0<Unit> onClickCancel) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(label, "label");
            Intrinsics.checkParameterIsNotNull(onClickCancel, "onClickCancel");

            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            final View view = LayoutInflater.from(context)
                    .inflate(R.layout.view_congrats_unlock, null);
            builder.setView(view);
            // With cancelable false, neither back presses nor outside taps close the dialog, so
            // dismissal is left to the cancel button wired below.
            builder.setCancelable(false);

            final TextView bodyText = view.findViewById(R.id.bodyTxt);
            // The label is substituted into the resource's format argument before HTML parsing, so
            // any markup in the label is interpreted as well.
            final String body = context.getResources()
                    .getString(R.string.alert_unlocked_feature_body, label);
            bodyText.setText(fromHtml(body));

            final AlertDialog dialog = builder.create();
            Intrinsics.checkExpressionValueIsNotNull(dialog, "dialog.create()");

            final Button cancel = view.findViewById(R.id.cancel);
            // The cancel listener dismisses the dialog first and then runs onClickCancel.
            cancel.setOnClickListener(new CancelClickListener(dialog, onClickCancel));

            return dialog;
        }

        /**
         * Builds a dialog for informing the user that they could unlock a premium feature.
         *
         * @param context the context to use when building the dialog and setting up click listeners.
         * @return the premium dialog instance
         */
        public final Dialog createPremiumDialog(final Context context,
                                                final String label,
                                                Function1<? super Dialog, Unit> onClickUnlock) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(label, "label");
            Intrinsics.checkParameterIsNotNull(onClickUnlock, "onClickUnlock");

            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            final View unlockPremiumView = LayoutInflater.from(context)
                    .inflate(R.layout.view_premium_feature, null);
            builder.setView(unlockPremiumView);
            // Not cancelable either, so closing this dialog depends on its two buttons.
            builder.setCancelable(false);

            final TextView bodyText = unlockPremiumView.findViewById(R.id.bodyTxt);
            final String body = context.getResources()
                    .getString(R.string.alert_premium_feature_body, label);
            bodyText.setText(fromHtml(body));

            final AlertDialog dialog = builder.create();
            Intrinsics.checkExpressionValueIsNotNull(dialog, "dialog.create()");

            final Button unlock = unlockPremiumView.findViewById(R.id.unlock);
            // Unlock does not dismiss by itself; it hands the dialog to onClickUnlock, which
            // decides whether and when to close it.
            unlock.setOnClickListener(new UnlockClickListener(onClickUnlock, dialog));

            final Button cancel = unlockPremiumView.findViewById(R.id.cancel);
            // Cancel here only dismisses and runs no callback.
            cancel.setOnClickListener(new DismissClickListener(dialog));

            return dialog;
        }

        public final Dialog createProgressDialog(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            // A plain Dialog whose whole content is the inflated layout; clearing the window
            // background below leaves only that view visible.
            final Dialog dialog = new Dialog(context);
            dialog.setContentView(LayoutInflater.from(context).inflate(R.layout.view_progress_dialog, null));
            dialog.setCancelable(false);
            final Window window = dialog.getWindow();
            // getWindow is declared nullable, hence the check before changing the background.
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            return dialog;
        }
    }
}
