/*
 * Helpers shared by the tests: pictureFile writes a solid green PNG of a chosen size to the cache
 * directory, and idleUntil polls for work that another thread finishes.
 */
package com.ralvador.gridmaker

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Writes a PNG picture of the given size to the app's cache and gives its file. */
fun pictureFile(width: Int, height: Int, name: String = "picture.png"): File {
    // With the default name, each call overwrites the same file.
    val file = File(RuntimeEnvironment.getApplication().cacheDir, name)
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    bitmap.eraseColor(Color.GREEN)
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file
}

/** Runs the main looper until [done] holds, for work that ends on another thread; gives up after about two seconds. */
fun idleUntil(done: () -> Boolean) {
    // 100 rounds of 20 ms make the roughly two seconds; when time runs out it returns quietly, and
    // the caller's next assertion fails instead.
    for (i in 0 until 100) {
        if (done()) break
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
