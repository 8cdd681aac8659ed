package android.support.v4.media.session

import android.util.Log

/** The app's error log: the caller's tag, the place, the message and the throwable. */
object f_2 {
    fun s(tag: String, where: String, throwable: Throwable, message: String) {
        Log.e(tag, "$where: $message", throwable)
    }
}
