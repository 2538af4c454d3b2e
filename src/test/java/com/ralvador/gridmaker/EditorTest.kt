/*
 * Drives the photo editor reached by cropping at the default 3x3. It covers each tool panel's
 * effect on the PhotoEditor views, saving with and without the storage permission granted, and the
 * standalone EditorActivity. Panels are found as the single DialogFragment of a type and read
 * through their root views by child index, so a change to a panel's child order breaks these
 * tests.
 */
package com.ralvador.gridmaker

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.ralvador.gridmaker.edit.EditImageActivity
import com.ralvador.gridmaker.editor.EditImageFragment
import com.ralvador.gridmaker.editor.tools.BrushPanel
import com.ralvador.gridmaker.editor.tools.EmojiPanel
import com.ralvador.gridmaker.editor.tools.TextInputDialog
import com.karumi.dexter.DexterActivity
import ja.burhanrashid52.photoeditor.DrawingView
import ja.burhanrashid52.photoeditor.PhotoEditorView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPausedAsyncTask

@RunWith(RobolectricTestRunner::class)
class EditorTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun editorIntent(activity: Class<out Activity>) =
        Intent(RuntimeEnvironment.getApplication(), activity).putExtra("image", pictureFile(300, 300).path)

    /** The crop screen, cropped at its starting 3x3 into the editor. */
    private fun openEditor(): EditImageActivity {
        // Inline tasks make the crop's save finish and the editor appear before openEditor
        // returns.
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        val activity = Robolectric.buildActivity(EditImageActivity::class.java, editorIntent(EditImageActivity::class.java)).setup().get()
        shadowOf(activity).clickMenuItem(R.id.action_crop)
        idle()
        return activity
    }

    private inline fun <reified T : DialogFragment> EditImageActivity.panel(): ViewGroup =
        supportFragmentManager.fragments.filterIsInstance<T>().single().requireView() as ViewGroup

    /**
     * The DrawingView is the only child of PhotoEditorView of that type; brush settings are read
     * from it.
     */
    private fun PhotoEditorView.drawingView() = (0 until childCount).map { getChildAt(it) }.filterIsInstance<DrawingView>().single()

    @Test
    fun eachToolReachesThePhotoEditor() {
        val activity = openEditor()
        val editorView = activity.findViewById<PhotoEditorView>(R.id.photoEditorView)!!
        val drawing = editorView.drawingView()

        activity.findViewById<View>(R.id.brush)!!.performClick()
        idle()
        assertTrue(drawing.isDrawingEnabled)
        val brush = activity.panel<BrushPanel>()
        (brush.getChildAt(0) as ViewGroup).getChildAt(2).performClick()
        (brush.getChildAt(2) as SeekBar).progress = 40
        (brush.getChildAt(4) as SeekBar).progress = 60
        assertEquals(Color.RED, drawing.currentShapeBuilder.shapeColor)
        assertEquals(40f, drawing.currentShapeBuilder.shapeSize)
        // The panel's opacity of 0 to 100 becomes 0 to 255 in the shape: 60 * 255 / 100 = 153.
        assertEquals(60 * 255 / 100, drawing.currentShapeBuilder.shapeOpacity)

        activity.findViewById<View>(R.id.eraser)!!.performClick()
        // isErasing has no public reader, so it is read by reflection.
        assertEquals(true, DrawingView::class.java.getDeclaredField("isErasing").apply { isAccessible = true }.get(drawing))

        val views = editorView.childCount
        activity.findViewById<View>(R.id.text)!!.performClick()
        idle()
        val text = activity.panel<TextInputDialog>()
        (text.getChildAt(0) as EditText).setText("Hi")
        (text.getChildAt(2) as Button).performClick()
        activity.findViewById<View>(R.id.emoji)!!.performClick()
        idle()
        (activity.panel<EmojiPanel>().getChildAt(0) as TextView).performClick()
        idle()
        // The text and the emoji each add one view to the editor.
        assertEquals(views + 2, editorView.childCount)

        // The sticker comes through Glide, off the main thread.
        activity.findViewById<View>(R.id.emoji)!!.performClick()
        idle()
        // The sticker is the panel's last child.
        activity.panel<EmojiPanel>().let { it.getChildAt(it.childCount - 1) as ImageView }.performClick()
        // Waits until the sticker's view has been added.
        idleUntil { editorView.childCount > views + 2 }
        assertEquals(views + 3, editorView.childCount)
    }

    @Test
    fun saveReturnsThePictureWithItsGridSize() {
        val activity = openEditor()
        // Granting first lets the save run without a permission request.
        shadowOf(activity.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val editor = activity.supportFragmentManager.findFragmentById(R.id.fragments_host) as EditImageFragment
        activity.findViewById<View>(R.id.new_photo)!!.performClick()
        idle()

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent
        // The result carries the saved path and the crop's grid size, 3x3 by default.
        assertEquals(editor.imagePath, result.getStringExtra("imagePath"))
        assertEquals(3, result.getIntExtra("sizeWidth", 0))
        assertEquals(3, result.getIntExtra("sizeHeight", 0))
        assertNotNull(BitmapFactory.decodeFile(editor.imagePath))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun saveAsksForStorageAgainAfterTheRationale() {
        val activity = openEditor()
        val permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
        // With a rationale due, the click starts DexterActivity, which is then built by hand from
        // the started intent.
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(permission, true)
        activity.findViewById<View>(R.id.new_photo)!!.performClick()
        val dexter = Robolectric.buildActivity(DexterActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val request = shadowOf(dexter).lastRequestedPermission!!
        assertArrayEquals(arrayOf(permission), request.requestedPermissions)

        shadowOf(activity.application).grantPermissions(permission)
        // Delivering the grant to Dexter resumes the save, which ends with RESULT_OK.
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        idle()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun standaloneEditorShowsTheGivenPicture() {
        val activity = Robolectric.buildActivity(EditorActivity::class.java, editorIntent(EditorActivity::class.java)).setup().get()
        val editorView = activity.findViewById<PhotoEditorView>(R.id.photoEditorView)!!
        assertNotNull(editorView.source.drawable)
        val text = editorView.findViewById<TextView>(ja.burhanrashid52.photoeditor.R.id.tvPhotoEditorText)!!
        // EditorActivity adds a red Hello World text on its own.
        assertEquals("Hello World", text.text.toString())
        assertEquals(Color.RED, text.currentTextColor)
        assertTrue(!activity.isFinishing)

        // Without an image extra, the activity finishes at once.
        val empty = Robolectric.buildActivity(EditorActivity::class.java).setup().get()
        assertTrue(empty.isFinishing)
    }
}
