package com.jimbovpn.jimbo2023

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.jimbovpn.jimbo2023.app.ui.home.MainActivity
import com.jimbovpn.jimbo2023.data.local.sharepref.AppPreferences
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog

/** Drives the app as a user would: settings as the remote config leaves them, the launcher, the screens it opens. */
object AppDriver {
    val app: App get() = RuntimeEnvironment.getApplication() as App
    private val controllers = HashMap<Activity, ActivityController<*>>()

    fun settings(vararg values: Pair<AppPreferences.Key, Any>) {
        val editor = app.getSharedPreferences(AppPreferences.FILE_NAME, Context.MODE_PRIVATE).edit()
        for ((key, value) in values) {
            if (value is Boolean) editor.putBoolean(key.name, value) else editor.putString(key.name, value.toString())
        }
        editor.commit()
    }

    fun idle(millis: Long = 0) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    /** Runs the main looper until [done] holds, for work that comes back from other threads. */
    fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(20)
        }
    }

    /** Builds and resumes the activity that an intent names. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> start(intent: Intent): T {
        val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent)
        controllers[controller.get()] = controller.setup()
        return controller.get()
    }

    /** The screen that [from] opened last. */
    fun <T : Activity> next(from: Activity): T = start(shadowOf(from).nextStartedActivity)

    /** Back on [activity] after another screen. */
    fun resume(activity: Activity) {
        controllers[activity]!!.pause().resume()
        idle()
    }

    /** Starts the app from its launcher and follows the splash to home. */
    fun launch(): MainActivity {
        controllers.clear()
        val splash: Activity = start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        idle(4000)
        return next(splash)
    }

    /** Home's button while disconnected: through the connecting screen, and back home. */
    fun connect(home: MainActivity) {
        home.binding!!.connectButton.performClick()
        next<Activity>(home)
        idle()
        resume(home)
    }

    fun events(): List<String> = ShadowLog.getLogsForTag("Analytics").map { it.msg }

    fun broadcasts(): List<String?> = shadowOf(app).broadcastIntents.map { it.action }
}
