package app.auth.login

import android.content.Context
import android.view.View

import app.util.ApiConfig
import app.util.ApiRequest
import app.util.ErrorLogger
import app.util.ResponseListener
import app.util.Utility

import b.a.a.t

import com.renviza.shorelineioticast.custom_views.ETRobotoRegular
import com.renviza.shorelineioticast.custom_views.TVRobotoRegular
import com.renviza.stridepocketportal.R

import org.json.JSONObject

class LoginPresenter(context: Context, interfaceLoginView: StringResultCallback) : ResponseListener{
    private val mContext: Context = context
    private val loginView: StringResultCallback = interfaceLoginView

    override fun onResult(result: Any, identifierUrl: String) {
        loginView.onResult(result, identifierUrl)
    }

    override fun onError(result: String, error: t, identifierUrl: String) {
        loginView.onResult(result, identifierUrl)

    }
    fun authenticate2(context : Context,email: String, password: String) {
        val postJsonMap = HashMap<String, String>()
        postJsonMap["username"] = email
        postJsonMap["password"] = Utility.convertPassMd5(password)
        postJsonMap["app_key"] = ApiConfig.LaunchState.getAppKey()
        val responseData2 = JSONObject(postJsonMap).toString().toByteArray(Charsets.UTF_8)
        val headerMap = HashMap<String, String?>()
        try {
            ApiRequest.sendPost(context, ApiConfig.LaunchState.getBaseUrl() +
                    ApiConfig.LaunchState.getApiPath()+context. getString(R.string.url_login), responseData2, this, headerMap, context.getString(
                        R.string.url_login
                ))
        } catch (e: Exception) {
            val errorMsg = e.message
            e.printStackTrace()
            ErrorLogger.log(context, "authenticate()", errorMsg, Unit.toString(), "LoginPresenter")
            e.printStackTrace()
        }

    }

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
        if (email == "") {
            errorMsg = mContext.getString(R.string.email_validation)
        } else {
            if (Utility.isValidEmail(email)) {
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
