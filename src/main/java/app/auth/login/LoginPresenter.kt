/*
 * Validates the login form and sends the login request, passing network results back to the view
 * callback. validateLogin runs the email and password checks, and each check either clears its own
 * field's error styling or asks loginView to show a message built from mContext strings.
 * authenticate2 posts a JSON body to the login endpoint with this presenter as the listener.
 * ApiRequest then calls onJsonResult or onJsonError with the url_login string as the identifier,
 * and both are forwarded to the same callback.
 */
package app.auth.login

import android.content.Context
import android.view.View

import app.net.api.ApiConfig
import app.net.api.ApiRequest
import app.net.api.ErrorLogger
import app.net.api.ResponseListener
import app.net.api.NetworkUtils

import com.android.volley.VolleyError

import com.renviza.shorelineioticast.custom_views.ETRobotoRegular
import com.renviza.shorelineioticast.custom_views.TVRobotoRegular
import com.renviza.stridepocketportal.R

import org.json.JSONObject

class LoginPresenter(context: Context, interfaceLoginView: StringResultCallback) : ResponseListener{
    private val mContext: Context = context
    private val loginView: StringResultCallback = interfaceLoginView

    override fun onJsonResult(result: Any, identifierUrl: String) {
        loginView.onSuccessResponse(result, identifierUrl)
    }

    /**
     * Only the body text and identifier go to the view, so any status code inside the VolleyError
     * does not reach it.
     */
    override fun onJsonError(result: String, error: VolleyError, identifierUrl: String) {
        loginView.onFailureResponse(result, identifierUrl)

    }
    /**
     * The body holds username, the output of NetworkUtils.hashSha256 in place of the raw password,
     * and the app key, serialized as UTF-8 JSON. The url_login string both ends the URL and serves
     * as the identifier that the callbacks return.
     */
    fun authenticate2(context : Context,email: String, password: String) {
        val postJsonMap = HashMap<String, String>()
        postJsonMap["username"] = email
        postJsonMap["password"] = NetworkUtils.hashSha256(password)
        postJsonMap["app_key"] = ApiConfig.LaunchState.getAppKey()
        val responseData2 = JSONObject(postJsonMap).toString().toByteArray(Charsets.UTF_8)
        val headerMap = HashMap<String, String?>()
        // Exceptions raised while building or queueing the request are logged and swallowed, so
        // the view gets no success or failure callback in that case.
        try {
            ApiRequest.post(context, ApiConfig.LaunchState.getBaseUrl() +
                    ApiConfig.LaunchState.getApiPath()+context. getString(R.string.url_login), responseData2, this, headerMap, context.getString(
                        R.string.url_login
                ))
        } catch (e: Exception) {
            val errorMsg = e.message
            e.printStackTrace()
            ErrorLogger.logError(context, "authenticate()", errorMsg, e.stackTraceToString(), "LoginPresenter")
            e.printStackTrace()
        }

    }

    /**
     * Both checks always run, so both fields can show errors at once. For example, an empty email
     * with password "ab" produces two messages and returns false.
     */
    fun validateLogin(
        email: String,
        password: String,
        tvErrEmail: TVRobotoRegular,
        etEmail: ETRobotoRegular,
        tvErrPassword: TVRobotoRegular,
        etPassword: ETRobotoRegular
    ): Boolean {
        var validateForm = true
        val state = validateEmail(email, tvErrEmail, etEmail)
        if (!state) {
            validateForm = false
        }
        val state2 = validatePassword(password, tvErrPassword, etPassword)
        if (!state2) {
            validateForm = false
        }
        return validateForm
    }

    fun validateEmail(
        email: String,
        tvErrEmail: TVRobotoRegular,
        etEmail: ETRobotoRegular
    ): Boolean {
        val errorMsg: String
        // An empty email gets the email_validation message and a non-empty but invalid one gets
        // email_invalid; a field holding only spaces is not treated as empty here.
        if (email == "") {
            errorMsg = mContext.getString(R.string.email_validation)
        } else {
            if (NetworkUtils.isValidEmail(email)) {
                tvErrEmail.visibility = View.GONE
                etEmail.setBackgroundResource(R.drawable.edittext_grey_border)
                return true
            } else {
                errorMsg = mContext.getString(R.string.email_invalid)
            }
        }
        loginView.showEmailError(errorMsg)
        return false
    }

    fun validatePassword(
        password: String,
        tvErrPassword: TVRobotoRegular,
        etPassword: ETRobotoRegular
    ): Boolean {
        // Any password of two characters or fewer fails, including an empty one. "ab" is rejected
        // and "abc" passes.
        if (password == "" || password.length <= 2) {
            val errorMsg = mContext.getString(R.string.password_enter)
            loginView.showPasswordError(errorMsg)
            return false
        }
        tvErrPassword.visibility = View.GONE
        etPassword.setBackgroundResource(R.drawable.edittext_grey_border)
        return true
    }

}
