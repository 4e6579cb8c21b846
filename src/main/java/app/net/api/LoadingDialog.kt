package app.net.api

import android.app.ProgressDialog
import android.content.Context

/**
 * The one progress dialog of the app: show() replaces the dialog on screen, dismiss() closes it.
 */
class LoadingDialog private constructor() {

    private var progressDialog: ProgressDialog? = null

    fun show(context: Context, message: String, cancelable: Boolean) {
        // Closing the previous dialog first keeps at most one open; otherwise the old one would
        // stay on screen with no reference left to dismiss it.
        dismiss()
        // Needs an Activity context; the singleton holds this dialog, and with it the Activity,
        // until dismiss().
        val dialog = ProgressDialog(context)
        dialog.setMessage(message)
        dialog.setCancelable(cancelable)
        dialog.show()
        progressDialog = dialog
    }

    fun dismiss() {
        // The window may already be gone with its activity; there is nothing left to close then.
        try {
            progressDialog?.dismiss()
        } catch (ignore: Exception) {
        }
        progressDialog = null
    }

    companion object {
        private val instance = LoadingDialog()

        fun getInstance(): LoadingDialog = instance
    }
}
