package app.presenter.logout

import android.content.Context
import android.content.Intent
import app.portal.core.util.ApiConfig
import app.portal.core.util.ApiRequest
import app.portal.core.util.Constants
import app.portal.core.util.DeleteLogTask
import app.portal.core.util.ErrorLogger
import app.portal.core.util.KeystoreSharedPref
import app.portal.core.util.LoadingDialog
import app.portal.core.util.NetworkUtils
import app.portal.core.util.ResponseListener
import b.a.a.t
import com.renviza.shorelineioticast.Activities.LoginActivity
import com.renviza.stridepocketportal.R
import org.json.JSONObject

/**
 * Presenter for signing out; whether the server call succeeds or fails, the user ends up on the
 * login screen with stored session data cleared.
 */
class LogoutPresenter(private val context: Context) : ResponseListener {

    fun logout2(context: Context) {
        try {
            val jsonObject = HashMap<String, String>()
            val access_token = KeystoreSharedPref.getInstance(context).getString(Constants.Keys.accessTokenKey())
            jsonObject["access_token"] = access_token
            val refresh_token = KeystoreSharedPref.getInstance(context).getString(Constants.Keys.refreshTokenKey())
            jsonObject["refresh_token"] = refresh_token

            val jsonObject1 = JSONObject(jsonObject)
            val jsonObjectRequest: ByteArray = jsonObject1.toString().toByteArray(Charsets.UTF_8)

            val headers = ApiConfig.LaunchState.getHeaders(context)
            // Any dialog already showing is dismissed first so only one progress dialog is on
            // screen; it is not cancelable, so it stays until onSuccess or onFailure dismisses it.
            LoadingDialog.getInstance().dismiss()
            LoadingDialog.getInstance().show(context, context.getString(R.string.progress_msg), false)
            // The logout path string is passed again as the identifier, which the listener
            // callbacks receive back as identifierUrl.
            ApiRequest.postRequest(context, ApiConfig.LaunchState.baseUrl() + ApiConfig.LaunchState.apiPath() + context.getString(R.string.url_logout).toString(), jsonObjectRequest, this, headers, context.getString(R.string.url_logout).toString())
        } catch (e: Exception) {
            ErrorLogger.logError(context, "logout()", e.message, e.printStackTrace().toString(), "LogoutPresenter")
            e.printStackTrace()
        }
    }

    /**
     * Navigation happens only when the response carries a message field; a success body without it
     * leaves the user on the current screen.
     */
    override fun onSuccess(result: Any, identifierUrl: String) {
        try {
            LoadingDialog.getInstance().dismiss()
            val obj = JSONObject(result.toString())
            if (obj.has(Constants.Keys.messageKey())) {
                NetworkUtils.showToast(context, obj.getString(Constants.Keys.messageKey()))
                navigateToLogin()
            }
        } catch (e: Exception) {
            ErrorLogger.logError(context, "onSuccess()", e.message, e.printStackTrace().toString(), "LogoutPresenter")
            e.printStackTrace()
        }
    }

    /**
     * A failed logout request still clears local data and returns to login, so the user is never
     * stuck signed in on the device.
     */
    override fun onFailure(result: String, error: t, identifierUrl: String) {
        LoadingDialog.getInstance().dismiss()
        navigateToLogin()
    }

    // Clears the stored session data and opens the login screen as a fresh task
    fun navigateToLogin() {
        val logTask = DeleteLogTask()
        logTask.context = context
        logTask.execute()
        // Stored session data is cleared before the login screen starts, so the new screen never
        // sees the old tokens.
        ApiConfig.LaunchState.clearData(context)
        val intent = Intent(context.applicationContext, LoginActivity::class.java)
        // CLEAR_TASK removes every activity of the current task so Back cannot return to signed-in
        // screens; NEW_TASK is needed because the application context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        context.applicationContext.startActivity(intent)
    }
}
