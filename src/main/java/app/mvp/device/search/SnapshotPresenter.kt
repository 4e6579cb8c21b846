/*
 * Sends a setData action for one sensor point to a device and reports the server's status detail
 * back to the DeviceSearchView. updateData2 builds the body from the DeviceModel and PointConfig
 * and posts it to the device's snapshot action path, with this presenter as listener. Replies
 * reach onJsonResult, which passes the text to handleResponse; it shows the status detail field if
 * present and otherwise reports a generic failure string. Volley errors go straight to
 * onFailureResponse.
 */
package app.mvp.device.search

import android.content.Context
import app.net.api.ApiConfig
import com.android.volley.VolleyError
import app.net.api.ApiRequest
import app.net.api.ResponseListener
import app.net.api.Constants
import app.net.api.ErrorLogger
import com.renviza.shorelineioticast.DataClass.device_info.DeviceModel
import com.renviza.shorelineioticast.DataClass.device_info.PointConfig
import com.renviza.stridepocketportal.R
import org.json.JSONObject

/**
 * Sends a point's value to a device and reports the resulting status
 */
class SnapshotPresenter (context : Context, private val interfaceSnapshot: DeviceSearchView) : ResponseListener{

    /**
     * Used by handleResponse for the fallback message resource and for error logging.
     */
    private val appContext: Context? = context

    /**
     * The body has the form
     * {"device_id":uuid,"type":protocol,"protocol":protocol,"action":"setData","data":{"sid":sensor_id,"value":recentValue}},
     * with both type and protocol taken from pointData.protocol.
     */
    fun updateData2(context: Context, pointData: PointConfig, deviceList: DeviceModel) {
        val headerMap = ApiConfig.LaunchState.getHeaders(context)
        val jsonParams = JSONObject()
        jsonParams.put("device_id", deviceList.uuid)
        jsonParams.put("type", pointData.protocol)
        jsonParams.put("protocol", pointData.protocol)
        jsonParams.put("action", "setData")
        val dataObj = JSONObject()
        dataObj.put("sid", pointData.sensor_id)
        dataObj.put("value", pointData.recentValue)
        jsonParams.put("data", dataObj)
        val body: ByteArray = (jsonParams).toString().toByteArray(Charsets.UTF_8)
        // Only the post is inside the try; exceptions while building headers or JSON reach the
        // caller.
        try {
            // URL is base + API path + device list resource + snapshot action formatted with the
            // device uuid; the device list resource string is the callback identifier.
            ApiRequest.post(
                context, ApiConfig.LaunchState.getBaseUrl() + ApiConfig.LaunchState.getApiPath() + context.getString(R.string.url_get_device_list) + context.getString(R.string.snapshot_action,deviceList.uuid), body, this,headerMap, context.getString(R.string.url_get_device_list)
            )
        }catch (e: Exception){
            ErrorLogger.logError(context,"updateData()", e.message, e.printStackTrace().toString(),"UpdateSnapshot")
            e.printStackTrace()

        }
    }

    override fun onJsonResult(result: Any, identifierUrl: String) {
        handleResponse(result.toString(), identifierUrl)
    }

    override fun onJsonError(result: String, error: VolleyError, identifierUrl: String) {
        interfaceSnapshot.onFailureResponse(result,identifierUrl)
    }

    fun handleResponse(response: String, identifierUrl: String) {
        try {
            val jsonObject = JSONObject(response)
            // The key name comes from Constants, and its string value is passed to the view
            // unchanged.
            if (jsonObject.has(Constants.INSTANCE.statusDetail)) {
                val statusError = jsonObject.getString(Constants.INSTANCE.statusDetail)
                interfaceSnapshot.showStatusDetail(statusError,identifierUrl)
            }else {
                // A valid JSON reply without the status field is treated as a failure with a
                // localized message.
                val errorMsg = appContext!!.resources.getString(R.string.something_wrong)
                interfaceSnapshot.onFailureResponse(errorMsg,identifierUrl)
            }

        } catch (e: Exception) {
            // Replies that are not JSON objects are only logged; the view gets no callback.
            ErrorLogger.logError(appContext!!,"getResponse()",
                e.message, e.printStackTrace().toString(),"UpdateSnapshot")
        }
    }

}
