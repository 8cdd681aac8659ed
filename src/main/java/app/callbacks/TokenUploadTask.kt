/*
 * Uploads a push token as one coroutine step. invoke builds a Retrofit client on the stored
 * API_URL, or the bundled api_url string when none is stored. It then posts the token form-encoded
 * to the token path.
 */
package app.callbacks

import com.jimbovpn.jimbo2023.R
import com.jimbovpn.jimbo2023.app.ui.home.MainActivity
import com.jimbovpn.jimbo2023.data.local.sharepref.AppPreferences
import kotlinx.coroutines.CoroutineScope
import retrofit2.Retrofit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** Posts the push token as the form field "token" to API_URL (default R.string.api_url). */
class TokenUploadTask(
    private val activity: MainActivity,
    private val token: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A stored value wins over the resource; Retrofit's baseUrl throws
        // IllegalArgumentException if it cannot parse it.
        val apiUrl = AppPreferences.Key.API_URL.getString() ?: activity.getString(R.string.api_url)
        Retrofit.Builder().baseUrl(apiUrl).build().create(TokenApi::class.java).sendToken(token)
    }

    interface TokenApi {
        @FormUrlEncoded
        @POST("token")
        suspend fun sendToken(@Field("token") token: String)
    }
}
