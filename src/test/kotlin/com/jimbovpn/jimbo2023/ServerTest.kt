/*
 * Robolectric tests of the update dialog on the server screen. With UPDATE_REQUIRED set, the
 * screen shows a dialog that cannot be cancelled, and its confirm button opens the
 * GOOGLE_PLAY_LINK address in a VIEW intent. update() confirms that dialog, and the tests then
 * check the intent's address, the built-in fallback, and the behaviour when no app can take the
 * intent.
 */
package com.jimbovpn.jimbo2023

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.jimbovpn.jimbo2023.AppDriver.settings
import com.jimbovpn.jimbo2023.app.ui.servers.ServerActivity
import com.jimbovpn.jimbo2023.data.local.sharepref.AppPreferences.Key
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ServerTest {
    /** Confirms the update dialog; returns the screen. */
    private fun update(server: ServerActivity): ServerActivity {
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertFalse(shadowOf(dialog).isCancelable)
        dialog.requireViewById<View>(R.id.confirmButton).performClick()
        assertFalse(dialog.isShowing)
        return server
    }

    @Test
    fun updateDialogOpensTheStoredStoreLinkAndFinishes() {
        // The screen is reached through home's servers button and must show SERVER_NAME behind the
        // dialog.
        settings(Key.UPDATE_REQUIRED to true, Key.GOOGLE_PLAY_LINK to "market://details?id=new", Key.SERVER_NAME to "Paris")
        val home = AppDriver.launch()
        home.binding!!.serversButton.performClick()
        val server = update(AppDriver.next(home))
        assertEquals("Paris", server.requireViewById<TextView>(R.id.serverName).text.toString())
        val store = shadowOf(server).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=new", store.dataString)
        assertTrue(server.isFinishing)
    }

    @Test
    fun anEmptyLinkFallsBackToTheBuiltInOne() {
        // With the link key blank, the started intent must carry the built-in store address.
        settings(Key.UPDATE_REQUIRED to true, Key.GOOGLE_PLAY_LINK to "")
        val server = update(Robolectric.buildActivity(ServerActivity::class.java).setup().get())
        assertEquals("https://play.google.com/store/apps/details?id=com.example.app", shadowOf(server).nextStartedActivity.dataString)
    }

    @Test
    fun withNoAppForTheLinkTheErrorIsLoggedAndTheScreenStays() {
        settings(Key.UPDATE_REQUIRED to true)
        // checkActivities(true) makes Robolectric throw when no activity resolves an intent, so
        // the screen must log exactly one error line under its tag and stay open.
        shadowOf(AppDriver.app).checkActivities(true)
        val server = update(Robolectric.buildActivity(ServerActivity::class.java).setup().get())
        assertFalse(server.isFinishing)
        assertEquals("showInvalidUpdateDialog: btnUpdate.setOnClickListener", ShadowLog.getLogsForTag(server.tag).single().msg)
    }
}
