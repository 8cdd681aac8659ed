package util

import android.util.Log

/** The app's error log: the caller's tag, the place, the message and the throwable. */
object ErrorLog {
    fun log(tag: String, where: String, throwable: Throwable, message: String) {
        Log.e(tag, "$where: $message", throwable)
    }
}
