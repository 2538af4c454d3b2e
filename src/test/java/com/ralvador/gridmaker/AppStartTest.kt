/*
 * Checks the app's start-up under Robolectric, and the exact events and parameters that Analytics
 * sends to FirebaseAnalytics.
 */
package com.ralvador.gridmaker

import android.widget.TextView
import com.google.firebase.analytics.FirebaseAnalytics
import com.onesignal.OneSignal
import com.ralvador.gridmaker.common.Analytics
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun launcherOpensTheBoundMainScreen() {
        assertEquals(App::class.java, RuntimeEnvironment.getApplication().javaClass)
        // Start-up must have chosen notifications as OneSignal's in-focus display option.
        assertEquals(OneSignal.OSInFocusDisplayOption.Notification, OneSignal.started.displayOption)

        // setup runs the activity through create, start and resume, so the binding has applied its
        // first pass.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(activity.getString(R.string.introduction_title), activity.findViewById<TextView>(R.id.title)!!.text)
        val gridView = activity.findViewById<SquareImageView>(R.id.gridView)!!
        // Before any pick, the grid shows the demo resource.
        assertEquals(R.mipmap.demo_instagram_profile, shadowOf(gridView.drawable).createdFromResId)
    }

    @Test
    fun analyticsEventsArriveWithTheirParameters() {
        val context = RuntimeEnvironment.getApplication()
        val events = FirebaseAnalytics.getInstance(context).events
        // Clearing first leaves only the seven events logged below.
        events.clear()
        Analytics(context).apply {
            logDownloadImage()
            logEarnReward("3x4")
            logGenerateImage(3, 5)
            logHideReward("3x6")
            logReset()
            logSelectGridSize("3x7")
            logShowReward("3x8")
        }
        // Each event becomes its name plus its parameters sorted by key, so logGenerateImage(3, 5)
        // reads height=5 before width=3.
        assertEquals(listOf("download_image", "earn_reward size=3x4", "generate_image height=5 width=3",
            "hide_reward size=3x6", "reset", "select_grid_size size=3x7", "show_reward size=3x8"),
            events.map { e -> (listOf(e.first) + e.second.keySet().sorted().map { "$it=${e.second.get(it)}" }).joinToString(" ") })
    }
}
