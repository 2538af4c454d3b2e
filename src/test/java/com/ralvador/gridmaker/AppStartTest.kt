package com.ralvador.gridmaker

import android.widget.TextView
import com.onesignal.OneSignal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun launcherOpensTheBoundMainScreen() {
        assertEquals(App::class.java, RuntimeEnvironment.getApplication().javaClass)
        assertNotNull(OneSignal.started)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(activity.getString(R.string.introduction_title), activity.findViewById<TextView>(R.id.title)!!.text)
    }
}
