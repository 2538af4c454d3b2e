/*
 * Relays crop-screen events to a CropView: saving re-sets the view's own image URI then shows
 * progress, finishing hides it, and cropped bitmaps pass straight through.
 */
package com.ralvador.gridmaker.crop;

import android.graphics.Bitmap;

public final class CropPresenter {
    private final CropView mView;

    public CropPresenter(CropView mView) {
        this.mView = mView;
    }

    public void saveImage() {
        mView.setImageUri(mView.getImageUri());
        mView.showProgress();
    }

    public void finishCrop() {
        mView.hideProgress();
    }

    public void onCropped(Bitmap bitmap, int originalWidth, int originalHeight) {
        mView.showCroppedImage(bitmap, originalWidth, originalHeight);
    }
}
