package app.device.presenter

import android.content.Context
import app.network.ApiConfig
import app.network.ApiError
import app.network.ApiRequest
import app.network.Constants
import app.network.ErrorLogger
import app.network.KeystoreSharedPref
import app.network.ResponseListener
import app.ui.ids.BaseView
import com.renviza.stridepocketportal.R
import org.json.JSONObject

class SetLocationPresenter : ResponseListener {

    private var listener: BaseView? = null
    private var context: Context? = null


    /**
     * This builds a nested body, for example {"location":{"latitude":"12.5","longitude":"-3.1"}},
     * with the coordinates kept as strings.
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

            val uri = ApiConfig.LaunchState.baseUrl() + ApiConfig.LaunchState.apiVersion() +
                    context.resources.getString(R.string.url_get_device_list) +
                    KeystoreSharedPref.instance(context).get(Constants.Keys.deviceIdKey()) + "/"
            val body = buildLocationBody(latitude, longitude)
            ApiRequest.put(context, uri, body, this,headerList, context.resources.getString(R.string.url_get_device_list))
        } catch (e: Exception) {
            val errorMessage = e.message
            e.printStackTrace()
            ErrorLogger.log(
                context, "callAPI()", errorMessage,
                Unit.toString(), "SetDeviceLocation")
            e.printStackTrace()
        }
    }



    /**
     * A successful update produces no callback to the view; only errors reach the listener.
     */
    override fun onSuccess(result: Any?, identifierUrl: String?) {

    }

    override fun onError(result: String?, error: ApiError?, identifierUrl: String?) {
        // A null result or identifier throws here instead of being passed to the view.
        listener?.onError(result!!, identifierUrl!!)
    }
}
