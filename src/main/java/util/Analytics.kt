package util

import android.os.Bundle
import android.util.Log

/** The app's analytics events: the event name and its bundle, logged under the tag "Analytics". */
object Analytics {
    fun logEvent(name: String, bundle: Bundle) {
        Log.i("Analytics", name + " " + bundle.keySet().sorted().joinToString { "$it=${bundle.getString(it)}" })
    }
}
