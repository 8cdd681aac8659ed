/*
 * A runnable check with no assertions: it launches home, idles the main looper every 50 ms while
 * any child job of home's coroutine scope is active, giving up after 10 seconds, then prints the
 * state, sub-message and button text.
 */
package com.jimbovpn.jimbo2023

import android.os.Looper
import kotlinx.coroutines.job
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Starts the app from its launcher and prints what home shows (mvn -B test -Dtest=LaunchApp). */
@RunWith(RobolectricTestRunner::class)
class LaunchApp {
    @Test
    fun start() {
        val home = AppDriver.launch()
        val deadline = System.currentTimeMillis() + 10_000
        while (home.coroutineContext.job.children.any { it.isActive } && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        println("Home shows: ${home.binding!!.stateMessage.text} / ${home.binding!!.stateSubMsg.text} [${home.binding!!.connectButton.text}]")
    }
}
