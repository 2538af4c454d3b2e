/*
 * Drives MainActivity under Robolectric from picking a picture, through the crop screen, to the
 * grid preview, and then through saving, sharing a tapped tile and resetting. Each test gets its
 * own activity because JUnit makes a new instance of the class for every test. showGrid answers
 * the picker first and the crop screen second, since the picker's answer is what starts the crop
 * screen. After each click or result the main looper is idled so that work the activity posted has
 * run before anything is checked.
 */
package com.ralvador.gridmaker

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.ralvador.gridmaker.edit.EditImageActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    /**
     * setup() takes the activity through create, start and resume and makes it visible, so its
     * views exist and are laid out before a test touches them.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val gridView = activity.findViewById<SquareImageView>(R.id.gridView)!!

    private fun click(id: Int) {
        // performClick runs the listener at once; idling afterwards lets anything it posted to the
        // main thread finish too.
        activity.findViewById<View>(id)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Hands the editor's result for a 3 x 2 grid back to the main screen. */
    private fun showGrid() {
        // 600 by 400 has the 3:2 shape of the grid below, so each of its 3 x 2 cells is 200 pixels
        // square.
        val picture = pictureFile(600, 400)
        click(R.id.pick)
        // Takes the picker request off the queue of started activities; the crop request only
        // appears after the picker's result, because that result is what starts it.
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        val crop = shadowOf(activity).nextStartedActivityForResult.intent
        // The editor's answer: the path of the picture and a grid 3 tiles wide and 2 high.
        val result = Intent().putExtra("imagePath", picture.path).putExtra("sizeWidth", 3).putExtra("sizeHeight", 2)
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, result)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun pickedPictureIsCopiedAndOpensTheCropScreen() {
        click(R.id.pick)
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        assertEquals("image/*", picker.intent.type)

        val uri = Uri.parse("content://media/external/images/7")
        // Without a registered stream the activity could not read the content Uri; these known
        // bytes let the test recognise the copy.
        shadowOf(activity.contentResolver).registerInputStream(uri, "picture-bytes".byteInputStream())
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))

        val crop = shadowOf(activity).nextStartedActivityForResult
        assertEquals(EditImageActivity::class.java.name, crop.intent.component!!.className)
        assertEquals(99, crop.requestCode)
        // The crop screen gets a file path rather than the Uri, and that file holds exactly the
        // picked bytes.
        assertEquals("picture-bytes", File(crop.intent.getStringExtra("image")!!).readText())
    }

    @Test
    fun editedPictureShowsAsAGridPreview() {
        showGrid()
        assertEquals(activity.getString(R.string.image_ready), activity.findViewById<TextView>(R.id.title)!!.text)
        assertEquals(3, gridView.horizontalColumns)
        assertEquals(2, gridView.verticalColumns)
        assertEquals(600, gridView.drawable.intrinsicWidth)
        // Three columns and two rows make the preview two thirds as high as it is wide, in integer
        // pixels: a width of 1000 gives 2000 / 3 = 666.
        assertEquals(gridView.width * 2 / 3, gridView.height)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.save)!!.visibility)
    }

    @Test
    fun saveWritesEveryTileOnceUnderItsBadgeNumber() {
        showGrid()
        val save = activity.findViewById<View>(R.id.save)!!
        // Clicked without idling, so the check below sees the moment right after the click.
        save.performClick()
        // The tiles are written off the main thread, which goes on before they are done.
        assertNull(ShadowToast.getLatestToast())
        // Waits up to about two seconds for the toast that ends the save.
        idleUntil { ShadowToast.getLatestToast() != null }
        val names = shadowOf(activity.contentResolver).insertStatements
            .filter { it.uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI }
            .map { it.contentValues.getAsString(MediaStore.Images.Media.DISPLAY_NAME).substringAfterLast('_') }
        // Six tiles for a 3 x 2 grid, each inserted once, from badge 6 down to badge 1.
        assertEquals(listOf("6.jpg", "5.jpg", "4.jpg", "3.jpg", "2.jpg", "1.jpg"), names)
        assertEquals(activity.getString(R.string.tiles_saved), ShadowToast.getTextOfLatestToast())
        assertTrue(save.isEnabled)
    }

    @Test
    fun tappedTileIsSharedThroughTheFileProvider() {
        showGrid()
        val time = SystemClock.uptimeMillis()
        // The middle of the second row's second tile, in preview pixels.
        val x = gridView.width / 2f
        val y = gridView.height * 3 / 4f
        // A down and an up at the same point, 50 ms apart, make a tap.
        gridView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        gridView.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()

        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.ralvador.gridmaker.fileprovider", uri.authority)
        // Both of the tile's indices, counted from 1, are 2 here.
        assertTrue(uri.path!!.endsWith("_2_2.png"))
        // The provider must also serve the tile's bytes, not only name them.
        assertTrue(activity.contentResolver.openInputStream(uri)!!.use { it.readBytes().isNotEmpty() })
    }

    @Test
    fun resetGoesBackToTheIntro() {
        showGrid()
        click(R.id.reset)
        assertEquals(activity.getString(R.string.introduction_title), activity.findViewById<TextView>(R.id.title)!!.text)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.save)!!.visibility)
        // The preview shows the demo image from resources again.
        assertEquals(R.mipmap.demo_instagram_profile, shadowOf(gridView.drawable).createdFromResId)
    }
}
