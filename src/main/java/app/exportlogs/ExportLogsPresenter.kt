/*
 * Sends a request that emails a device's logs for a date range to a list of addresses and routes
 * the server's reply to a ProfileDetailView. sendExportLogs builds the URL and a JSON body, then
 * posts them with this presenter as the listener. The reply comes back through onJsonResult or
 * onJsonError, which choose the view callback. On success, only replies tagged with the device
 * list string are handled.
 */
package app.exportlogs

import android.content.Context
import app.presenter.accesstoken.AccessTokenHelper
import app.net.api.ApiConfig
import app.net.api.ApiRequest
import app.net.api.ErrorLogger
import app.net.api.ResponseListener
import com.android.volley.VolleyError
import com.renviza.shorelineioticast.DataClass.device_info.PointConfig
import com.renviza.stridepocketportal.R
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection

class ExportLogsPresenter(private val context: Context, private val view: ProfileDetailView) :
    ResponseListener {
    private val pointConfigs = ArrayList<PointConfig>()

    /**
     * The body is {"to_email": emailList}, sent with the standard headers from ApiConfig. The
     * request uses the context parameter, not the constructor one. Any exception is logged and
     * swallowed, so the view gets no callback in that case.
     */
    fun sendExportLogs(context: Context, deviceid: String, startDate: String, endDate:String, emailList:JSONArray) {
        try {
            val headers = ApiConfig.LaunchState.getHeaders(context)

            val data = HashMap<String, Any>()
            data.put("to_email",emailList)

            val json = JSONObject(data).toString()

            // The URL is built as device list path, then the device id parameter, then the export
            // path with both dates. The device list string also serves as the request tag that
            // onJsonResult matches on.
            ApiRequest.post(
                context, ApiConfig.LaunchState.getBaseUrl() + ApiConfig.LaunchState.getApiPath() +
                        context.getString(R.string.url_get_device_list) +
                        context.getString(R.string.fetch_profile_parameter, deviceid) +
                        context.getString(R.string.url_export_logs, startDate, endDate),
                json.toByteArray(), this, headers, context.getString(R.string.url_get_device_list)
            )
        } catch (e: java.lang.Exception) {
            ErrorLogger.logError(
                context,
                "sendExportLogs()",
                e.message,
                e.stackTraceToString(),
                "ExportLogsPresenter"
            )
            e.printStackTrace()
        }
    }

    override fun onJsonResult(result: Any, identifierUrl: String) {
        if (identifierUrl.equals(context.getString(R.string.url_get_device_list), true)) {
            handleResponse(result, identifierUrl)
        }
    }

    override fun onJsonError(result: String, error: VolleyError, identifierUrl: String) {
        // A null networkResponse makes the comparison false, so timeouts and connection errors go
        // to onFailureResponse; only an HTTP 403 reaches showForbidden.
        if (error.networkResponse?.statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
            view.showForbidden(result, identifierUrl)
        } else {
            view.onFailureResponse(result, identifierUrl)
        }
    }

    /**
     * The reply text is passed through AccessTokenHelper.parseErrorResponse, and that string, not
     * the raw result, is what onSuccessResponse receives.
     */
    private fun handleResponse(result: Any, identifierUrl: String) {
        val errorResponse: String = AccessTokenHelper.parseErrorResponse(result.toString())
        view.onSuccessResponse(errorResponse, identifierUrl)
    }
}
