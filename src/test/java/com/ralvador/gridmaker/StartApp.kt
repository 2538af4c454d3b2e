/*
 * Prints the visible view tree of the launched screen depth first, one indented line per view with
 * its class, resource id name, text and size in pixels. It asserts nothing, so it fails only if
 * the launch itself fails.
 */
package com.ralvador.gridmaker

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Starts the app under Robolectric as a launcher would: the application and the launcher activity
 * come from the manifest; then prints what the main screen shows. Run: mvn -B -ntp test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // Gives null, and so a failed !!, when the manifest declares no launcher activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        // Passing the launch intent gives the activity the same intent a launcher would.
        val activity = Robolectric.buildActivity(launcher, launch).setup().get()
        println("application: ${app.javaClass.name}")
        println("launcher activity: ${activity.javaClass.name}, title \"${activity.title}\"")
        // android.R.id.content is the frame that holds the layout the activity set, so printing
        // starts at the app's own views.
        print(activity.findViewById(android.R.id.content)!!, "")
    }

    private fun print(view: View, indent: String) {
        // A GONE or INVISIBLE view is left out together with everything under it.
        if (view.visibility != View.VISIBLE) return
        // Views without an id carry View.NO_ID, which is -1, so they print no name.
        val id = if (view.id > 0) " #" + view.resources.getResourceEntryName(view.id) else ""
        // A TextView adds its text in quotes, and "(disabled)" when it is not enabled; other views
        // add nothing.
        val text = (view as? TextView)?.let { " \"${it.text}\"" + if (it.isEnabled) "" else " (disabled)" } ?: ""
        println("$indent${view.javaClass.simpleName}$id$text ${view.width}x${view.height}")
        // Each level of depth adds two spaces.
        if (view is ViewGroup) (0 until view.childCount).forEach { print(view.getChildAt(it), "$indent  ") }
    }
}
