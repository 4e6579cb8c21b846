package app.mvp.device.search

import android.content.Context
import app.network.ApiConfig
import app.network.ApiError
import app.network.ApiRequest
import app.network.ResponseListener
import app.util.Constants
import app.util.ErrorLogger
import com.renviza.shorelineioticast.DataClass.device_info.DeviceModel
import com.renviza.shorelineioticast.DataClass.device_info.PointConfig
import com.renviza.stridepocketportal.R
import org.json.JSONObject

/**
 * Sends a point's value to a device and reports the resulting status
 */
class SnapshotPresenter (context : Context, private val interfaceSnapshot: DeviceSearchView) : ResponseListener{

    /**
     * Kept so handleResponse can read string resources and log without a context argument.
     */
    private val appContext: Context? = context

    fun updateData2(context: Context, pointData: PointConfig, deviceList: DeviceModel) {
        val headerMap = ApiConfig.getHeaders(context)
        val jsonParams = JSONObject()
        jsonParams.put("device_id", deviceList.uuid)
        // The protocol value is sent under both "type" and "protocol".
        jsonParams.put("type", pointData.protocol)
        jsonParams.put("protocol", pointData.protocol)
        jsonParams.put("action", "setData")
        val dataObj = JSONObject()
        dataObj.put("sid", pointData.sensor_id)
        // The nested data object pairs the sensor id with its most recent value, e.g.
        // {"sid":…,"value":…}.
        dataObj.put("value", pointData.recentValue)
        jsonParams.put("data", dataObj)
        val body: ByteArray = (jsonParams).toString().toByteArray(Charsets.UTF_8)
        // Only sending the request is guarded; the JSON above is built outside the try.
        try {
            ApiRequest.post(
                context, ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + context.getString(R.string.url_get_device_list) + context.getString(R.string.snapshot_action,deviceList.uuid), body, this,headerMap, context.getString(R.string.url_get_device_list)
            )
        }catch (e: Exception){
            ErrorLogger.log(context,"updateData()", e.message, e.printStackTrace().toString(),"UpdateSnapshot")
            e.printStackTrace()

        }
    }

    override fun onSuccess(result: Any, identifierUrl: String) {
        handleResponse(result.toString(), identifierUrl)
    }

    override fun onFailure(result: String, error: ApiError, identifierUrl: String) {
        interfaceSnapshot.showError(result,identifierUrl)
    }

    fun handleResponse(response: String, identifierUrl: String) {
        try {
            val jsonObject = JSONObject(response)
            // A response without the status-detail key is treated as an error and shown with the
            // generic message.
            if (jsonObject.has(Constants.Status_Detail)) {
                val statusError = jsonObject.getString(Constants.Status_Detail)
                interfaceSnapshot.showStatusDetail(statusError,identifierUrl)
            }else {
                val errorMsg = appContext!!.resources.getString(R.string.something_wrong)
                interfaceSnapshot.showError(errorMsg,identifierUrl)
            }

        } catch (e: Exception) {
            ErrorLogger.log(appContext!!,"getResponse()",
                e.message, e.printStackTrace().toString(),"UpdateSnapshot")
        }
    }

}
