/*
 * Validates the sign-up form and runs the two sign-up network calls, registration and an
 * email-availability check, routing their replies back to a RegisterView. validateForm calls each
 * field validator. A passing field has its error label and border reset directly, while a failing
 * field sends a resource message to signUpView. registerUser2 and checkEmail2 pass this presenter
 * to ApiRequest as the listener, using a resource string as the identifier. onJsonResult and
 * onJsonError compare that identifier with url_register_user to choose between registration
 * handling and email-check handling.
 */
package app.auth.signup

import android.content.Context
import android.net.Uri
import android.view.View

import app.presenter.accesstoken.AccessTokenHelper
import app.net.api.ApiConfig
import app.net.api.ApiRequest
import app.net.api.ErrorLogger
import app.net.api.ResponseListener
import app.net.api.Tracker
import app.net.api.NetworkUtils

import com.android.volley.VolleyError

import com.renviza.shorelineioticast.custom_views.ETRobotoRegular
import com.renviza.shorelineioticast.custom_views.TVRobotoRegular
import com.renviza.stridepocketportal.R

import org.json.JSONObject

import java.net.HttpURLConnection

class SignUpPresenter(context: Context, signupInterface: RegisterView) : ResponseListener {
    private val mContext: Context = context
    private val signUpView: RegisterView = signupInterface
    init {
        Tracker()
    }

    /**
     * Every check runs even after one fails, so each invalid field shows its error in a single
     * pass. The checks run in this order: email, first name, last name, password, confirmation,
     * organization.
     */
    fun validateForm(
        etSingUpEmail: ETRobotoRegular,
        tvErrSignUpEmail: TVRobotoRegular,
        etSignUpFirstName: ETRobotoRegular,
        tvErrSignUpFirstName: TVRobotoRegular,
        etLastName: ETRobotoRegular,
        tvErrSignUpLastName: TVRobotoRegular,
        etSingUpPassword: ETRobotoRegular,
        tvErrSignUpPassword: TVRobotoRegular,
        etConfirmPassword: ETRobotoRegular,
        tvErrSignUpConfirmPassword: TVRobotoRegular,
        etSignUpOrgName: ETRobotoRegular,
        tvErrSignUpOrgName: TVRobotoRegular
    ): Boolean {
        var validateForm = true
        val state = validateEmail(etSingUpEmail, tvErrSignUpEmail)
        if (!state) {
            validateForm = false
        }
        val state1 = validateFirstName(etSignUpFirstName, tvErrSignUpFirstName)
        if (!state1) {
            validateForm = false
        }
        val state2 = validateLastName(etLastName, tvErrSignUpLastName)
        if (!state2) {
            validateForm = false
        }
        val state3 =
            validatePassword(etSingUpPassword, tvErrSignUpPassword, etSingUpEmail, etSignUpFirstName, etLastName)
        if (!state3) {
            validateForm = false
        }
        val state4 =
            validatePasswordMatch(
                etSingUpPassword,
                etConfirmPassword,
                tvErrSignUpConfirmPassword,
                etSingUpEmail,
                etSignUpFirstName,
                etLastName
            )
        if (!state4) {
            validateForm = false
        }
        val state5 = validateOrgName(etSignUpOrgName, tvErrSignUpOrgName)
        if (!state5) {
            validateForm = false
        }
        return validateForm
    }

     fun validateEmail(etSingUpEmail: ETRobotoRegular, tvErrSignUpEmail: TVRobotoRegular): Boolean {
         val errorMsg: String
         if (etSingUpEmail.text.toString().trim() == "") {
            errorMsg = mContext.getString(R.string.email_enter)
        } else {
             if (NetworkUtils.isValidEmail(etSingUpEmail.text.toString().trim())) {
                tvErrSignUpEmail.visibility = View.GONE
                etSingUpEmail.setBackgroundResource(R.drawable.edittext_grey_border)
                return true
            } else {
                errorMsg = mContext.getString(R.string.email_invalid)
            }
        }
        signUpView.showEmailError(errorMsg)
        return false
    }



    fun validateFirstName(etSignUpFirstName: ETRobotoRegular, tvErrSignUpFirstName: TVRobotoRegular): Boolean {
        val errorMsg: String
        // A truly empty field gets enter_first_name, while a field holding only spaces, such as "
        // ", gets empty_space.
        if (etSignUpFirstName.text.isEmpty()) {
            errorMsg = mContext.getString(R.string.enter_first_name)
        } else if (etSignUpFirstName.text.toString().trim() == "") {
            errorMsg = mContext.getString(R.string.empty_space)
        } else {
            tvErrSignUpFirstName.visibility = View.GONE
            etSignUpFirstName.setBackgroundResource(R.drawable.edittext_grey_border)
            return true
        }
        signUpView.showFirstNameError(errorMsg)
        return false
    }

    fun validateLastName(etLastName: ETRobotoRegular, tvErrSignUpLastName: TVRobotoRegular): Boolean {
        // The last name is optional. An empty field passes and " Li " passes, but a field holding
        // only spaces, such as "   ", fails with empty_space.
        if (!etLastName.text.isEmpty() && etLastName.text.toString().trim() == "") {
            val errorMsg = mContext.getString(R.string.empty_space)
            signUpView.showLastNameError(errorMsg)
            return false

        } else {
            tvErrSignUpLastName.visibility = View.GONE
            etLastName.setBackgroundResource(R.drawable.edittext_grey_border)
            return true
        }

    }

/**
 * This check follows the same rules as the first name: empty gives error_org_name, whitespace-only
 * gives empty_space, and anything else passes.
 */
fun validateOrgName(etSignUpOrgName: ETRobotoRegular, tvErrSignUpOrgName: TVRobotoRegular): Boolean {
        val errorMsg: String
        if (etSignUpOrgName.text.isEmpty()) {
            errorMsg = mContext.getString(R.string.error_org_name)
        } else if (etSignUpOrgName.text.toString().trim() == "") {
            errorMsg = mContext.getString(R.string.empty_space)
        } else {
            tvErrSignUpOrgName.visibility = View.GONE
            etSignUpOrgName.setBackgroundResource(R.drawable.edittext_grey_border)
            return true
        }
        signUpView.showOrgNameError(errorMsg)
        return false
    }

    /**
     * The rules are tried in order and only the first failing one sets the message. The length
     * must be 8 to 64 characters inclusive. The password must not equal the email, first name or
     * last name, compared ignoring case, and it must not start or end with a space. For example, "
     * " fails on length before the space rules are reached. "Password1 " (10 characters) passes
     * the length and name rules but fails with password_last_space.
     */
    fun validatePassword(
        etSingUpPassword: ETRobotoRegular,
        tvErrSignUpPassword: TVRobotoRegular,
        etSingUpEmail: ETRobotoRegular,
        etSignUpFirstName: ETRobotoRegular,
        etLastName: ETRobotoRegular
    ): Boolean {
        val errorMsg: String
        if (etSingUpPassword.text.toString() == "") {
            errorMsg = mContext.getString(R.string.password_enter)
        } else if (etSingUpPassword.text.toString().length < 8 || etSingUpPassword.text.toString().length > 64) {
            errorMsg = mContext.getString(R.string.password_min_character)
        } else if (etSingUpPassword.text.toString().equals(etSingUpEmail.text.toString(), ignoreCase = true)) {
            errorMsg = mContext.getString(R.string.passowrd_email)
        } else if (etSingUpPassword.text.toString().equals(etSignUpFirstName.text.toString(), ignoreCase = true)) {
            errorMsg = mContext.getString(R.string.password_firstname)
        } else if (etSingUpPassword.text.toString().equals(etLastName.text.toString(), ignoreCase = true)) {
            errorMsg = mContext.getString(R.string.password_lastname)
        } else if (etSingUpPassword.text.toString().startsWith(" ")) {
            errorMsg = mContext.getString(R.string.password_first_space)
        } else if (etSingUpPassword.text.toString().endsWith(" ")) {
            errorMsg = mContext.getString(R.string.password_last_space)
        } else {
            tvErrSignUpPassword.visibility = View.GONE
            etSingUpPassword.setBackgroundResource(R.drawable.edittext_grey_border)
            return true
        }
        signUpView.showPasswordError(errorMsg)
        return false
    }

    fun validatePasswordMatch(
        etSingUpPassword: ETRobotoRegular,
        etConfirmPassword: ETRobotoRegular,
        tvErrSignUpConfirmPassword: TVRobotoRegular,
        etSingUpEmail: ETRobotoRegular,
        etSignUpFirstName: ETRobotoRegular,
        etLastName: ETRobotoRegular
    ): Boolean {
        // The comparison is exact and case-sensitive, and the message is a literal rather than a
        // resource. Two empty fields match here, because the empty password is reported by
        // validatePassword instead.
        if (etConfirmPassword.text.toString() != etSingUpPassword.text.toString()) {
            signUpView.showConfirmPasswordError("Passwords must match")
            return false
        }
        else {
            tvErrSignUpConfirmPassword.visibility = View.GONE
            etConfirmPassword.setBackgroundResource(R.drawable.edittext_grey_border)
            return true
        }

    }





    /**
     * The caller supplies the already-encoded request body. The url_register_user string is used
     * as the identifier that onJsonResult and onJsonError check.
     */
    fun registerUser2(context : Context,byteArray: ByteArray) {
        try {
            val headerMap = HashMap<String, String?>()
            ApiRequest.post(
context,
                ApiConfig.LaunchState.getBaseUrl() +ApiConfig.LaunchState.getApiPath()+context.getString(R.string.url_register_user),
                byteArray, this, headerMap, context.getString(R.string.url_register_user)
            )
        } catch (e: Exception) {
            val errorMsg = e.message
            e.printStackTrace()

            ErrorLogger.logError(context, "registerUser()", errorMsg, Unit.toString(), "SignUpPresenter")
            e.printStackTrace()
        }
    }



    fun checkEmail2(context : Context,email:String) {
        val postJsonMap = HashMap<String,String>()
        postJsonMap["email"] = email
        val jsonObject = JSONObject(postJsonMap as Map<*, *>)
        val jsonString = jsonObject.toString()
        // the encoded body is not sent; the email goes in the URL
        val responseData = jsonString.toByteArray()
        val headerMap = HashMap<String,String>()
        try {
            ApiRequest.request(
                context,
                ApiConfig.LaunchState.getBaseUrl() +ApiConfig.LaunchState.getApiPath()+context.getString(R.string.url_check_email) + Uri.encode(email) + "/", this, headerMap, context.getString(R.string.url_check_email)
            )
        } catch (e: Exception) {
            val errorMsg = e.message
            e.printStackTrace()

            ErrorLogger.logError(context, "checkEmail()", errorMsg, Unit.toString(), "SignUpPresenter")
            e.printStackTrace()
        }
    }

  /**
   * Registration responses reach the view as the original object and need a non-null result
   * because of the !! operator. Every other response is converted to a string first.
   */
  override fun onJsonResult(result: Any?, identifierUrl: String?) {
      if (identifierUrl.equals(mContext.getString(R.string.url_register_user), ignoreCase = true)) {
          signUpView.onResult(result!!, identifierUrl.toString())
      } else {
          signUpView.onResult(result.toString(), identifierUrl.toString())
      }

    }

    override fun onJsonError(
        result: String?,
        error: VolleyError?,
        identifierUrl: String
    ) {
        val errorMsg: String
        // Registration errors are turned into a message by AccessTokenHelper.parseErrorResponse,
        // while email-check errors are mapped by status code.
        if (identifierUrl.equals(mContext.getString(R.string.url_register_user), ignoreCase = true)) {
            errorMsg = AccessTokenHelper.parseErrorResponse(result)
            signUpView.onError(errorMsg, identifierUrl)
        } else {
            // HTTP 409 from the email check becomes a fixed "already registered" message. A null
            // error or any other status passes the raw result text to the view.
            if (error?.networkResponse?.statusCode == HttpURLConnection.HTTP_CONFLICT)
                signUpView.onError("Email address already registered", identifierUrl)
            else
                signUpView.onError(result.toString(), identifierUrl)
        }
    }
}
