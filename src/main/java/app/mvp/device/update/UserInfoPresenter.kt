/*
 * Requests the current user's details and passes the first name, last name and email to the view.
 * getUserInfo2 sends a request with ApiConfig headers to the user-info URL and uses that path
 * string as the identifier. The reply returns through onJsonResult to getResponse. Parse errors
 * are logged with the constructor's context and reported as failures together with the raw reply.
 */
package app.mvp.device.update

import android.content.Context

import app.net.api.ApiConfig
import app.net.api.ApiRequest
import app.net.api.ErrorLogger
import app.net.api.ResponseListener

import com.android.volley.VolleyError

import com.renviza.stridepocketportal.R

import org.json.JSONObject

class UserInfoPresenter(private val context: Context, private val interfaceUserInfo: DeviceUpdateView) : ResponseListener {

    /**
     * Get user information
     */
    fun getUserInfo2(context: Context) {

        // The headers are fetched outside the try, so an exception here is not caught by the catch
        // below.
        val mapHeader = ApiConfig.LaunchState.getHeaders(context)

        try {
            ApiRequest.request(
                context,
                ApiConfig.LaunchState.getBaseUrl() +
                        ApiConfig.LaunchState.getApiPath() +
                        context.getString(R.string.url_get_user_info),
                this,
                mapHeader,
                context.getString(R.string.url_get_user_info)
            )
        } catch (e: Exception) {
            ErrorLogger.logError(context, "getUserInfo()", e.message, e.printStackTrace().toString(), "UserInfoPresenter")
            e.printStackTrace()
        }
    }

    /**
     * API response callback
     */
    override fun onJsonResult(result: Any, identifierUrl: String) {
        getResponse(result.toString(), identifierUrl)
    }

    /**
     * API error callback
     */
    override fun onJsonError(result: String, error: VolleyError, identifierUrl: String) {
        // Only the body text and the identifier reach the view.
        interfaceUserInfo.onFailureResponse(result, identifierUrl)
    }

    /**
     * Each field is read only if present and then trimmed. For example, {"first_name":" Jo
     * ","email":"j@x"} gives "Jo", "" and "j@x" for first name, last name and email.
     */
    fun getResponse(response: String, identifierUrl: String) {
        try {
            val jsonObject = JSONObject(response)

            var firstName = ""
            if (jsonObject.has("first_name"))
                firstName = jsonObject.getString("first_name").trim()

            var realmEmail = ""
            if (jsonObject.has("email"))
                realmEmail = jsonObject.getString("email").trim()

            var lastName = ""
            if (jsonObject.has("last_name"))
                lastName = jsonObject.getString("last_name").trim()

            interfaceUserInfo.showUserInfo(firstName, lastName, realmEmail, identifierUrl)

        } catch (e: Exception) {
            // A body that is not a JSON object lands here and is passed back unchanged as the
            // failure text.
            ErrorLogger.logError(context, "getResponse()", e.message, e.printStackTrace().toString(), "UserInfoPresenter")
            interfaceUserInfo.onFailureResponse(response, identifierUrl)
        }
    }

}
