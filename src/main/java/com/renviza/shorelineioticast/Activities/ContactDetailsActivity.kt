/*
 * Loads the user's first name, last name and email into editable fields, checks edits, and submits
 * changed names. onCreate creates the two presenters and the listeners, then asks
 * UserInfoPresenter for the user info. showUserInfo fills the fields and records trimmed baseline
 * values. On submit, the fields are compared with that baseline, validated through
 * UpdateUserDetailsPresenter, and the trimmed names are sent. showStatusDetail then stores the
 * names in KeystoreSharedPref and moves the baseline to them.
 */
package com.renviza.shorelineioticast.Activities

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import app.mvp.device.update.DeviceUpdateView
import app.mvp.device.update.UserInfoPresenter
import app.mvp.org.detail.OrgDetailView
import app.mvp.org.detail.UpdateUserDetailsPresenter
import app.net.api.Constants
import app.net.api.KeystoreSharedPref
import app.net.api.LoadingDialog
import app.net.api.NetworkUtils
import app.presenter.accesstoken.AccessTokenHelper

import com.renviza.shorelineioticast.custom_views.ETRobotoRegular
import com.renviza.shorelineioticast.custom_views.TVRobotoRegular
import com.renviza.stridepocketportal.R

import kotlinx.android.synthetic.main.activity_contact_details.*

class ContactDetailsActivity : BaseActivity(), View.OnFocusChangeListener, DeviceUpdateView, OrgDetailView, View.OnClickListener {


    // Both presenters are created in setOnClickListener. The `!!` uses in this class assume that
    // call ran first.
    private var updateUserDetailsPresenter: UpdateUserDetailsPresenter? = null
    private var getUserInfoPresenter: UserInfoPresenter? = null

    override fun onResume() {
        super.onResume()
    }

    // These hold the trimmed values from the last load or save, and submit compares against them.
    // The email baseline is recorded but is not part of that comparison.
    var originalFirstName = ""
    var originalLastName = ""
    var originalEmailId = ""

    // When offline only a toast appears. The fields and the baselines stay empty, so any non-blank
    // name typed later counts as a change.
    private fun callUserInfoData(){
        if (NetworkUtils.isNetworkAvailable(this@ContactDetailsActivity)) {
            // The dialog is not cancelable. It closes only in showUserInfo, showStatusDetail or
            // onFailureResponse.
            LoadingDialog.getInstance().show(this@ContactDetailsActivity, getString(R.string.progress_msg), false)
            getUserInfoPresenter!!.getUserInfo2(this@ContactDetailsActivity)
        } else {
            NetworkUtils.showToast(this@ContactDetailsActivity, resources.getString(R.string.no_internet))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_details)
        // This must run before callUserInfoData, which dereferences getUserInfoPresenter with
        // `!!`.
        setOnClickListener()
        setupToolbar()

        callUserInfoData()
    }


    // This resets only the two name fields to the normal border. Any phone-number error stays
    // visible.
    private fun hideErrorFromView() {
        this.tvErrFullName.visibility = View.GONE
        etInformationFirstName.setBackgroundResource(R.drawable.edittext_grey_border)

        tvErrLastName.visibility = View.GONE
        etInformationLastName.setBackgroundResource(R.drawable.edittext_grey_border)
    }


    private fun setOnClickListener() {
        updateUserDetailsPresenter = UpdateUserDetailsPresenter(this, this)
        getUserInfoPresenter = UserInfoPresenter(this, this)
        etInformationFirstName.onFocusChangeListener = this
        etInformationLastName.onFocusChangeListener = this
        etInformationPhoneNumber.onFocusChangeListener = this

        // The Done key only hides the keyboard and returns true to consume the action. Returning
        // false for other actions leaves them to the default handling.
        etInformationPhoneNumber.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(textView: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                return when (actionId) {
                    EditorInfo.IME_ACTION_DONE -> {
                        NetworkUtils.hideKeyboard(this@ContactDetailsActivity)
                        true
                    }
                    else -> false
                }
            }
        })
    }

    private fun setupToolbar() {
        imgBack.setOnClickListener(this)
        btnSubmitContactDetails.setOnClickListener(this)
        activityHeader.text = "Contact Information"
        imgBack.visibility = View.VISIBLE
        imgClose.visibility =  View.GONE
        txtClose.visibility =  View.GONE
    }

    // The argument order is the reverse of hideErrorBoxAndSetValues, with the edit text first here
    // and the label first there.
    fun showErrorBoxAndSetValues(editText: ETRobotoRegular, textView: TVRobotoRegular, string: String, background: Int) {
        editText.setBackgroundResource(background)
        textView.visibility = View.VISIBLE
        textView.text = string
    }

    fun hideErrorBoxAndSetValues(textView: TVRobotoRegular, editText: ETRobotoRegular, resource: Int) {
        textView.visibility = View.GONE
        editText.setBackgroundResource(resource)
    }

    // The response object is ignored, and only the dialog is closed.
    override fun onSuccessResponse(o: Any, identifierUrl: String) {
        LoadingDialog.getInstance().dismiss()
    }

    override fun onFailureResponse(s: String, identifierUrl: String) {
        LoadingDialog.getInstance().dismiss()
        // The raw failure string goes through AccessTokenHelper.parseErrorResponse before it is
        // shown.
        NetworkUtils.showToast(this, AccessTokenHelper.parseErrorResponse(s))
    }

    override fun showUserInfo(firstName: String, lastName: String, userEmailId: String, identifierUrl: String) {
        LoadingDialog.getInstance().dismiss()
        // The baselines are trimmed while the fields get the raw values, so leading or trailing
        // spaces never register as an edit.
        originalFirstName = firstName.trim()
        originalLastName = lastName.trim()
        originalEmailId = userEmailId.trim()

        this.etInformationFirstName.setText(firstName)
        this.etInformationEmailId.setText(userEmailId)
        this.etInformationLastName.setText(lastName)
    }

    override fun showStatusDetail(message: String, identifierUrl: String) {
        // The values are read from the fields when the response arrives, not taken from the
        // request. Edits made while the request is in flight are stored here even though they were
        // not sent. The full-name key gets both names.
        KeystoreSharedPref.getInstance(this).putString(Constants.INSTANCE.spFirstNameKey,etInformationFirstName.text.toString())
        KeystoreSharedPref.getInstance(this).putString(Constants.INSTANCE.usernameKey,(etInformationFirstName.text.toString() + " " + etInformationLastName.text.toString()).trim())
        KeystoreSharedPref.getInstance(this).putString(Constants.INSTANCE.spLastNameKey,etInformationLastName.text.toString())
        // The saved names are the new baseline for the submit check.
        originalFirstName = etInformationFirstName.text.toString().trim()
        originalLastName = etInformationLastName.text.toString().trim()
        LoadingDialog.getInstance().dismiss()
        NetworkUtils.showToast(this, message)
    }

    override fun showFirstNameError(string: String) {
        // The red border and the message go to the first-name field and its error label.
        showErrorBoxAndSetValues(this.etInformationFirstName, this.tvErrFullName, string, R.drawable.edittext_red_border)
    }


    override fun onClick(v: View?) {
        when (v?.id){
            R.id.imgBack -> onBackPressed()

            R.id.btnSubmitContactDetails->{

                // Nothing to submit when both names match the loaded values
                var dontchange = (originalFirstName.equals(this.etInformationFirstName.text.toString().trim(),ignoreCase = true) &&
                originalLastName.equals(this.etInformationLastName.text.toString().trim(),ignoreCase = true))

                // For example, with a baseline of "Ann" and a field of " ann ", the trimmed text
                // matches when case is ignored. The name errors are cleared and nothing is
                // validated or sent, so a change that affects only letter case cannot be
                // submitted.
                if (dontchange){
                    hideErrorFromView()
                    return
                }

                // The phone and organisation views are passed only for validation. The request
                // carries just the two trimmed names.
                if (updateUserDetailsPresenter!!.validateForm(this.etInformationFirstName, this.tvErrFullName,
                                this.etInformationPhoneNumber, this.tvErrPhoneNumber,
                                this.etInformationOrgName, this.tvErrOrgName,
                                this.etInformationLastName,this.tvErrLastName)) {
                    // The dialog stays up until showStatusDetail or onFailureResponse dismisses
                    // it.
                    LoadingDialog.getInstance().show(this@ContactDetailsActivity, getString(R.string.progress_msg), false)
                    updateUserDetailsPresenter!!.updateDetails2(this@ContactDetailsActivity, etInformationFirstName.text.toString().trim(),etInformationLastName.text.toString().trim())

                }
            }
        }
    }

    // Validation runs only when a field loses focus. Gaining focus does nothing here.
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        when (view?.id){
            R.id.etInformationFirstName->{
                    if (!hasFocus) {
                        // A passing check restores the grey border and hides the label. On failure
                        // this code changes no view.
                        if (updateUserDetailsPresenter!!.validateFirstName(this.etInformationFirstName, this.tvErrFullName)) {
                            hideErrorBoxAndSetValues(this.tvErrFullName, this.etInformationFirstName, R.drawable.edittext_grey_border)
                        }
                    }

            }
            R.id.etInformationLastName->{
                    if (!hasFocus) {
                        if (updateUserDetailsPresenter!!.validateLastName(this.etInformationLastName, this.tvErrLastName)) {
                            hideErrorBoxAndSetValues(this.tvErrLastName, this.etInformationLastName, R.drawable.edittext_grey_border)
                        }
                    }
            }
            R.id.etInformationPhoneNumber->{
                    if (!hasFocus) {
                        // The phone number is checked the same way, although submit never sends
                        // it.
                        if (updateUserDetailsPresenter!!.validatePhoneNumber(this.etInformationPhoneNumber, this.tvErrPhoneNumber)) {
                            hideErrorBoxAndSetValues(this.tvErrPhoneNumber, this.etInformationPhoneNumber, R.drawable.edittext_grey_border)
                        }
                }
            }
        }
    }
}
