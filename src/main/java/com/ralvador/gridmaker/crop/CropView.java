package com.ralvador.gridmaker.crop;

import android.graphics.Bitmap;
import android.net.Uri;

public interface CropView {
    Uri getImageUri();

    void setImageUri(Uri uri);

    /**
     * x and y carry the original image width and height, not a position.
     */
    void showCroppedImage(Bitmap bitmap, int x, int y);

    void showProgress();

    void hideProgress();
}
