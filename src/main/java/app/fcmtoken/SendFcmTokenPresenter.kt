/*
 * Registers this device with the server by posting a push-token record to the user devices
 * endpoint. sendToken gathers the stored token and device details, serializes them as JSON and
 * posts them with the standard headers. The listener callbacks receive the reply but take no
 * action on it.
 */
package app.fcmtoken

import android.content.Context
import android.os.Build
import app.net.api.ApiConfig
import app.net.api.ApiRequest
import app.net.api.Constants
import app.net.api.ErrorLogger
import app.net.api.KeystoreSharedPref
import app.net.api.ResponseListener
import com.android.volley.VolleyError
import com.renviza.stridepocketportal.R
import org.json.JSONObject

class SendFcmTokenPresenter(context: Context) : ResponseListener {

    fun sendToken(context: Context) {
        try {
            // Body fields: type is fixed at 1, pm_key is the token read from KeystoreSharedPref
            // under Constants.INSTANCE.fcmTokenKey, os is the SDK level as a string (for example
            // "33"), and name joins manufacturer and model with a space.
            val data = HashMap<String, Any>()
            data["type"] = 1
            val token: String = KeystoreSharedPref.getInstance(context).getString(Constants.INSTANCE.fcmTokenKey)
            data["pm_key"] = token
            data["os"] = Build.VERSION.SDK_INT.toString()
            data["app_version"] = "stridepocketportal 1.6.2"
            data["name"] = Build.MANUFACTURER + " " + Build.MODEL
            val json = JSONObject(data).toString()
            val headers = ApiConfig.LaunchState.getHeaders(context)
            ApiRequest.post(
                context, ApiConfig.LaunchState.getBaseUrl() + ApiConfig.LaunchState.getApiPath() +
                        context.getString(R.string.user_devices).toString(), json.toByteArray(), this,
                headers, context.getString(R.string.user_devices).toString()
            )
        } catch (e: java.lang.Exception) {
            ErrorLogger.logError(
                context,
                "sendToken()",
                e.message,
                e.stackTraceToString(),
                "SendFCMTokenPresenter"
            )
            e.printStackTrace()
        }
    }

    /**
     * The server's reply is received here and dropped, so nothing reacts to a successful
     * registration.
     */
    override fun onJsonResult(result: Any, identifierUrl: String) {

    }

    override fun onJsonError(result: String, error: VolleyError, identifierUrl: String) {

    }

}
