package com.ralvador.gridmaker.main

import android.content.ContentResolver
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ralvador.gridmaker.R
import com.ralvador.gridmaker.common.Analytics
import com.ralvador.gridmaker.common.GridTileSaver
import com.ralvador.gridmaker.common.OneTimeEvent
import java.io.File
import java.io.FileOutputStream
import java.util.Date
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import kotlin.math.ceil

class GridViewModel(
    private val analytics: Analytics,
    private val contentResolver: ContentResolver,
    private val cacheDir: File
) : ViewModel() {

    val sharePrompt = MutableLiveData<OneTimeEvent<Pair<Boolean, Boolean>>>()
    val progress = MutableLiveData(0)
    val busy = MutableLiveData<OneTimeEvent<Boolean>>()
    var titleRes = MutableLiveData(R.string.introduction_title)
    var gridBitmap = MutableLiveData<Bitmap?>(null)
    var imageRes = MutableLiveData(R.mipmap.demo_instagram_profile)
    var ready = MutableLiveData<Boolean>()
    val imageReady = MutableLiveData<Boolean>()
    val controlsEnabled = MutableLiveData(true)
    val verticalCols = MutableLiveData(3)
    val horizontalCols = MutableLiveData(3)
    val showPreview = MutableLiveData(false)
    val gridStyle = MutableLiveData(0)
    val processing = MutableLiveData(false)
    private val canCancel = MutableLiveData(true)
    val cropRequest = MutableLiveData<OneTimeEvent<Boolean>>(OneTimeEvent(false))
    private val resultReady = MutableLiveData(OneTimeEvent(false))
    val shareFile = MutableLiveData<OneTimeEvent<File>>()
    val saving = MutableLiveData<OneTimeEvent<Boolean>>(OneTimeEvent(false))
    val saveCompleted = MutableLiveData<OneTimeEvent<Boolean>>(OneTimeEvent(false))
    val savedPaths = MutableLiveData<OneTimeEvent<Array<String?>>>()

    private var futures = mutableListOf<Future<*>>()

    val isResultReady: Boolean
        get() = resultReady.value?.content ?: false

    /**
     *   Runs [onFirstRun] when the flag stored for [key] is false and marks it as set,
     *   otherwise (flag set or missing) runs [onRepeat]
     */
    private fun runOnceOrElse(key: Int, onFirstRun: () -> Unit, onRepeat: () -> Unit) {
        val firstRun = RunOnce.flags()[key]?.not() ?: false
        if (firstRun) {
            RunOnce.flags()[key] = true
            onFirstRun()
        } else {
            onRepeat()
        }
    }

    private fun recycleBitmap() {
        // Recycle frees the pixel memory before the reference is dropped, so no observer may still
        // draw the old bitmap.
        gridBitmap.value?.recycle()
        gridBitmap.value = null
    }

    private fun saveBitmapToCache(name: String, bitmap: Bitmap): File {
        val file = File(cacheDir, "$name.png")
        FileOutputStream(file).use { out ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            out.flush()
        }
        return file
    }

    private fun loadBitmap(uri: Uri): Bitmap {
        // ImageDecoder is only available from API 28, so older devices fall back to
        // MediaStore.getBitmap.
        if (Build.VERSION.SDK_INT < 28) {
            return MediaStore.Images.Media
                .getBitmap(contentResolver, uri)
        }
        val source = ImageDecoder.createSource(contentResolver, uri)
        return ImageDecoder.decodeBitmap(source)
    }

    fun notifySharePrompt(canShare: Boolean) {
        sharePrompt.value = OneTimeEvent(Pair(true, canShare))
    }

    fun reset() {

        analytics.logReset()

        controlsEnabled.value = false
        gridStyle.value = 0
        showPreview.value = false
        imageRes.value = R.mipmap.demo_instagram_profile
        progress.value = 0
        titleRes.value = R.string.introduction_title

        recycleBitmap()

        busy.value = OneTimeEvent(true)
        processing.value = false
        canCancel.value = true
        // Only keys already present are cleared; absent keys stay absent and keep taking the
        // repeat branch.
        RunOnce.flags().map { it.key }.forEach { RunOnce.flags()[it] = false }
    }

    fun onImageSelected(data: Intent) {

        val cols = data.getIntExtra("sizeWidth", 3)
        val rows = data.getIntExtra("sizeHeight", 3)
        val path = data.getStringExtra("imagePath")

        analytics.logGenerateImage(cols, rows)

        // Load image, update progress and title
        val bitmap = loadBitmap(Uri.fromFile(File(path)))
        gridBitmap.value = bitmap
        imageReady.value = true
        controlsEnabled.value = true
        progress.value = 8
        titleRes.value = R.string.image_ready

        verticalCols.value = rows
        horizontalCols.value = cols

        // Show grid preview
        showPreview.value = true
        gridStyle.value = 4

        processing.value = true
        canCancel.value = false
        busy.value = OneTimeEvent(true)

        // Prompt for crop
        cropRequest.value = OneTimeEvent(true)
    }

    fun cropAndSaveTile(tapX: Float, tapY: Float, previewWidth: Int) {

        gridBitmap.value?.let { bitmap ->

            val bitmapWidth = bitmap.width
            val bitmapHeight = bitmap.height

            // Convert the tap position into bitmap scale
            var crop = (tapX to tapY)
            if (bitmapWidth != previewWidth) {
                // Maps preview pixels to bitmap pixels, e.g. 1080 wide shown at 540 gives scale 2,
                // so a tap at (300, 150) becomes (600, 300).
                val scale = gridBitmap.value!!.width * 1f / previewWidth * 1f
                crop = (tapX * scale) to (tapY * scale)
            }

            // Get horizontal and vertical grid size
            val cols = horizontalCols.value!!
            val rows = verticalCols.value!!

            // Calculate squared tile size
            val tileSize = minOf(bitmapWidth / cols, bitmapHeight / rows)

            // Calculate 1-based column and row positions
            val col = ceil(crop.first.toDouble() / tileSize).toInt()
            val row = ceil(crop.second.toDouble() / tileSize).toInt()

            // Position of the tile counted back from the last one
            val index = ((cols * rows) - (cols * (row - 1) + col)) + 1

            val x = (col - 1) * tileSize
            val y = (row - 1) * tileSize

            try {
                val tile = Bitmap.createBitmap(bitmap, x, y, tileSize, tileSize)
                val name = "${UUID.randomUUID()}_${col}_${row}"
                val file = saveBitmapToCache(name, tile)
                // The first crop at an index only signals completion; later crops at the same
                // index share the cached file.
                runOnceOrElse(
                    index,
                    { saveCompleted.value = OneTimeEvent(true) },
                    { shareFile.value = OneTimeEvent(file) }
                )

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    fun splitGridAndSave() {

        analytics.logDownloadImage()

        resultReady.value = OneTimeEvent(true)
        busy.value = OneTimeEvent(true)
        saving.value = OneTimeEvent(true)

        futures.clear()
        val rows = verticalCols.value!!
        val cols = horizontalCols.value!!
        val num = cols * rows
        // With one core thread and a queue that holds all num tasks, the queue never fills, so no
        // extra threads start and tiles are saved one at a time.
        val pool: ExecutorService = ThreadPoolExecutor(
            1, num,
            60L, TimeUnit.SECONDS,
            LinkedBlockingQueue(num)
        )

        val timestamp = Date().time
        val baseName = "${timestamp}_grid"
        // Width split across the horizontal count, e.g. 1080 / 3 = 360.
        val tileSize = gridBitmap.value!!.width / cols
        val paths = arrayOfNulls<String>(num)
        for (i in 0 until rows) {
            for (j in 0 until cols) {
                // 1-based index numbered like SquareImageView's badges: top-left is num, bottom-right 1.
                val saver = GridTileSaver(
                    gridBitmap.value!!, tileSize, i, j,
                    num - (i * cols + j), baseName, paths, contentResolver
                )
                futures.add(pool.submit(saver))
            }
        }

        // Every tile is queued, so the pool's thread ends once the last one is written.
        pool.shutdown()

        // The waits run on their own thread so that the main thread stays free while the tiles are
        // written; Save and Reset stay off until then, as Reset recycles the bitmap being cut.
        val submitted = futures.toList()
        controlsEnabled.value = false
        thread {
            // get() blocks this thread until each tile finishes; a failed tile leaves the batch
            // incomplete, and the loop still waits on the remaining tiles.
            var complete = true
            for (future in submitted) {
                try {
                    future.get()
                } catch (e: Exception) {
                    complete = false
                }
            }

            // A returned get() means its task is done, so this stays true unless a tile failed or
            // a wait was interrupted.
            for (future in submitted) {
                complete = complete and future.isDone
            }

            resultReady.postValue(OneTimeEvent(false))
            busy.postValue(OneTimeEvent(true))

            if (complete) {
                // The same array is handed to every saver; any slot a saver did not fill stays null.
                savedPaths.postValue(OneTimeEvent(paths))
            }

            saving.postValue(OneTimeEvent(false))
            controlsEnabled.postValue(true)
        }
    }
}
