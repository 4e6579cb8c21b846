/*
 * Collects a device, a start date, an end date and a list of email addresses, then sends an
 * export-logs request through ExportLogsPresenter. Each input sets its own isValid flag: the date
 * picker callback, the device-selection result and email entry. After each change,
 * enabledButtonOnCondition recomputes whether the export button is usable. Chosen dates are kept
 * as year, month and day fields and shown as d/M/yyyy text on the date buttons; the export click
 * reads that text back and turns it into epoch milliseconds. A successful response clears every
 * input and flag so the form starts over.
 */
package com.renviza.shorelineioticast.Activities

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.TextView

import app.adapters.EmailIdAdapter
import app.interfaces.RecyclerSelectionInterface
import app.net.api.Constants
import app.net.api.LoadingDialog
import app.net.api.NetworkUtils
import app.exportlogs.ExportLogsPresenter
import app.exportlogs.ProfileDetailView
import com.renviza.stridepocketportal.R

import kotlinx.android.synthetic.main.activity_export_logs.*

import org.json.JSONArray

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

class ExportLogsActivity : BaseActivity(), View.OnClickListener, TextWatcher,
        RecyclerSelectionInterface, DatePickerDialog.OnDateSetListener, ProfileDetailView, NetworkUtils.DialogCallback {
    /**
     * The three dialog callbacks are empty, so the answer to the choice dialog shown by
     * showForbidden triggers nothing further in this activity.
     */
    override fun onYes(classifier: Int) {

    }

    override fun onOk(classifier: Int) {

    }

    override fun onNo(classifier: Int) {

    }

    /**
     * Removes the address at the given position from the list shared with the adapter; only when
     * the list becomes empty is the email flag cleared and the button state recomputed.
     */
    override fun selectedItemPosition(position: Int) {
        emailList.removeAt(position)
        emailAdapter?.notifyDataSetChanged()
        if (emailList.size == 0) {
            isValidEmailList = false
            enabledButtonOnCondition()
        }
    }

    /**
     * These four flags plus a non-empty emailList are the full condition for enabling and running
     * the export.
     */
    private var isValidStartDate = false
    private var isValidEndDate = false
    private var isValidDeviceId = false
    private var isValidEmailList = false
    /**
     * One DatePickerDialog callback serves both date buttons, so this flag records which button
     * opened the picker and therefore which fields onDateSet fills.
     */
    private var isThisStartDate = false
    /**
     * Months here are stored 1-based, and a year of 0 means that date has not been chosen yet; the
     * click handler relies on that to decide picker limits.
     */
    private var startYear = 0
    private var startMonth = 0
    private var startDate = 0

    private var endYear = 0
    private var endMonth = 0
    private var endDate = 0
    private var emailAdapter: EmailIdAdapter? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    private var exportPresenter: ExportLogsPresenter? = null
    private val REQUEST_CODE_DEVICE = 100
    /**
     * Built without zero padding, in the same d/M/yyyy form onDateSet writes, so the export click
     * can compare button text with it directly; day 5 of the third month becomes "5/3/" followed
     * by the year.
     */
    private var todayDate = ""

    /**
     * New addresses are inserted at index 0, so the newest one appears first in the adapter; the
     * list is turned into the JSON array sent with the request.
     */
    private val emailList = ArrayList<String>()
    /**
     * Stays empty until a device comes back from the device chooser in onActivityResult.
     */
    private var deviceId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_export_logs)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        exportPresenter = ExportLogsPresenter(this, this)
        todayDate = "${Calendar.getInstance().get(Calendar.DAY_OF_MONTH)}" +
                "/${Calendar.getInstance().get(Calendar.MONTH) + 1}/${Calendar.getInstance().get(Calendar.YEAR)}"
        // All flags start false, so this leaves the export button disabled and styled as disabled
        // from the start.
        enabledButtonOnCondition()
        setUpToolbar()
        setOnClickListener()
    }

    private fun setOnClickListener() {
        btnExportData.setOnClickListener(this)
        txtEmailId.addTextChangedListener(this)
        imgBack.setOnClickListener(this)
        btnStartDate.setOnClickListener(this)
        imgTimeSpanImage.setOnClickListener(this)
        btnEndDate.setOnClickListener(this)
        imgEndDate.setOnClickListener(this)
        deviceSelectDeviceLayout.setOnClickListener(this)
        // The keyboard's Done action adds the typed address the same way a typed space does;
        // returning true consumes the action in both the valid and the invalid case.
        txtEmailId.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (NetworkUtils.isValidEmail(txtEmailId.getText().toString().trim())) {
                    setValidEmailList(true)
                    enabledButtonOnCondition()
                    emailList.add(0, txtEmailId.getText().toString().trim()
                    ); emailAdapter?.notifyDataSetChanged(); txtEmailId
                            .setText(""); NetworkUtils.hideKeyboardFor(this, txtEmailId); enabledButtonOnCondition()

                } else
                    NetworkUtils.showToast(this, getString(R.string.email_invalid))
                return@OnEditorActionListener true
            }
            false
        })
        setRecyclerView()
    }

    private fun setRecyclerView() {
        emailAdapter = EmailIdAdapter(emailList, this, this)
        linearLayoutManager = LinearLayoutManager(this, LinearLayout.VERTICAL, false)
        recyclerEmailId?.setLayoutManager(linearLayoutManager)
        recyclerEmailId?.setHasFixedSize(true)
        recyclerEmailId?.setAdapter(emailAdapter)
    }

    private fun setUpToolbar() {
        activityHeader.setText(Constants.INSTANCE.exportLogsTitle)
        imgBack.setVisibility(View.VISIBLE)
        imgClose.setVisibility(View.GONE)
        txtClose.setVisibility(View.GONE)
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * Every edit passes the whole current text on, so the address is checked again on each
     * keystroke.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        checkMailAndAddtoList(s.toString())
    }

    /**
     * Acts only once the text contains a space. Text made only of spaces is ignored. Clearing the
     * field below fires onTextChanged again with an empty string, which the first branch ignores.
     */
    private fun checkMailAndAddtoList(email: String) {
        if (email.length == 0) {

        } else {
            if (email.trim().toString() != "") {
                // typing a space completes the address and adds it to the list
                if (email.toString().contains(" ")) {
                    if (NetworkUtils.isValidEmail(email.trim())) {
                        isValidEmailList = true
                        // The trimmed text, without the ending space, is what gets stored and
                        // later sent in the JSON array.
                        emailList.add(0, email.trim())
                        emailAdapter?.notifyDataSetChanged()
                        txtEmailId.setText("")
                        NetworkUtils.hideKeyboardFor(this, txtEmailId)
                        enabledButtonOnCondition()
                    } else
                        NetworkUtils.showToast(this, getString(R.string.email_invalid))
                }
            }
        }
    }

    /**
     * Keeps the enabled state and the background style in step, and is called after every change
     * to any flag or to the email list.
     */
    fun enabledButtonOnCondition() {
        if (isValidStartDate && isValidEndDate && isValidDeviceId && isValidEmailList && emailList.size > 0) {
            btnExportData.setEnabled(true)

            NetworkUtils.setButtonBackground(true, btnExportData)
        } else {
            btnExportData.setEnabled(false)

            NetworkUtils.setButtonBackground(false, btnExportData)
        }
    }

    override fun onClick(v: View?) {
        // The !! throws if the view is null.
        when (v!!.id) {
            R.id.btnExportData -> {
                if (isValidStartDate && isValidEndDate && isValidDeviceId && isValidEmailList && emailList.size > 0) {
                    val emailListJsonArray = JSONArray(emailList)
                    // Both branches give the same value: the start day at local midnight in
                    // milliseconds. The lenient SimpleDateFormat parse accepts the unpadded d/M
                    // text.
                    val startDate = if (btnStartDate.text == todayDate && btnEndDate.text == todayDate) {
                        SimpleDateFormat("dd/MM/yyyy").parse(btnStartDate.text.toString()).time.toString()
                    } else {
                        SimpleDateFormat("dd/MM/yyyy").parse(btnStartDate.text.toString()).time.toString()
                    }
                    // When start and end are both today, the end is the current instant rather
                    // than midnight, so the range is not empty; on any other day the end is
                    // the last millisecond of the chosen end day.
                    val endDate = if (btnStartDate.text == todayDate && btnEndDate.text == todayDate) {
                        System.currentTimeMillis().toString()
                    } else {
                        (SimpleDateFormat("dd/MM/yyyy").parse(btnEndDate.text.toString()).time + 24 * 60 * 60 * 1000 - 1).toString()
                    }

                    // The loading dialog is shown only when a request is actually sent, and each
                    // response callback below dismisses it.
                    if (NetworkUtils.isNetworkAvailable(this)) {
                        LoadingDialog.getInstance().show(this@ExportLogsActivity,
                                "${getString(R.string.progress_msg)}", false)

                        exportPresenter?.sendExportLogs(this@ExportLogsActivity, deviceId,
                                startDate, endDate, emailListJsonArray)
                    } else
                        NetworkUtils.showToast(this@ExportLogsActivity, getString(R.string.no_internet))
                }
            }
            R.id.btnStartDate, R.id.imgTimeSpanImage -> {
                // Any exception while setting the limits, such as a parse failure, is caught and
                // no picker appears.
                try {
                    isThisStartDate = true
                    val datePickerDialog = DatePickerDialog(this, this,
                            Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH),
                            Calendar.getInstance().get(Calendar.DAY_OF_MONTH))
                    // With no end date chosen, the start is limited to a fixed earliest date and
                    // to no later than one second before now; once an end exists, the start can be
                    // no later than that end.
                    if (endYear == 0) {
                        datePickerDialog.datePicker.minDate = SimpleDateFormat("yyyy-MM-dd").parse("2019-1-1").time
                        datePickerDialog.datePicker.maxDate = System.currentTimeMillis() - 1000
                    } else {

                        // endMonth is already 1-based, which matches the MM field, and the lenient
                        // parse accepts single-digit month and day values.
                        datePickerDialog.datePicker.maxDate =
                                SimpleDateFormat("yyyy-MM-dd").parse("$endYear-$endMonth-$endDate").time
                    }
                    datePickerDialog.show()
                } catch (e: Exception) {

                }
            }
            R.id.btnEndDate, R.id.imgEndDate -> {
                try {
                    // The end picker opens only after a start date is set; otherwise the user is
                    // told to choose the start first.
                    if (startYear != 0) {
                        isThisStartDate = false
                        val datePickerDialog = DatePickerDialog(this, this, Calendar
                                .getInstance().get(Calendar.YEAR),
                                Calendar.getInstance().get(Calendar.MONTH),
                                Calendar.getInstance().get(Calendar.DAY_OF_MONTH))

                        if (startYear == 0) {
                            datePickerDialog.datePicker.minDate = System.currentTimeMillis() - 1000
                            datePickerDialog.datePicker.maxDate = System.currentTimeMillis() - 1000
                        } else {
                            // The end can be no earlier than the chosen start and no later than
                            // one second before now.
                            datePickerDialog.datePicker
                                    .minDate = SimpleDateFormat("yyyy-MM-dd").parse("$startYear-$startMonth-$startDate")
                                    .time
                            datePickerDialog.datePicker.maxDate = System.currentTimeMillis() - 1000
                        }

                        datePickerDialog.show()
                    } else
                        NetworkUtils.showToast(this, "Select start date first")
                } catch (e: Exception) {

                }
            }
            // Opens the device chooser and tags the request with REQUEST_CODE_DEVICE, so
            // onActivityResult can pick out its result.
            R.id.deviceSelectDeviceLayout -> {

                val intent = Intent(this, SelectDeviceActivity::class.java)
                intent.putExtra(Constants.INSTANCE.intentFromKey, Constants.INSTANCE.exportLogsAction)
                startActivityForResult(intent, REQUEST_CODE_DEVICE)

            }
            R.id.imgBack -> {
                onBackPressed()
            }
        }
    }

    /**
     * DatePicker months are 0-based, so 1 is added; picking month index 2, day 5 stores month 3
     * and shows "5/3/" followed by the year.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        if (isThisStartDate) {
            startYear = year
            startMonth = month + 1
            startDate = dayOfMonth
            btnStartDate.text = "$startDate/$startMonth/$startYear"
            isValidStartDate = true

        } else {
            endYear = year
            endMonth = month + 1
            endDate = dayOfMonth
            btnEndDate.text = "$endDate/$endMonth/$endYear"
            isValidEndDate = true
        }
        enabledButtonOnCondition()
    }

    /**
     * Resets the dates, the flags, the device label and the email list. deviceId keeps its old
     * string, but isValidDeviceId is now false, so a device must be chosen again before the next
     * export.
     */
    override fun onSuccessResponse(res: Any, identifierUrl: String) {
        LoadingDialog.getInstance().dismiss()
        NetworkUtils.showToast(this, res.toString())
        isThisStartDate = false

        startYear = 0
        startMonth = 0
        startDate = 0

        endYear = 0
        endMonth = 0
        endDate = 0
        isValidStartDate = false
        isValidEndDate = false
        isValidDeviceId = false
        isValidEmailList = false

        btnSelectDevice.setText("")
        btnStartDate.setText("")
        btnEndDate.setText("")
        emailList.clear()
        emailAdapter?.notifyDataSetChanged()
        enabledButtonOnCondition()
    }

    /**
     * All inputs are kept, so the user can retry the export without entering them again.
     */
    override fun onFailureResponse(err: String, identifierUrl: String) {
        LoadingDialog.getInstance().dismiss()
        NetworkUtils.showToast(this, err)
    }

    /**
     * Dismisses the loading dialog and shows a choice dialog with this activity as its callback
     * and 1 as its classifier.
     */
    override fun showForbidden(errMsg: String,identifierUrl: String) {
        LoadingDialog.getInstance().dismiss()
        NetworkUtils.showChoiceDialog(this, "Alert",
                "Export logs feature is not supported on the Free plan.\n\nPlease upgrade device plan to a Paid plan",this,false,1,"No","Ok")
    }

    override fun showProfileDetail(profileDetail: String, identifierUrl: String) {
    }

    /**
     * Called from the Done-key path before the address is added to the list.
     */
    fun setValidEmailList(validEmailList: Boolean) {
        isValidEmailList = validEmailList
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_DEVICE && resultCode == Activity.RESULT_OK) {

            // The !! throws if RESULT_OK arrives without an intent. The device name only updates
            // the label; only the device id sets the validity flag and recomputes the button.
            if (data!!.hasExtra(Constants.INSTANCE.deviceNameExportLogKey)) {
                btnSelectDevice.setText(data.getStringExtra(Constants.INSTANCE.deviceNameExportLogKey))

            }
            if (data.hasExtra(Constants.INSTANCE.deviceIdExportLogKey)) {
                deviceId = data.getStringExtra(Constants.INSTANCE.deviceIdExportLogKey)
                isValidDeviceId = true
                enabledButtonOnCondition()
            }
        }
    }
}
