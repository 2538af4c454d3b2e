/*
 * Declares what a crop screen must offer: reading and setting the image URI, showing a cropped
 * bitmap, and showing or hiding progress.
 */
package com.ralvador.gridmaker.crop;

import android.graphics.Bitmap;
import android.net.Uri;

public interface CropView {
    Uri getImageUri();

    void setImageUri(Uri uri);

    void showCroppedImage(Bitmap bitmap, int originalWidth, int originalHeight);

    void showProgress();

    void hideProgress();
}
