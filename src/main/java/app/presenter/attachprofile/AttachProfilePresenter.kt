/*
 * Attaches a device to a profile. attachProfile wraps the device id in an AttachProfileModel,
 * serializes it with Gson and posts it to the profile's attach URL, with this presenter receiving
 * the result. On success, handleResponse routes the body to the view as either a message or the
 * raw response, and AccessTokenHelper.processResponse then sees the same body. Errors go straight
 * to showResponse.
 */
package app.presenter.attachprofile

import android.content.Context
import app.net.api.ApiRequest
import app.net.api.ApiConfig
import app.net.api.Constants
import app.net.api.ErrorLogger
import app.net.api.ResponseListener
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.renviza.shorelineioticast.DataClass.AttachProfileModel
import com.renviza.stridepocketportal.R
import app.presenter.accesstoken.AccessTokenHelper
import org.json.JSONObject

class AttachProfilePresenter(context: Context, interfaceAttachProfile: AttachProfileInterface) : ResponseListener {
    private val attachProfileInterface: AttachProfileInterface
    private val appContext: Context

    fun attachProfile(context: Context, device_id: String, profile_id: String) {
        val headers = ApiConfig.LaunchState.getHeaders(context)
        // The model holds a list, but only device_id is added, so the body always carries exactly
        // one id.
        val attachProfileModel = ArrayList<String>()
        attachProfileModel.add(device_id)
        val attachProfileData = Gson().toJson(AttachProfileModel(attachProfileModel)).toString()
        var attachProfileDataBytes = attachProfileData.toByteArray()
        try {
            // The URL is base + API path + the profile-details path + the profile parameter
            // formatted with profile_id, followed by "attach/". The identifier passed back is the
            // profile-details string alone.
            ApiRequest.post(
                context,
                ApiConfig.LaunchState.getBaseUrl() + ApiConfig.LaunchState.getApiPath() + context.getString(
                    R.string.url_profile_details
                ) + context.getString(R.string.fetch_profile_parameter, profile_id) + "attach/",
                attachProfileDataBytes,
                this,
                headers,
                context.getString(R.string.url_profile_details)
            )
        } catch (e: Exception) {
            ErrorLogger.logError(
                context,
                "setProfile()",
                e.message,
                e.stackTraceToString(),
                "AttachProfilePresenter"
            )
            e.printStackTrace()
        }
    }

    override fun onJsonResult(result: Any, identifierUrl: String) {
        handleResponse(result.toString(), identifierUrl)
        // This runs after handleResponse, so the view is updated before the helper processes the
        // body.
        AccessTokenHelper.processResponse(result.toString())
    }

    override fun onJsonError(result: String, error: VolleyError, identifierUrl: String) {
        attachProfileInterface.showResponse(result, identifierUrl)
    }

    /**
     * Both vals are declared without initializers, so this block must assign them; Kotlin runs it
     * during construction even though it sits after the methods.
     */
    init {
        appContext = context
        this.attachProfileInterface = interfaceAttachProfile
    }

    fun handleResponse(response: String, identifierUrl: String) {
        try {
            var jsonObject = JSONObject(response)
            // A body containing the message key is shown as a message; any other valid JSON is
            // passed on unchanged.
            if (jsonObject.has(Constants.INSTANCE.messageKey)) {
                var message = jsonObject.getString(Constants.INSTANCE.messageKey)
                attachProfileInterface.showMessage(message)
            } else {
                attachProfileInterface.showResponse(response, identifierUrl)
            }
        } catch (e: Exception) {
            ErrorLogger.logError(
                appContext,
                "getResponse()",
                e.message,
                e.stackTraceToString(),
                "AttachProfilePresenter"
            )
            attachProfileInterface.showResponse(response, identifierUrl)
        }
    }

}
