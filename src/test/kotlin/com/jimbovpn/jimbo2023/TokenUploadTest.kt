/*
 * Robolectric tests of the push-token upload that home starts on launch, aimed through API_URL at
 * a MockWebServer, an unresolvable host or a closed port. A success is a POST to api/token whose
 * body is token= followed by the Firebase token. An unknown host shows the no-internet toast, and
 * an HTTP 500 or a refused connection logs one line under home's tag that names the exception.
 */
package com.jimbovpn.jimbo2023

import com.google.firebase.messaging.FirebaseMessaging
import com.jimbovpn.jimbo2023.AppDriver.settings
import com.jimbovpn.jimbo2023.AppDriver.waitFor
import com.jimbovpn.jimbo2023.data.local.sharepref.AppPreferences.Key
import java.net.ServerSocket
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TokenUploadTest {
    private val server = MockWebServer()

    @After
    fun stop() = server.shutdown()

    @Test
    fun homeUploadsThePushToken() {
        settings(Key.API_URL to server.url("/api/"))
        AppDriver.launch()
        val request = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertEquals("POST /api/token HTTP/1.1", request.requestLine)
        assertEquals("token=" + FirebaseMessaging.getInstance().token.result, request.body.readUtf8())
    }

    @Test
    fun anUnknownHostShowsTheNoInternetToast() {
        settings(Key.API_URL to "http://no-such-host.invalid/")
        val home = AppDriver.launch()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(home.getString(R.string.has_no_internet), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun httpAndSocketErrorsAreLogged() {
        server.enqueue(MockResponse().setResponseCode(500))
        // Binding port 0 takes a free port, and closing it at once leaves a port that refuses
        // connections.
        val closedPort = ServerSocket(0).use { it.localPort }
        for ((url, error) in listOf(server.url("/").toString() to "HttpException", "http://localhost:$closedPort/" to "SocketException")) {
            // The log is reset for each case so that single() sees only the line from this launch.
            ShadowLog.reset()
            settings(Key.API_URL to url)
            val home = AppDriver.launch()
            waitFor { ShadowLog.getLogsForTag(home.logTag).isNotEmpty() }
            assertEquals(
                "initFireBase: lifecycleScope.launch sendFcmTokenToServer $error",
                ShadowLog.getLogsForTag(home.logTag).single().msg
            )
        }
    }
}
