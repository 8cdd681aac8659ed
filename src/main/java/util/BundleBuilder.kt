package util

import android.os.Bundle

object BundleBuilder {
    /** A Bundle of string pairs: key, value, key, value… */
    fun of(vararg keysAndValues: String): Bundle = Bundle().apply {
        for (i in 0 until keysAndValues.size - 1 step 2) putString(keysAndValues[i], keysAndValues[i + 1])
    }
}
