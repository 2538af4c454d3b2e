/*
 * Writes one Bitmap to a file path as PNG off the main thread and reports through an optional
 * ExportCallback. AsyncTask calls onPreExecute, then doInBackground on a worker thread, then
 * onPostExecute with its result on the main thread, so the callback sees onStart first and then
 * either onSuccess or onError. The path comes from the constructor; the params given to execute
 * are only null-checked.
 */
package com.ralvador.gridmaker.common;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.FileOutputStream;

public final class BitmapSaveTask extends AsyncTask<String, Void, File> {

    private final Bitmap bitmap;
    private final String fileName;
    private final ExportCallback callback;

    public BitmapSaveTask(Bitmap mBitmap, String mFileName, ExportCallback callback) {
        Intrinsics.checkParameterIsNotNull(mBitmap, "mBitmap");
        Intrinsics.checkParameterIsNotNull(mFileName, "mFileName");
        bitmap = mBitmap;
        fileName = mFileName;
        this.callback = callback;
    }

    @Override
    protected File doInBackground(String... params) {
        Intrinsics.checkParameterIsNotNull(params, "params");
        File result;
        try {
            result = new File(fileName);
            try (FileOutputStream out = new FileOutputStream(result)) {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            }
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    @Override
    protected void onPostExecute(File result) {
        if (result == null) {
            if (callback != null) {
                callback.onError();
            }
        } else {
            if (callback != null) {
                final String absolutePath = result.getAbsolutePath();
                Intrinsics.checkExpressionValueIsNotNull(absolutePath, "result.absolutePath");
                callback.onSuccess(absolutePath);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        if (callback != null) {
            callback.onStart();
        }
    }
}
