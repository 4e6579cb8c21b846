/*
 * Sends the device's latitude and longitude to the server with a PUT to the device's own URL.
 * setDeviceLocation stores the view and context, builds that URL from the device id saved in
 * KeystoreSharedPref, and sends the location body. The onJsonResult callback is empty. Failures
 * are forwarded to the view through onJsonError, which depends on the listener that
 * setDeviceLocation stored.
 */
package app.device.presenter

import android.content.Context
import app.net.api.ApiConfig
import com.android.volley.VolleyError
import app.net.api.ApiRequest
import app.net.api.Constants
import app.net.api.ErrorLogger
import app.net.api.KeystoreSharedPref
import app.net.api.ResponseListener
import app.mvp.BaseView
import com.renviza.stridepocketportal.R
import org.json.JSONObject

class SetLocationPresenter : ResponseListener {

    private var listener: BaseView? = null
    private var context: Context? = null


    /**
     * The coordinates are nested under "location" and stay strings, for example
     * {"location":{"latitude":"12.5","longitude":"77.1"}}.
     */
    private fun buildLocationBody(latitude: String, longitude: String): ByteArray {
        val locationMap = HashMap<String, String>().apply {
            put("latitude", latitude)
            put("longitude", longitude)
        }
        val payload = HashMap<String, Any>().apply {
            put("location", locationMap)
        }
        payload.toString()
        val json = JSONObject(payload as Map<*, *>).toString()
        return json.toByteArray(Charsets.UTF_8)
    }

    fun setDeviceLocation(
        context : Context,
        interface_RequestResponse: BaseView,
        latitude: String,
        longitude: String

    ) {
        try {
            this.context = context
            this.listener = interface_RequestResponse
            val headerList = ApiConfig.LaunchState.getHeaders(context)

            // The URL ends with the stored deviceIdPrefKey value and "/", for example base + api
            // path + url_get_device_list + "abc123/". AddDevicePresenter writes that key when
            // registration succeeds.
            val uri = ApiConfig.LaunchState.getBaseUrl() + ApiConfig.LaunchState.getApiPath() +
                    context.resources.getString(R.string.url_get_device_list) +
                    KeystoreSharedPref.getInstance(context).getString(Constants.INSTANCE.deviceIdPrefKey) + "/"
            val body = buildLocationBody(latitude, longitude)
            // The bare url_get_device_list string is the identifier passed back to the callbacks.
            ApiRequest.put(context, uri, body, this,headerList, context.resources.getString(R.string.url_get_device_list))
        } catch (e: Exception) {
            val errorMessage = e.message
            e.printStackTrace()
            ErrorLogger.logError(
                context, "callAPI()", errorMessage,
                Unit.toString(), "SetDeviceLocation")
            e.printStackTrace()
        }
    }



    override fun onJsonResult(result: Any?, identifierUrl: String?) {

    }

    /**
     * If setDeviceLocation was never called, the listener is null and the failure is not reported.
     */
    override fun onJsonError(result: String?, error: VolleyError?, identifierUrl: String?) {
        listener?.onFailureResponse(result!!, identifierUrl!!)
    }
}
