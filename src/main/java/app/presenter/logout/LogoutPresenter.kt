/*
 * Ends the user session. logout2 posts the stored access and refresh tokens to the logout endpoint
 * while a loading dialog is shown. Both the success and error callbacks close the dialog and send
 * the user to the login screen, so the local session ends whether or not the server call succeeds.
 */
package app.presenter.logout

import android.content.Context
import android.content.Intent
import app.net.api.ApiConfig
import app.net.api.ApiRequest
import app.net.api.Constants
import app.net.api.DeleteLogTask
import app.net.api.ErrorLogger
import app.net.api.KeystoreSharedPref
import app.net.api.LoadingDialog
import app.net.api.NetworkUtils
import app.net.api.ResponseListener
import com.android.volley.VolleyError
import com.renviza.shorelineioticast.Activities.LoginActivity
import com.renviza.stridepocketportal.R
import org.json.JSONObject

class LogoutPresenter(private val context: Context) : ResponseListener {

    fun logout2(context: Context) {
        try {
            val jsonObject = HashMap<String, String>()
            // The body becomes {"access_token": ..., "refresh_token": ...} with both values read
            // from the keystore-backed prefs, sent as UTF-8 bytes.
            val access_token = KeystoreSharedPref.getInstance(context).getString(Constants.INSTANCE.spAccessTokenKey)
            jsonObject["access_token"] = access_token
            val refresh_token = KeystoreSharedPref.getInstance(context).getString(Constants.INSTANCE.spRefreshTokenKey)
            jsonObject["refresh_token"] = refresh_token

            val jsonObject1 = JSONObject(jsonObject)
            val jsonObjectRequest: ByteArray = jsonObject1.toString().toByteArray(Charsets.UTF_8)

            val headers = ApiConfig.LaunchState.getHeaders(context)
            // Any dialog held by the same LoadingDialog instance is dismissed before this one is
            // shown.
            LoadingDialog.getInstance().dismiss()
            LoadingDialog.getInstance().show(context, context.getString(R.string.progress_msg), false)
            ApiRequest.post(context, ApiConfig.LaunchState.getBaseUrl() + ApiConfig.LaunchState.getApiPath() + context.getString(R.string.url_logout), jsonObjectRequest, this, headers, context.getString(R.string.url_logout))
        } catch (e: Exception) {
            ErrorLogger.logError(context, "logout()", e.message, e.stackTraceToString(), "LogoutPresenter")
            e.printStackTrace()
        }
    }

    /**
     * A success always ends on the login screen; a message field in the body is shown when present.
     */
    override fun onJsonResult(result: Any, identifierUrl: String) {
        try {
            LoadingDialog.getInstance().dismiss()
            // Navigation comes before parsing, so a body that is not JSON still lands on the login
            // screen and the parse error is only logged.
            navigateToLogin()
            val obj = JSONObject(result.toString())
            if (obj.has(Constants.INSTANCE.messageKey)) {
                NetworkUtils.showToast(context, obj.getString(Constants.INSTANCE.messageKey))
            }
        } catch (e: Exception) {
            ErrorLogger.logError(context, "onSuccess()", e.message, e.stackTraceToString(), "LogoutPresenter")
            e.printStackTrace()
        }
    }

    override fun onJsonError(result: String, error: VolleyError, identifierUrl: String) {
        LoadingDialog.getInstance().dismiss()
        // A failed logout request still clears local data and leaves for the login screen.
        navigateToLogin()
    }

    // Clears the stored session data and opens the login screen as a fresh task
    fun navigateToLogin() {
        val logTask = DeleteLogTask()
        // loadUserEmail is called before clearData runs below.
        logTask.loadUserEmail(context)
        logTask.execute()
        ApiConfig.LaunchState.clearData(context)
        val intent = Intent(context.applicationContext, LoginActivity::class.java)
        // NEW_TASK is needed to start an activity from the application context. CLEAR_TASK removes
        // the existing activities so Back cannot return to earlier screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        context.applicationContext.startActivity(intent)
    }
}
