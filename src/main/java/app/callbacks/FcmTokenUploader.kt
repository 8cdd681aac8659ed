/*
 * Uploads a token from a suspend function and bounds the whole upload with withTimeout. Failures
 * are sorted by type: an unknown host shows a long toast built from the activity's string
 * resources, while timeouts and HTTP or socket errors go to ErrorLog under the activity's logTag.
 * A SocketTimeoutException caught directly only prints its stack trace. The activity supplies the
 * context, the strings and the log tag, and upload() must be called from a coroutine.
 */
package app.callbacks

import android.widget.Toast
import com.google.android.gms.tasks.Task
import com.jimbovpn.jimbo2023.R
import com.jimbovpn.jimbo2023.app.ui.home.MainActivity
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import retrofit2.HttpException
import util.ErrorLog

/**
 * Sends the token to the server within ten seconds. Every failure is caught here, so upload()
 * never throws to its caller; only the cancellation of its own coroutine passes on.
 */
class FcmTokenUploader(
    private val activity: MainActivity,
    private val task: Task<*>,
    private val token: String
) {
    suspend fun upload() {
        try {
            // TokenUploadTask is the block run under the limit; if 10000 ms pass before it
            // finishes, withTimeout throws TimeoutCancellationException, which the second catch
            // takes.
            withTimeout(10000L, TokenUploadTask(activity, token))
        } catch (e: UnknownHostException) {
            Toast.makeText(
                activity, activity.getString(R.string.has_no_internet),
                Toast.LENGTH_LONG
            ).show()
        } catch (e: TimeoutCancellationException) {
            // This clause has to stay above the CancellationException clause, because
            // TimeoutCancellationException is a subtype of CancellationException and would
            // otherwise be rethrown instead of logged.
            ErrorLog.log(
                activity.logTag, "initFireBase", e,
                "lifecycleScope.launch sendFcmTokenToServer TimeoutCancellationException"
            )
        } catch (e: SocketTimeoutException) {
            e.printStackTrace()
        } catch (e: CancellationException) {
            // Rethrowing keeps cancellation of the calling coroutine working, so the caller stops
            // instead of running on as if the upload had ended normally.
            throw e
        } catch (e: Throwable) {
            // A throwable that matches none of these branches, such as an IllegalStateException,
            // falls out of the when and is dropped without any log.
            when (e) {
                is UnknownHostException -> {
                    Toast.makeText(
                        activity, activity.getString(R.string.has_no_internet),
                        Toast.LENGTH_LONG
                    ).show()
                }

                is HttpException -> {
                    ErrorLog.log(
                        activity.logTag, "initFireBase", e,
                        "lifecycleScope.launch sendFcmTokenToServer HttpException"
                    )
                }

                is SocketTimeoutException -> {
                    ErrorLog.log(
                        activity.logTag, "initFireBase", e,
                        "lifecycleScope.launch sendFcmTokenToServer SocketTimeoutException"
                    )
                }

                is SocketException -> {
                    ErrorLog.log(
                        activity.logTag, "initFireBase", e,
                        "lifecycleScope.launch sendFcmTokenToServer SocketException"
                    )
                }
            }
        }
    }
}
