/*
 * Cuts one square tile out of a larger Bitmap and saves it as a JPEG named from a base name and a
 * 1-based index; each instance handles a single tile. The tile's top-left corner is at
 * column*tileSize, row*tileSize. On Android Q and later the image is inserted through MediaStore
 * under DCIM/grids/. On older versions it is written into a grids folder in the public Pictures
 * directory, and its absolute path is stored in the caller's paths array. The tile bitmap is
 * recycled whether or not saving succeeds.
 */
package com.ralvador.gridmaker.common;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public final class GridTileSaver implements Runnable {

    private final Bitmap bitmap;
    private final int tileSize;
    private final int row;
    private final int column;
    private final int index;
    private final String baseName;
    /**
     * Shared with the caller and written only in the pre-Q branch, at slot index-1, so instances
     * with distinct indexes fill distinct slots.
     */
    private final String[] paths;
    private final ContentResolver contentResolver;

    public GridTileSaver(Bitmap bitmap, int tileSize, int row, int column, int index, String name,
                         String[] paths, ContentResolver contentResolver) {
        Intrinsics.checkParameterIsNotNull(bitmap, "bitmap");
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(paths, "paths");
        Intrinsics.checkParameterIsNotNull(contentResolver, "contentResolver");
        this.bitmap = bitmap;
        this.tileSize = tileSize;
        this.row = row;
        this.column = column;
        this.index = index;
        this.baseName = name;
        this.paths = paths;
        this.contentResolver = contentResolver;
    }

    /**
     * Index 3 with base name "grid" gives "grid_3.jpg".
     */
    private final String tileFileName() {
        return baseName + "_" + index + ".jpg";
    }

    @Override
    public void run() {
        // With tileSize 300, row 1 and column 2, this cuts the 300x300 region starting at x=600,
        // y=300; createBitmap throws IllegalArgumentException if that region runs past the source
        // bitmap.
        final int actualX = column * tileSize;
        final int actualY = row * tileSize;
        final Bitmap tile = Bitmap.createBitmap(bitmap, actualX, actualY, tileSize, tileSize);
        try {
            final OutputStream fos;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                final ContentValues valuesImages = new ContentValues();
                valuesImages.put(MediaStore.Images.Media.DISPLAY_NAME, tileFileName());
                valuesImages.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                valuesImages.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/grids/");
                final Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, valuesImages);
                fos = contentResolver.openOutputStream(uri);
            } else {
                final File rootDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                final String baseDir = rootDir.getPath() + "/grids/";
                final File dir = new File(baseDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                final File stripFile = new File(baseDir, tileFileName());
                // The index is 1-based, so index 1 fills paths[0]; an index of 0, or one beyond
                // paths.length, throws.
                paths[index - 1] = stripFile.getAbsolutePath();
                fos = new FileOutputStream(stripFile);
            }
            try {
                // Quality 100 is the highest JPEG setting.
                tile.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                if (fos != null) {
                    fos.flush();
                }
            } finally {
                // ContentResolver.openOutputStream is declared nullable, hence the null checks
                // around flush and close.
                if (fos != null) {
                    fos.close();
                }
            }
        } catch (final Throwable e) {
            // run() cannot declare checked exceptions, so they are passed on unchanged
            throw rethrow(e);
        } finally {
            // Frees the tile's pixel memory right away; this also runs when saving throws.
            tile.recycle();
        }
    }

    /**
     * The unchecked cast to the erased type parameter throws the original Throwable as is; the
     * RuntimeException return type only lets the caller write throw rethrow(e).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
