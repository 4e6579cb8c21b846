package app.presenter.accesstoken

import android.content.Context
import app.api.ApiConfig
import app.api.ApiRequest
import app.api.ErrorLogger
import app.api.KeystoreSharedPref
import app.api.ResponseListener
import app.api.Constants
import b.a.a.t
import com.renviza.stridepocketportal.R
import org.json.JSONException
import org.json.JSONObject

class AccessTokenPresenter(context: Context, tokenInterface: TokenInterface  ) : ResponseListener {
    private val tokenInterface: TokenInterface  = tokenInterface

    fun refreshAccessToken(context: Context) {
        try {
            val headers: HashMap<String, String> = HashMap()
            val params: HashMap<String, String> = HashMap()
            params.put("refresh", KeystoreSharedPref.getInstance(context).get(Constants.Keys.refreshTokenKey()))
            params.put("app_key", ApiConfig.LaunchState.appKey())
            var accessDataBytes = JSONObject(params).toString().toByteArray()
            ApiRequest.post(
                context,
                ApiConfig.LaunchState.serverUrl() + ApiConfig.LaunchState.apiPath() + context.getString(
                    R.string.url_refresh_access_token
                ),
                accessDataBytes,
                this,
                headers,
                context.getString(R.string.url_refresh_access_token)
            )
        } catch (e: Exception) {
            ErrorLogger.log(
                context,
                "getAccessToken1()",
                e.message,
                e.printStackTrace().toString(),
                "AccessTokenPresenter"
            )
            e.printStackTrace()
        }

    }

    @Throws(JSONException::class)
    override fun onSuccess(result: Any, identifierUrl: String) {
        tokenInterface.onTokenRefreshed(result.toString(), identifierUrl)
    }

    override fun onError(result: String, error: t, identifierUrl: String) {
        tokenInterface.onTokenError(result.toString(), identifierUrl)
    }
}
