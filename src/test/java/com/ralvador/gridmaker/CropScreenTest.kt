/*
 * Drives the crop screen inside EditImageActivity, started on a 900x600 picture: the grid size
 * buttons, the crop menu item, a failing save, and the rewarded unlock path. Helpers click a size
 * button by its label, idle the main looper so posted work runs, and read back the names of the
 * latest analytics events.
 */
package com.ralvador.gridmaker

import android.app.Dialog
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.firebase.analytics.FirebaseAnalytics
import com.ralvador.gridmaker.crop.CropFragment
import com.ralvador.gridmaker.edit.EditImageActivity
import com.ralvador.gridmaker.editor.EditImageFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CropScreenTest {

    private val activity = Robolectric.buildActivity(EditImageActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), EditImageActivity::class.java)
            .putExtra("image", pictureFile(900, 600).path)).setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun chooseSize(label: String) {
        val sizes = activity.findViewById<LinearLayout>(R.id.sizes)!!
        (0 until sizes.childCount).map { sizes.getChildAt(it) as Button }.first { it.text == label }.performClick()
        idle()
    }

    /** Chooses a locked size and presses Unlock on the premium dialog that it opens. */
    private fun pressUnlock(label: String): Dialog {
        chooseSize(label)
        // The premium dialog is the latest one shown; Unlock on it starts the rewarded ad.
        return ShadowDialog.getLatestDialog().also { it.findViewById<View>(R.id.unlock)!!.performClick() }
    }

    private fun lastEvents(count: Int) = FirebaseAnalytics.getInstance(activity).events.takeLast(count).map { it.first }

    @Test
    fun cropOpensTheEditorWithTheChosenGridShape() {
        // Unlocking first keeps the premium dialog away, so the click applies 3x4 directly.
        GridPresets.getPresets().first { it.label == "3x4" }.markUnlocked()
        chooseSize("3x4")
        // Running tasks inline makes the bitmap save finish before idle returns.
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        shadowOf(activity).clickMenuItem(R.id.action_crop)
        idle()

        val editor = activity.supportFragmentManager.findFragmentById(R.id.fragments_host) as EditImageFragment
        assertEquals(3, editor.imageWidth)
        assertEquals(4, editor.imageHeight)
        val cropped = BitmapFactory.decodeFile(editor.getImageUri().path)
        // Columns over rows: 3 / 4 = 0.75, within 0.02 to allow for pixel rounding of the crop.
        assertEquals(3.0 / 4, cropped.width.toDouble() / cropped.height, 0.02)
        // Cropping logs no later event, so the size selection is still the last one.
        assertEquals("select_grid_size", lastEvents(1)[0])
    }

    @Test
    fun failedCropSaveStaysOnTheCropScreen() {
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        val cache = activity.cacheDir
        cache.deleteRecursively()
        // A plain file in place of the cache folder makes writing the crop fail.
        cache.writeText("not a folder")
        shadowOf(activity).clickMenuItem(R.id.action_crop)
        idle()

        assertEquals("Failed to Save picture", ShadowToast.getTextOfLatestToast())
        // The latest dialog must be closed again after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragments_host) is CropFragment)
    }

    @Test
    fun lockedSizeStaysLockedWithoutAReward() {
        val size = GridPresets.getPresets().first { it.label == "3x5" }
        val premium = pressUnlock("3x5")
        // Pressing Unlock logs the ad's opening, yet without a reward the size stays expired and
        // the premium dialog stays up.
        assertEquals(listOf("select_grid_size", "show_reward"), lastEvents(2))
        assertTrue(size.isUnlockExpired)
        assertTrue(premium.isShowing)

        premium.findViewById<View>(R.id.cancel)!!.performClick()
        assertFalse(premium.isShowing)
        assertTrue(size.isUnlockExpired)
    }

    @Test
    fun rewardUnlocksTheSize() {
        val size = GridPresets.getPresets().first { it.label == "3x6" }
        val premium = pressUnlock("3x6")
        // Finishing the shown ad with a reward runs its earn and close callbacks, in that order.
        RewardedAd.lastShown.finish(true)
        idle()

        assertEquals(listOf("select_grid_size", "show_reward", "earn_reward", "hide_reward"), lastEvents(4))
        assertFalse(size.isUnlockExpired)
        assertFalse(premium.isShowing)
        // The unlocked dialog has replaced the premium one, and its cancel button closes it.
        val unlocked = ShadowDialog.getLatestDialog()
        assertTrue(unlocked.isShowing)
        unlocked.findViewById<View>(R.id.cancel)!!.performClick()
        assertFalse(unlocked.isShowing)
    }
}
