/*
 * Sends a diagnostic log report to a server and hands the outcome to a ReportLogCallback view.
 * sendLog2 gathers three logs and extra data from ApiConfig.LaunchState into one JSON payload and
 * posts it through ApiRequest, with this presenter registered as the ResponseListener. The answer
 * comes back through onJsonResult or onJsonError, which forward it to the view. parseResponse
 * turns a successful body into the text shown to the user.
 */
package app.logs

import android.content.Context

import app.net.api.ApiConfig
import app.net.api.ApiRequest
import app.net.api.Constants
import app.net.api.ErrorLogger
import app.net.api.ResponseListener
import com.android.volley.VolleyError

import com.renviza.stridepocketportal.R

import org.json.JSONObject

/**
 * The constructor context is used only for error logging in parseResponse; sendLog2 uses the
 * context passed to it for headers, string resources and the request.
 */
class ReportLogPresenter(
    private val context: Context,
    private val reportLogView: ReportLogCallback

) : ResponseListener {


    // Returns the server's message if present, otherwise a default success text.
    fun parseResponse(response: String): String {
        // A body that is not a JSON object lands in the catch, so the view still gets the default
        // success text and never an error.
        return try {
            val jsonObject = JSONObject(response)

            if (jsonObject.has(Constants.INSTANCE.messageKey)) {
                val status = jsonObject.getString(Constants.INSTANCE.messageKey)

                status
            } else {
                "Logs reported successfully"
            }
        } catch (e: Exception) {
            ErrorLogger.logError(
                context,
                "parseResponse()",
                e.message,
                "",
                "ReportLogPresenter"
            )
            "Logs reported successfully"
        }
    }

    fun sendLog2(
        context: Context,
        clearLogs: Boolean,
        userComment: String
    ) {
        // If building or sending the request throws, the error is logged and not rethrown. The
        // view then gets neither showSuccess nor onFailureResponse.
        try {

            // The headers are read before the payload is built and passed unchanged to
            // ApiRequest.post.
            val accessToken = ApiConfig.LaunchState.getHeaders(context)


            val upperJson = JSONObject()  // top-level request payload
            val user = JSONObject()     // user fields
            user.put(
                "body",
                ("\n\nSystem Logs\n\n" + ApiConfig.LaunchState.getLog1()
                        + "\n\n" + "Provisioning Logs" + "\n\n" +
                        ApiConfig.LaunchState.getLog2())
            )
            user.put("subject", "Android Mobile Logs")
            user.put("extra_data", ApiConfig.LaunchState.getExtraData())
            user.put("user_comment", userComment)
            // One payload carries two reports, under "renviza" and "ADC". Both share the same
            // extra_data and user comment.
            upperJson.put("renviza", user)

            val reportUser = JSONObject()
            reportUser.put("body", ApiConfig.LaunchState.getLog3())
            reportUser.put("subject", "Android Provisioning Logs")
            reportUser.put("extra_data", ApiConfig.LaunchState.getExtraData())
            reportUser.put("user_comment", userComment)
            upperJson.put("ADC", reportUser)


            // Kotlin's toByteArray defaults to UTF-8, so the log text is sent as UTF-8 bytes.
            val postData = upperJson.toString().toByteArray()


            // The three parts are joined with no separator added, so any slashes must already be
            // in the base URL, path or resource string.
            val url =
                ApiConfig.LaunchState.getBaseUrl() + ApiConfig.LaunchState.getApiPath() + context.getString(
                    R.string.url_mobile_logs
                )


            // The tag uses the same resource string as the URL's last part.
            val tag = context.getString(R.string.url_mobile_logs)


            ApiRequest.post(context, url, postData, this, accessToken, tag)

        } catch (e: Exception) {

            val errorMsg = e.message
            e.printStackTrace()


            ErrorLogger.logError(context, "sendLog()", errorMsg, e.stackTraceToString(), "ReportLogPresenter")
            e.printStackTrace()
        }
    }

    override fun onJsonResult(result: Any, identifierUrl: String) {
        // The result is turned into a string with toString whatever its type, then parsed for a
        // message.
        reportLogView.showSuccess(parseResponse(result.toString()), identifierUrl)
    }

    override fun onJsonError(result: String, error: VolleyError, identifierUrl: String) {
        // The VolleyError is not passed on; the view receives only the result string and
        // identifier.
        reportLogView.onFailureResponse(result, identifierUrl)

    }
}
