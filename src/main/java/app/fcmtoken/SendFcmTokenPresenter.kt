package app.fcmtoken

import android.content.Context
import android.os.Build
import app.mobile.core.util.ApiConfig
import app.mobile.core.util.ApiRequest
import app.mobile.core.util.Constants
import app.mobile.core.util.ErrorLogger
import app.mobile.core.util.KeystoreSharedPref
import app.mobile.core.util.ResponseListener
import com.android.volley.VolleyError
import com.renviza.stridepocketportal.R
import org.json.JSONObject

/**
 * Registers this install's push token and device details with the server. Responses are ignored.
 */
class SendFcmTokenPresenter(context: Context) : ResponseListener {

    fun sendToken(context: Context) {
        try {
            val data = HashMap<String, Any>()
            // The same body carries the token read from KeystoreSharedPref, the SDK level as a
            // string and the device name made from manufacturer and model.
            data["type"] = 1
            val token: String = KeystoreSharedPref.getInstance(context).get(Constants.FCM_TOKEN)
            data["pm_key"] = token
            data["os"] = Build.VERSION.SDK_INT.toString()
            // The app version is a fixed string here, so it has to be kept in step with the build
            // by hand.
            data["app_version"] = "stridepocketportal 1.6.2"
            data["name"] = Build.MANUFACTURER + " " + Build.MODEL
            val json = JSONObject(data).toString()
            val headers = ApiConfig.headers(context)
            ApiRequest.send(
                context, ApiConfig.host() + ApiConfig.path() +
                        context.getString(R.string.user_devices).toString(), json.toByteArray(), this,
                headers, context.getString(R.string.user_devices).toString()
            )
        } catch (e: java.lang.Exception) {
            ErrorLogger.logError(
                context,
                "sendToken()",
                e.message,
                e.printStackTrace().toString(),
                "SendFCMTokenPresenter"
            )
            e.printStackTrace()
        }
    }

    /**
     * Both callbacks are empty, so whether registration succeeds or fails, nothing is retried or
     * reported.
     */
    override fun onSuccess(result: Any, identifierUrl: String) {

    }

    override fun onFailure(result: String, error: VolleyError, identifierUrl: String) {

    }

}
