/*
 * Refreshes the access token. refreshAccessToken posts the stored refresh token and the app key to
 * the refresh endpoint, and this presenter receives the response as the ResponseListener. A
 * successful body goes to AccessTokenHelper.processResponse and then to
 * TokenInterface.onTokenRefreshed; a failure goes to onTokenError.
 */
package app.presenter.accesstoken

import android.content.Context
import app.net.api.ApiConfig
import app.net.api.ApiRequest
import app.net.api.ErrorLogger
import app.net.api.KeystoreSharedPref
import app.net.api.ResponseListener
import app.net.api.Constants
import com.android.volley.VolleyError
import com.renviza.stridepocketportal.R
import org.json.JSONException
import org.json.JSONObject

class AccessTokenPresenter(context: Context, tokenInterface: TokenInterface  ) : ResponseListener {
    private val tokenInterface: TokenInterface  = tokenInterface

    fun refreshAccessToken(context: Context) {
        try {
            // The headers map stays empty, so unlike the other presenters no ApiConfig headers are
            // attached to this request.
            val headers: HashMap<String, String> = HashMap()
            val params: HashMap<String, String> = HashMap()
            // The body becomes {"refresh": <stored refresh token>, "app_key": <configured app
            // key>}.
            params.put("refresh", KeystoreSharedPref.getInstance(context).getString(Constants.INSTANCE.spRefreshTokenKey))
            params.put("app_key", ApiConfig.LaunchState.getAppKey())
            var accessDataBytes = JSONObject(params).toString().toByteArray()
            ApiRequest.post(
                context,
                ApiConfig.LaunchState.getBaseUrl() + ApiConfig.LaunchState.getApiPath() + context.getString(
                    R.string.url_refresh_access_token
                ),
                accessDataBytes,
                this,
                headers,
                context.getString(R.string.url_refresh_access_token)
            )
        } catch (e: Exception) {
            ErrorLogger.logError(
                context,
                "getAccessToken1()",
                e.message,
                e.stackTraceToString(),
                "AccessTokenPresenter"
            )
            e.printStackTrace()
        }

    }

    /**
     * AccessTokenHelper runs before the callback. If it throws JSONException, the interface is not
     * notified and the exception propagates out of this method.
     */
    @Throws(JSONException::class)
    override fun onJsonResult(result: Any, identifierUrl: String) {
        AccessTokenHelper.processResponse(result.toString())
        tokenInterface.onTokenRefreshed(result.toString(), identifierUrl)
    }

    override fun onJsonError(result: String, error: VolleyError, identifierUrl: String) {
        tokenInterface.onTokenError(result.toString(), identifierUrl)
    }
}
