/*
 * Handles the forgot-password screen: it checks the typed email, posts either a password reset
 * request or a verification-link request, and passes the server reply to a SensorView. Both
 * requests share this presenter as listener, and the identifier string sent with each lets the
 * view tell the two replies apart. Neither request carries headers from ApiConfig; an empty map is
 * sent instead.
 */
package app.forgotpassword

import android.content.Context
import android.view.View
import app.net.api.ApiConfig
import app.net.api.ApiRequest
import app.net.api.ErrorLogger
import app.net.api.NetworkUtils
import app.net.api.ResponseListener
import com.android.volley.VolleyError
import com.renviza.shorelineioticast.custom_views.ETRobotoRegular
import com.renviza.shorelineioticast.custom_views.TVRobotoRegular
import com.renviza.stridepocketportal.R
import org.json.JSONObject

class ForgotPasswordPresenter(private val context: Context, private val view: SensorView) : ResponseListener {

    /**
     * Posts {"email": email}. A request exception is logged and is not reported to the view.
     */
    fun forgotPassword(context: Context, email: String) {
        val data = HashMap<String, Any>()
        data["email"] = email
        val headers = HashMap<String, String>()
        val json = JSONObject(data).toString()
        try {
            ApiRequest.post(context, ApiConfig.LaunchState.getBaseUrl() + ApiConfig.LaunchState.getApiPath()
                    + context.getString(R.string.url_forgot_password).toString(), json.toByteArray(), this, headers, context.getString(R.string.url_forgot_password))
        } catch (e: java.lang.Exception) {
            ErrorLogger.logError(context, "forgotPassword()", e.message, e.printStackTrace().toString(), "ForgotPasswordPresenter")
            e.printStackTrace()
        }
    }

    /**
     * Forwards every reply whatever its identifier; a null result becomes the text "null" through
     * toString.
     */
    override fun onJsonResult(result: Any?, identifierUrl: String) {
        view.onSuccessResponse(result.toString(), identifierUrl)
    }

    override fun onJsonError(result: String?, error: VolleyError?, identifierUrl: String) {
        view.onFailureResponse(result.toString(), identifierUrl)
    }

    /**
     * Returns true only for a non-empty address that NetworkUtils.isValidEmail accepts, and only
     * then hides the error label and resets the grey border. An empty field reports
     * email_validation and a malformed one reports email_invalid through view.showError; both
     * return false.
     */
    fun validateEmail(etForgotPasswordEmail: ETRobotoRegular, tvErrForgotPasswordEmail: TVRobotoRegular): Boolean {
        if (etForgotPasswordEmail.text.toString() == "") {
            view.showError(context.getString(R.string.email_validation))
        } else {
            if (NetworkUtils.isValidEmail(etForgotPasswordEmail.text.toString())) {
                tvErrForgotPasswordEmail.visibility = View.GONE
                etForgotPasswordEmail.setBackgroundResource(R.drawable.edittext_grey_border)
                return true
            } else {
                view.showError(context.getString(R.string.email_invalid))
            }
        }
        return false
    }

    /**
     * Same flow as forgotPassword, but the body key is email_id, and the endpoint and identifier
     * are the verification_link string.
     */
    fun sendVerificationLink(context: Context, email: String) {
        val data = HashMap<String, Any>()
        data["email_id"] = email
        val headers = HashMap<String, String>()
        val json = JSONObject(data).toString()
        try {
            ApiRequest.post(context, ApiConfig.LaunchState.getBaseUrl() + ApiConfig.LaunchState.getApiPath()
                    + context.getString(R.string.verification_link).toString(),
                    json.toByteArray(), this, headers, context.getString(R.string.verification_link))
        } catch (e: java.lang.Exception) {
            ErrorLogger.logError(context, "sendVerificationLink()", e.message,
                    e.printStackTrace().toString(), "ForgotPasswordPresenter")
            e.printStackTrace()
        }
    }
}
