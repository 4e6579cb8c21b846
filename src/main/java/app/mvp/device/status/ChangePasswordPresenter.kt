/*
 * Drives a change-password screen. Three validators check the current, new and confirm fields,
 * report the first problem for each through DeviceStatusView, and reset a field's error styling
 * when it passes. changePassword2 then posts both passwords to the update-password endpoint, with
 * this presenter registered as the ResponseListener. The result returns through onJsonResult or
 * onJsonError, tagged with the same resource string that formed the URL path. changePassword2 does
 * not re-check any field, so the caller must run validateForm before it.
 */
package app.mvp.device.status

import android.content.Context
import android.view.View
import app.net.api.ApiConfig
import app.net.api.ApiRequest
import app.net.api.ErrorLogger
import app.net.api.KeystoreSharedPref
import app.net.api.NetworkUtils
import app.net.api.ResponseListener
import app.net.api.Constants
import app.net.api.Tracker
import com.android.volley.VolleyError
import com.renviza.shorelineioticast.custom_views.ETRobotoRegular
import com.renviza.shorelineioticast.custom_views.TVRobotoRegular
import com.renviza.stridepocketportal.R
import org.json.JSONObject

class ChangePasswordPresenter(context: Context, interfaceChangePassword: DeviceStatusView) : ResponseListener {
    private val changePasswordInterface: DeviceStatusView
    /**
     * Kept for resource lookups in the validators and for error logging in handleResponse, where
     * no Context parameter is passed in.
     */
    private val appContext = context

    init {
        changePasswordInterface = interfaceChangePassword
        Tracker()
    }

    /**
     * Builds the JSON body {"old_password": ..., "new_password": ...}, passing each value through
     * NetworkUtils.hashSha256 first, and takes the headers from ApiConfig.LaunchState for the
     * given context.
     */
    fun changePassword2(context: Context, password: String, new_password: String) {
        val headers: HashMap<String, String> = ApiConfig.LaunchState.getHeaders(context)
        val params = HashMap<String, String>()
        params.put("old_password", NetworkUtils.hashSha256(password))
        params.put("new_password", NetworkUtils.hashSha256(new_password))
        var changeDataBytes = JSONObject(params).toString().toByteArray()
        // Only exceptions thrown while the request is being set up are caught and logged here;
        // responses are delivered later to onJsonResult or onJsonError.
        try {
            ApiRequest.post(
                context,
                ApiConfig.LaunchState.getBaseUrl() + ApiConfig.LaunchState.getApiPath() + context.getString(
                    R.string.url_update_user_password
                ),
                changeDataBytes,
                this,
                headers,
                context.getString(R.string.url_update_user_password)
            )
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorLogger.logError(
                context,
                "changePassword()",
                e.message,
                e.printStackTrace().toString(),
                "ChangePasswordPresenter"
            )
        }
    }

    /**
     * Any successful response counts as a changed password; the body is not inspected, only its
     * string form is passed on.
     */
    override fun onJsonResult(result: Any, identifierUrl: String) {
        handleResponse(result.toString(), identifierUrl)
    }

    override fun onJsonError(result: String, error: VolleyError, identifierUrl: String) {
        changePasswordInterface.onFailureResponse(result, identifierUrl)
    }

    /**
     * The catch runs only if the view callback itself throws; in that case the raw response goes
     * to onFailureResponse instead.
     */
    fun handleResponse(response: String, identifierUrl: String) {
        try {
            changePasswordInterface.showStatusUpdate("Password changed successfully", identifierUrl)
        } catch (e: Exception) {
            changePasswordInterface.onFailureResponse(response, identifierUrl)
            ErrorLogger.logError(
                appContext,
                "getResponse()",
                e.message,
                e.printStackTrace().toString(),
                "ChangePasswordPresenter"
            )
        }
    }

    /**
     * The comparison is exact and case-sensitive, unlike the new-versus-current check, so
     * "Abc12345" and "abc12345" do not match. On a mismatch the message goes through
     * showStatusError and the field's styling is left untouched.
     */
    fun validateConfirmPassword(etNewPassword: ETRobotoRegular, etConfirmNewPassword: ETRobotoRegular, tvErrConfirmNewPassword: TVRobotoRegular): Boolean {
        if (etConfirmNewPassword.text.toString() != etNewPassword.text.toString()) {
            changePasswordInterface.showStatusError(appContext.getString(R.string.password_mismatch))
            return false
        }
        tvErrConfirmNewPassword.visibility = View.GONE
        etConfirmNewPassword.setBackgroundResource(R.drawable.edittext_grey_border)
        return true
    }

    /**
     * Rejects blank input and anything of 2 characters or fewer: "ab" fails, "   " fails after
     * trimming, and "abc" passes. The length check counts the untrimmed text.
     */
    fun validateCurrentPassword(etCurrentPassword: ETRobotoRegular, tvErrCurrentPassword: TVRobotoRegular): Boolean {
        var password = etCurrentPassword.text.toString()
        if(password.trim().toString() == "" || etCurrentPassword.text.length <=2) {
            changePasswordInterface.showStatusLoading(appContext.getString(R.string.password_enter))
            return false
        }
        tvErrCurrentPassword.visibility = View.GONE
        etCurrentPassword.setBackgroundResource(R.drawable.edittext_grey_border)
        return true
    }

    /**
     * All three validators always run, without short-circuiting, so each passing field has its
     * error view reset even when an earlier field failed. The result is true only if every check
     * passed.
     */
    fun validateForm(etCurrentPassword: ETRobotoRegular, tvErrCurrentPassword: TVRobotoRegular, etNewPassword: ETRobotoRegular, tvErrNewPassword: TVRobotoRegular, etConfirmNewPassword: ETRobotoRegular, tvErrConfirmNewPassword: TVRobotoRegular): Boolean {
        var valid = true
        if (!validateCurrentPassword(etCurrentPassword, tvErrCurrentPassword)) {
            valid = false
        }
        if (!validateNewPassword(etCurrentPassword, etNewPassword, tvErrNewPassword)) {
            valid = false
        }
        if (!validateConfirmPassword(etNewPassword, etConfirmNewPassword, tvErrConfirmNewPassword)) {
            valid = false
        }
        return valid
    }

    /**
     * Rules are tried in order, and the first failure returns with its own message. The order is:
     * empty; length outside 8..64 (7 fails, 64 passes, 65 fails); equal to the current password;
     * equal to the stored email, first name or last name; then a leading or trailing space.
     */
    fun validateNewPassword(etCurrentPassword: ETRobotoRegular, etNewPassword: ETRobotoRegular, tvErrNewPassword: TVRobotoRegular): Boolean {
        if ("" == etNewPassword.text.toString()) {
            changePasswordInterface.showStatusEmpty("New password is required")
            return false
        }
        if (etNewPassword.text.toString().length < 8 || etNewPassword.text.toString().length > 64) {
            changePasswordInterface.showStatusEmpty(appContext.getString(R.string.password_min_character))
            return false
        } else if (etNewPassword.text.toString().equals(etCurrentPassword.text.toString(), ignoreCase = true)) {
            changePasswordInterface.showStatusEmpty("New Password should not be same as Current Password")
            return false
        } else if (etNewPassword.text.toString()
                .equals(KeystoreSharedPref.getInstance(appContext).getString(Constants.INSTANCE.sharedPref_userEmailId), ignoreCase = true)
        ) {
            changePasswordInterface.showStatusEmpty(appContext.getString(R.string.passowrd_email))
            return false
        } else if (etNewPassword.text.toString()
                .equals(KeystoreSharedPref.getInstance(appContext).getString(Constants.INSTANCE.spFirstNameKey), ignoreCase = true)
        ) {
            changePasswordInterface.showStatusEmpty(appContext.getString(R.string.password_firstname))
            return false
        } else if (etNewPassword.text.toString()
                .equals(KeystoreSharedPref.getInstance(appContext).getString(Constants.INSTANCE.spLastNameKey), ignoreCase = true)
        ) {
            changePasswordInterface.showStatusEmpty(appContext.getString(R.string.password_lastname))
            return false
        } else if (etNewPassword.text.toString().startsWith(" ")) {
            changePasswordInterface.showStatusEmpty(appContext.getString(R.string.password_first_space))
            return false
        } else if (etNewPassword.text.toString().endsWith(" ")) {
            changePasswordInterface.showStatusEmpty(appContext.getString(R.string.password_last_space))
            return false
        }
        // The error TextView is hidden and the grey border restored only when every rule has
        // passed.
        tvErrNewPassword.visibility = View.GONE
        etNewPassword.setBackgroundResource(R.drawable.edittext_grey_border)
        return true
    }

}
