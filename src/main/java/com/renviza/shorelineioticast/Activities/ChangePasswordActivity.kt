/*
 * Runs a change-password screen with three fields: current, new and confirm.
 * ChangePasswordPresenter checks each field when it loses focus, and checks the whole form again
 * on the button before the request is sent with a loading dialog shown. The DeviceStatusView
 * callbacks either put an error box under one particular field or end the request with a toast.
 * Three boolean flags hold whether each field's text is shown or masked, and touching the field's
 * right-hand drawable toggles its flag.
 */
package com.renviza.shorelineioticast.Activities

import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.renviza.shorelineioticast.custom_views.DrawableTouchListener.RightDrawableTouchListener
import com.renviza.shorelineioticast.custom_views.ETRobotoRegular
import com.renviza.shorelineioticast.custom_views.TVRobotoBold
import com.renviza.shorelineioticast.custom_views.TVRobotoRegular
import app.net.api.LoadingDialog
import app.net.api.NetworkUtils
import app.mvp.device.status.ChangePasswordPresenter
import app.mvp.device.status.DeviceStatusView
import app.presenter.accesstoken.AccessTokenHelper
import com.renviza.stridepocketportal.R

/**
 * One onClick and one onFocusChange serve every view registered here, and each switches on the
 * view id.
 */
class ChangePasswordActivity : BaseActivity(), DeviceStatusView, View.OnClickListener,
    View.OnFocusChangeListener {

    /**
     * Nullable, but it is set in onCreate before any listener is attached, and the !! uses in
     * onClick and onFocusChange rely on that order.
     */
    private var changePasswordPresenter : ChangePasswordPresenter ?= null
    /**
     * False means the next drawable tap on that field will reveal its text. The flags live only in
     * this instance, so a new activity instance starts with all three false.
     */
    private var passwordShow = false
    private var newPasswordShow = false
    private var confirmPasswordShow = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)
        changePasswordPresenter = ChangePasswordPresenter(this,this)
        setupToolbar()
        setOnClickListener()
        // Empties all three fields at start-up.
        clearAllData()
    }

    private fun setOnClickListener(){
        findViewById<ETRobotoRegular>(R.id.etCurrentPassword).onFocusChangeListener = this
        findViewById<ETRobotoRegular>(R.id.etNewPassword).onFocusChangeListener = this
        findViewById<ETRobotoRegular>(R.id.etConfirmNewPassword).onFocusChangeListener = this
        findViewById<Button>(R.id.btnChangePassword).setOnClickListener(this)

        // Touching the drawable toggles between showing and masking the password
        findViewById<ETRobotoRegular>(R.id.etCurrentPassword).setOnTouchListener(object : RightDrawableTouchListener(findViewById(
            R.id.etCurrentPassword)){
            // Worked case: the flag starts false, so the first tap switches to
            // HideReturnsTransformationMethod, which shows plain text, sets the flag true and
            // swaps the icon to artboardwithout. The next tap goes back to
            // PasswordTransformationMethod and the artboard icon. The flag and the icon are
            // changed together so they stay in step.
            override fun onDrawableClicked(): Boolean {
                if(!isPasswordShow())
                {
                    findViewById<ETRobotoRegular>(R.id.etCurrentPassword).transformationMethod = HideReturnsTransformationMethod.getInstance()
                    setPasswordShow(true)
                    findViewById<ETRobotoRegular>(R.id.etCurrentPassword).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.artboardwithout, 0)
                }else
                {
                    findViewById<ETRobotoRegular>(R.id.etCurrentPassword).transformationMethod = PasswordTransformationMethod.getInstance()
                    setPasswordShow(false)
                    findViewById<ETRobotoRegular>(R.id.etCurrentPassword).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.artboard, 0)
                }

                return true
            }
        })

        findViewById<ETRobotoRegular>(R.id.etNewPassword).setOnTouchListener(object : RightDrawableTouchListener(findViewById(
            R.id.etNewPassword)){
            // Same toggle as the current-password field, but with its own newPasswordShow flag, so
            // each field is shown or masked on its own.
            override fun onDrawableClicked(): Boolean {
                if(!isNewPasswordShow())
                {
                    findViewById<ETRobotoRegular>(R.id.etNewPassword).transformationMethod = HideReturnsTransformationMethod.getInstance()
                    setNewPasswordShow(true)
                    findViewById<ETRobotoRegular>(R.id.etNewPassword).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.artboardwithout, 0)
                }else
                {
                    findViewById<ETRobotoRegular>(R.id.etNewPassword).transformationMethod = PasswordTransformationMethod.getInstance()
                    setNewPasswordShow(false)
                    findViewById<ETRobotoRegular>(R.id.etNewPassword).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.artboard, 0)
                }

                return true
            }
        })

        findViewById<ETRobotoRegular>(R.id.etConfirmNewPassword).setOnTouchListener(object : RightDrawableTouchListener(findViewById(
            R.id.etConfirmNewPassword)){
            // Same toggle again, driven by confirmPasswordShow.
            override fun onDrawableClicked(): Boolean {
                if(!isConfirmPasswordShow())
                {
                    findViewById<ETRobotoRegular>(R.id.etConfirmNewPassword).transformationMethod = HideReturnsTransformationMethod.getInstance()
                    setConfirmPasswordShow(true)
                    findViewById<ETRobotoRegular>(R.id.etConfirmNewPassword).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.artboardwithout, 0)
                }else
                {
                    findViewById<ETRobotoRegular>(R.id.etConfirmNewPassword).transformationMethod = PasswordTransformationMethod.getInstance()
                    setConfirmPasswordShow(false)
                    findViewById<ETRobotoRegular>(R.id.etConfirmNewPassword).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.artboard, 0)
                }

                return true
            }
        })
    }

    private fun setupToolbar() {

        // The back image reuses this class's onClick, which sends imgBack to onBackPressed.
        findViewById<ImageView>(R.id.imgBack).setOnClickListener (this)
        findViewById<TVRobotoBold>(R.id.activityHeader).setText("Change Password")
        findViewById<ImageView>(R.id.imgBack).setVisibility(View.VISIBLE)
        // GONE hides the close icon and its label without keeping their layout space.
        findViewById<ImageView>(R.id.imgClose).setVisibility(View.GONE)
        findViewById<TextView>(R.id.txtClose).setVisibility(View.GONE)
    }

    /**
     * Marks one field as invalid: it replaces the field's background with the given drawable and
     * shows the message in its error view. The edit text comes first here, while
     * hideErrorBoxAndSetValues takes the text view first.
     */
    fun showErrorBoxAndSetValues(
        editText: ETRobotoRegular,
        textView: TVRobotoRegular,
        string: String,
        background: Int
    ) {
        editText.setBackgroundResource(background)
        textView.visibility = View.VISIBLE
        textView.text = string
    }

    /**
     * Reverses showErrorBoxAndSetValues by hiding the error view and restoring the given
     * background. In this class it is only called from onFocusChange, always with
     * edittext_grey_border.
     */
    fun hideErrorBoxAndSetValues(textView: TVRobotoRegular, editText: ETRobotoRegular, resource: Int) {

        textView.visibility = View.GONE
        editText.setBackgroundResource(resource)
    }

    override fun onClick(v: View?) {
        // A null view matches neither id, so that click is ignored.
        if(v?.id == R.id.btnChangePassword)
        {
            // Checks all three fields at once, which also covers fields the user never focused and
            // left, since onFocusChange only checks a field when it loses focus.
            val isFormValidated = changePasswordPresenter!!.validateForm(
                findViewById(R.id.etCurrentPassword),
                findViewById(R.id.tvErrCurrentPassword),
                findViewById(R.id.etNewPassword),
                findViewById(R.id.tvErrNewPassword),
                findViewById(R.id.etConfirmNewPassword),
                findViewById(R.id.tvErrConfirmNewPassword))

            if(isFormValidated)
            {
                // The dialog shown here is dismissed in showStatusUpdate, onSuccessResponse and
                // onFailureResponse. A request that reaches none of these leaves it on screen.
                LoadingDialog.getInstance().show(this,getString(R.string.progress_msg),false)
                // Sends the trimmed current-password text and the trimmed confirm-field text; the
                // new-password field itself is not read here.
                changePasswordPresenter!!.changePassword2(this, findViewById<ETRobotoRegular>(R.id.etCurrentPassword).text.toString().trim(),findViewById<ETRobotoRegular>(R.id.etConfirmNewPassword).text.toString().trim())
            }
        }else if(v?.id == R.id.imgBack)
        {
            onBackPressed()
        }
    }

    /**
     * Ends a request: it dismisses the dialog, empties all three fields and shows the status text
     * as a long toast.
     */
    override fun showStatusUpdate(status: String, identifierUrl: String) {
        LoadingDialog.getInstance().dismiss()
        findViewById<ETRobotoRegular>(R.id.etCurrentPassword).setText("")
        findViewById<ETRobotoRegular>(R.id.etNewPassword).setText("")
        findViewById<ETRobotoRegular>(R.id.etConfirmNewPassword).setText("")
        Toast.makeText(this,status, Toast.LENGTH_LONG).show()
    }

    /**
     * Only dismisses the dialog; the response object is not used.
     */
    override fun onSuccessResponse(o: Any, identifierUrl: String) {
        LoadingDialog.getInstance().dismiss()
    }

    override fun onFailureResponse(s: String, identifierUrl: String) {
        LoadingDialog.getInstance().dismiss()
        // The raw failure string goes through AccessTokenHelper.parseErrorResponse before the
        // toast shows it.
        NetworkUtils.showToast(this,AccessTokenHelper.parseErrorResponse(s))
    }

    fun clearAllData()
    {
        findViewById<ETRobotoRegular>(R.id.etCurrentPassword).setText("")
        findViewById<ETRobotoRegular>(R.id.etNewPassword).setText("")
        findViewById<ETRobotoRegular>(R.id.etConfirmNewPassword).setText("")
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {

        // Each field is validated when it loses focus; a valid field gets its error box hidden
        when(v?.id){
            R.id.etCurrentPassword -> {
                // Only the lose-focus event runs a check; gaining focus does nothing.
                if(!hasFocus)
                {
                    val isFormValidated = changePasswordPresenter?.validateCurrentPassword(findViewById(
                        R.id.etCurrentPassword),
                        findViewById(R.id.tvErrCurrentPassword))

                    // The ?. above gives null only when there is no presenter, and !! would then
                    // throw; the order of calls in onCreate keeps the presenter set first. A false
                    // result makes this method change nothing.
                    if(isFormValidated!!)
                    {
                        hideErrorBoxAndSetValues(findViewById(R.id.tvErrCurrentPassword),
                            findViewById(R.id.etCurrentPassword),
                            R.drawable.edittext_grey_border)

                    }
                }
            }

            R.id.etNewPassword -> {
                if(!hasFocus)
                {
                    // The current-password field is passed as well, so the check on the new
                    // password can use both values.
                    val isFormValidated = changePasswordPresenter?.validateNewPassword(findViewById(
                        R.id.etCurrentPassword),findViewById(
                        R.id.etNewPassword),
                        findViewById(R.id.tvErrNewPassword))

                    if(isFormValidated!!)
                    {
                        hideErrorBoxAndSetValues(findViewById(R.id.tvErrNewPassword),
                            findViewById(R.id.etNewPassword),
                            R.drawable.edittext_grey_border)

                    }
                }
            }

            R.id.etConfirmNewPassword -> {
                if(!hasFocus)
                {
                    // The new-password field is passed alongside the confirm field, so the check
                    // can use both values.
                    val isFormValidated = changePasswordPresenter?.validateConfirmPassword(findViewById(
                        R.id.etNewPassword),findViewById(
                        R.id.etConfirmNewPassword),
                        findViewById(R.id.tvErrConfirmNewPassword))

                    if(isFormValidated!!)
                    {
                        hideErrorBoxAndSetValues(findViewById(R.id.tvErrConfirmNewPassword),
                            findViewById(R.id.etConfirmNewPassword),
                            R.drawable.edittext_grey_border)

                    }
                }
            }
        }
    }

    /**
     * Each of the three status callbacks targets one fixed field, whatever its name suggests. This
     * one marks the current-password field with a red border and the given message,
     * showStatusEmpty marks the new-password field, and showStatusError marks the confirm field.
     */
    override fun showStatusLoading(string: String) {
        showErrorBoxAndSetValues(findViewById(R.id.etCurrentPassword),
            findViewById(R.id.tvErrCurrentPassword),
            string,R.drawable.edittext_red_border)
    }

    /**
     * Shows the given message under the new-password field with a red border.
     */
    override fun showStatusEmpty(string: String) {
        showErrorBoxAndSetValues(findViewById(R.id.etNewPassword),
            findViewById(R.id.tvErrNewPassword),
            string,R.drawable.edittext_red_border)
    }

    /**
     * Shows the given message under the confirm field with a red border.
     */
    override fun showStatusError(string: String) {
        showErrorBoxAndSetValues(findViewById(R.id.etConfirmNewPassword),
            findViewById(R.id.tvErrConfirmNewPassword),
            string,R.drawable.edittext_red_border)
    }

   /**
    * Accessors for the show flags. In this class only the drawable toggles in setOnClickListener
    * read and flip them.
    */
   fun isPasswordShow(): Boolean {
        return passwordShow
    }

   fun setPasswordShow(passwordShow: Boolean) {
        this.passwordShow = passwordShow
    }
   fun isNewPasswordShow(): Boolean {
        return newPasswordShow
    }

    fun isConfirmPasswordShow(): Boolean {
        return confirmPasswordShow
    }

    fun setNewPasswordShow(newPasswordShow: Boolean) {
        this.newPasswordShow = newPasswordShow
    }
    fun setConfirmPasswordShow(confirmPasswordShow: Boolean) {
        this.confirmPasswordShow = confirmPasswordShow
    }
}
