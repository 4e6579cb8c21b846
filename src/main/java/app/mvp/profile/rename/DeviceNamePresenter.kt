/*
 * Renames a device with a PUT carrying {"name": deviceName} to that device's resource path and
 * reports the outcome to the ProfileRenameView. Any reply Volley treats as success produces a
 * fixed success message; failures forward the result text. The constructor context is not stored.
 */
package app.mvp.profile.rename

import android.content.Context
import app.net.api.ApiConfig
import com.android.volley.VolleyError
import app.net.api.ApiRequest
import app.net.api.ResponseListener
import app.net.api.ErrorLogger
import com.renviza.stridepocketportal.R
import org.json.JSONObject

class DeviceNamePresenter(context: Context, private val interfaceUpdateProfile: ProfileRenameView) : ResponseListener{

    //CHANGE DEVICE NAME
    fun updateDeviceName(context: Context, deviceName: String, deviceId:String) {
        val headerMap = ApiConfig.LaunchState.getHeaders(context)
        val mapParams = HashMap<String, String>()
        mapParams["name"] = deviceName
        // For "Pump A" the body is the UTF-8 bytes of {"name":"Pump A"}.
        val body: ByteArray = (JSONObject(mapParams)).toString().toByteArray(Charsets.UTF_8)

        // Only the put call is guarded; on an exception it is logged and printed, and the view
        // gets no callback.
        try {
            // URL is base + API path + device list resource + the device id parameter formatted
            // with deviceId; the device list resource string is the callback identifier.
            ApiRequest.put(context,
                ApiConfig.LaunchState.getBaseUrl() + ApiConfig.LaunchState.getApiPath() + context.getString(R.string.url_get_device_list) + context.getString(R.string.device_id_parameter, deviceId),
                body, this, headerMap,context.getString(R.string.url_get_device_list)
            )
        }catch (e: Exception){
            ErrorLogger.logError(context,"updateName()", e.message, e.stackTraceToString(),"UpdateDeviceNamePut")
            e.printStackTrace()

        }
    }

    override fun onJsonResult(result: Any, identifierUrl: String) {
        // The reply body is not inspected, so any successful reply shows this fixed text.
        interfaceUpdateProfile.showMessage("Device name updated successfully",identifierUrl)
    }

    override fun onJsonError(result: String, error: VolleyError, identifierUrl: String) {
        interfaceUpdateProfile.onFailureResponse(result,identifierUrl)

    }
}
