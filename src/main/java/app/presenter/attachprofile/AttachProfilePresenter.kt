package app.presenter.attachprofile

import android.content.Context
import app.api.ApiRequest
import app.api.ApiConfig
import app.api.Constants
import app.api.ErrorLogger
import app.api.ResponseListener
import b.a.a.t
import com.google.gson.Gson
import com.renviza.shorelineioticast.DataClass.AttachProfileModel
import com.renviza.stridepocketportal.R
import app.presenter.accesstoken.AccessTokenHelper
import org.json.JSONObject

class AttachProfilePresenter(context: Context, interfaceAttachProfile: AttachProfileInterface) : ResponseListener {
    private val attachProfileInterface: AttachProfileInterface
    private val appContext: Context

    fun attachProfile(context: Context, device_id: String, profile_id: String) {
        val headers = ApiConfig.LaunchState.headers(context)
        val attachProfileModel = ArrayList<String>()
        attachProfileModel.add(device_id)
        val attachProfileData = Gson().toJson(AttachProfileModel(attachProfileModel)).toString()
        var attachProfileDataBytes = attachProfileData.toByteArray()
        try {
            ApiRequest.post(
                context,
                ApiConfig.LaunchState.serverUrl() + ApiConfig.LaunchState.apiPath() + context.getString(
                    R.string.url_profile_details
                ) + context.getString(R.string.fetch_profile_parameter, profile_id) + "attach/",
                attachProfileDataBytes,
                this,
                headers,
                context.getString(R.string.url_profile_details)
            )
        } catch (e: Exception) {
            ErrorLogger.log(
                context,
                "setProfile()",
                e.message,
                e.printStackTrace().toString(),
                "AttachProfilePresenter"
            )
            e.printStackTrace()
        }
    }

    override fun onSuccess(result: Any, identifierUrl: String) {
        handleResponse(result.toString(), identifierUrl)
        AccessTokenHelper.processResponse(result.toString())
    }

    override fun onError(result: String, error: t, identifierUrl: String) {
        attachProfileInterface.showResponse(result, identifierUrl)
    }

    init {
        appContext = context
        this.attachProfileInterface = interfaceAttachProfile
    }

    fun handleResponse(response: String, identifierUrl: String) {
        try {
            var jsonObject = JSONObject(response)
            if (jsonObject.has(Constants.Keys.messageKey())) {
                var message = jsonObject.getString(Constants.Keys.messageKey())
                attachProfileInterface.showMessage(message)
            } else {
                attachProfileInterface.showResponse(response, identifierUrl)
            }
        } catch (e: Exception) {
            ErrorLogger.log(
                appContext,
                "getResponse()",
                e.message,
                e.printStackTrace().toString(),
                "AttachProfilePresenter"
            )
            attachProfileInterface.showResponse(response, identifierUrl)
        }
    }

}
