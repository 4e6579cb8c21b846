/*
 * Sends an edit of the user's first and last name and checks the name inputs of the form.
 * updateDetails2 wraps the two names in a JSON object, encodes it as bytes and PUTs it to the
 * user-info URL, with that path as the identifier. The reply comes back through onJsonResult to
 * getResponse. If the reply carries a status detail message, the view receives it; otherwise a
 * failure is reported. The validate methods read the form fields and return whether they pass, and
 * validateForm combines the first-name and last-name checks.
 */
package app.mvp.org.detail

import android.content.Context
import android.view.View

import app.net.api.ApiConfig
import app.net.api.ApiRequest
import app.net.api.Constants
import app.net.api.ErrorLogger
import app.net.api.ResponseListener

import com.android.volley.VolleyError

import com.renviza.shorelineioticast.custom_views.ETRobotoRegular
import com.renviza.shorelineioticast.custom_views.TVRobotoRegular
import com.renviza.stridepocketportal.R

import org.json.JSONObject

import java.util.HashMap

class UpdateUserDetailsPresenter(private val context: Context, private val interface_UserDetails: OrgDetailView) : ResponseListener {

    /**
     * Update user details
     */
    fun updateDetails2(context: Context, firstName: String, lastName: String) {
        // The headers are fetched outside the try, so an exception here is not caught by the catch
        // below.
        val mapHeader = ApiConfig.LaunchState.getHeaders(context)
        val map = HashMap<String, String>()
        map["first_name"] = firstName
        map["last_name"] = lastName

        // The body becomes text such as {"first_name":"Jo","last_name":"Li"}, with key order
        // following the HashMap. It is then sent as UTF-8 bytes.
        val jsonObject = JSONObject(map)
        val body = jsonObject.toString().toByteArray()

        try {
            ApiRequest.put(
                context,
                ApiConfig.LaunchState.getBaseUrl() + ApiConfig.LaunchState.getApiPath() + context.getString(R.string.url_get_user_info),
                body,
                this,
                mapHeader,
                context.getString(R.string.url_get_user_info)
            )
        } catch (e: Exception) {
            ErrorLogger.logError(context, "updateDetails()", e.message, e.printStackTrace().toString(), "UpdateUserDetailsPresenter")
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
        interface_UserDetails.onFailureResponse(result, identifierUrl)
    }

    fun getResponse(response: String, identifierUrl: String) {
        try {
            val jsonObject = JSONObject(response)

            // The key comes from Constants. A reply without it, such as {}, is reported as a
            // failure carrying the raw reply.
            if (jsonObject.has(Constants.INSTANCE.statusDetail)) {

                val msg = jsonObject.getString(Constants.INSTANCE.statusDetail)
                interface_UserDetails.showStatusDetail(msg, identifierUrl)
            } else {
                interface_UserDetails.onFailureResponse(response, identifierUrl)
            }
        } catch (e: Exception) {
            ErrorLogger.logError(context, "getResponse()", e.message, e.printStackTrace().toString(), "UpdateUserDetailsPresenter")
            interface_UserDetails.onFailureResponse(response, identifierUrl)
        }
    }

    /**
     * Validate first name
     */
    fun validateFirstName(etFullname: ETRobotoRegular, tvErrFullName: TVRobotoRegular): Boolean {

        var isValid = true
        val firstName = etFullname.text.toString()

        // Blank input such as "   " trims to empty and fails. On failure only the view is told.
        // The error label and border are changed here only when the check passes.
        if (firstName.trim() == "") {
            isValid = false
            interface_UserDetails.showFirstNameError(context.getString (R.string.enter_first_name))
        } else {
            tvErrFullName.visibility = View.GONE
            etFullname.setBackgroundResource(R.drawable.edittext_grey_border)
        }

        return isValid
    }


    /**
     * Validate phone number
     */
    fun validatePhoneNumber(etPhoneNumber: ETRobotoRegular, tvErrPhoneNumber: TVRobotoRegular): Boolean {

        var isValid = true

        return isValid
    }

    /**
     * Validate last name
     */
    fun validateLastName(etLastName: ETRobotoRegular, tvErrLastName: TVRobotoRegular): Boolean {
        var isValid = true
        return isValid
    }

    /**
     * Validate form
     */
    fun validateForm(etFullname: ETRobotoRegular, tvErrFullName: TVRobotoRegular,
                     etPhoneNumber: ETRobotoRegular, tvErrPhoneNumber: TVRobotoRegular,
                     etOrgName: ETRobotoRegular, tvErrOrgName: TVRobotoRegular,
                     etLastName: ETRobotoRegular, tvErrLastName: TVRobotoRegular): Boolean {
        // Every check runs even after an earlier one fails, so each field gets its own error
        // update. The result is false if any check fails.
        var isValid = true

        // validate first name
        if (!validateFirstName(etFullname, tvErrFullName))
            isValid = false

        // validate last name
        if (!validateLastName(etLastName, tvErrLastName))
            isValid = false

        return isValid
    }

}
