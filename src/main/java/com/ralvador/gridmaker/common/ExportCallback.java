package com.ralvador.gridmaker.common;

/**
 * BitmapSaveTask calls onStart first, then exactly one of onSuccess or onError.
 */
public interface ExportCallback {

    void onStart();

    /**
     * @param absolutePath the absolute path of generated bitmap image.
     */
    void onSuccess(String absolutePath);

    void onError();
}
