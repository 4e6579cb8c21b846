package com.renviza.shorelineioticast.Activities

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import app.adapters.HelpListAdapter
import com.renviza.shorelineioticast.DataClass.DynamicHelpModel
import app.interfaces.RecyclerSelectionInterface
import app.net.api.ApiConfig
import app.net.api.Constants
import app.net.api.DatabaseCallback
import app.net.api.DeleteLogTask
import app.net.api.LoadingDialog
import app.net.api.SelectLogTask
import app.net.api.NetworkUtils
import app.help.presenter.HelpPresenter
import app.help.presenter.HelpView
import app.logs.ReportLogCallback
import app.logs.ReportLogPresenter
import com.renviza.stridepocketportal.R
import kotlinx.android.synthetic.main.activity_help.*

class HelpActivity : BaseActivity(), RecyclerSelectionInterface, View.OnClickListener, NetworkUtils.ReportsDialogCallback, ReportLogCallback, DatabaseCallback, HelpView{

    private var selectTask: SelectLogTask? = null
    private var deleteLogTask: DeleteLogTask? = null
    private var getDynamicDataPresenter: HelpPresenter? = null
    private var helpListAdapter: HelpListAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    private var sendLogPresenter : ReportLogPresenter? = null
    private var userComment : String = ""
    private var helpList : ArrayList<DynamicHelpModel> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help)
        sendLogPresenter = ReportLogPresenter(this, this)
        getDynamicDataPresenter =  HelpPresenter(this, this)
        setupToolbar()

        // Any dialog still open is hidden first, so only one progress dialog is on screen at a
        // time.
        LoadingDialog.getInstance().dismiss()
        LoadingDialog.getInstance().show(this, resources.getString(R.string.progress_msg), false)

        // The progress dialog stays up until showHelpList or onFailureResponse hides it.
        getDynamicDataPresenter!!.loadHelp(this)
    }

    override fun selectedItemPosition(position: Int) {

        // The position indexes helpList, which is the same list handed to the adapter in
        // showHelpList, so rows and entries stay aligned.
        val link: String? = helpList[position].link
        val title : String? = helpList[position].title

        // Entries without a link, and the bug report entry, open the report dialog
        if(link != null && link.isNotEmpty() && !helpList[position].name.equals("report_bug", true))
        {
            val intent = Intent(this, HelpLinkActivity::class.java)
            intent.putExtra("HEADER", title)
            intent.putExtra("URL", link)
            startActivity(intent)
        }
        else
        {
            // The classifier value 1 comes back as the classifier argument of onSend.
            NetworkUtils.showReportDialog(this, this, 1)
        }
    }

    private fun setupToolbar(){

        intent.getStringExtra("HEADER")

        activityHeader.text = "Help"

        imgBack.visibility = View.VISIBLE
        imgBack.setOnClickListener(this)

    }

    private fun setDataToRecyclerView(list : ArrayList<DynamicHelpModel>){

        helpListAdapter = HelpListAdapter(list, this, this)
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        rvHelpList?.layoutManager = layoutManager
        rvHelpList?.setHasFixedSize(true)
        rvHelpList?.adapter = helpListAdapter

    }

    override fun onClick(view: View?) {

        val id : Int? = view?.id

        when(id){

            R.id.imgBack->{
                onBackPressed()
            }

        }
    }

    override fun showHelpList(helpList: ArrayList<DynamicHelpModel>, identifierUrl: String) {
        LoadingDialog.getInstance().dismiss()

        this.helpList = ArrayList()
        this.helpList = helpList

        // A new adapter is built on every response, so a repeated response replaces the rows
        // instead of appending to them.
        setDataToRecyclerView(helpList)
    }

    override fun onSend(data: String?, classifier: Int) {

        if(NetworkUtils.isNetworkAvailable(this)) {
            // A null comment throws here. Trimming makes a whitespace-only comment count as empty
            // in onResult.
            userComment = data!!.trim()
            selectTask = SelectLogTask()
            selectTask!!.setup(this, this)

            // The dialog is hidden and shown again so the progress dialog replaces whatever dialog
            // was open.
            LoadingDialog.getInstance().dismiss()

            LoadingDialog.getInstance().show(this, resources.getString(R.string.progress_msg), false)
            // The task reports back through onResult, which decides whether there is anything
            // to send.
            selectTask!!.execute()
        }
        else{
            NetworkUtils.showToast(this, getString(R.string.no_internet))
        }
    }

    override fun onSuccessResponse(o: Any, identifierUrl: String) {
        LoadingDialog.getInstance().dismiss()
        NetworkUtils.showToast(this, o.toString())
    }

    override fun onFailureResponse(s: String, identifierUrl: String) {
        LoadingDialog.getInstance().dismiss()
        NetworkUtils.showToast(this, s)
    }

    override fun onResult(operation: Int?) {

        // Any result other than the success code only closes the dialog, and no message is shown.
        if(operation != Constants.INSTANCE.numberTwo)
        {
            LoadingDialog.getInstance().dismiss()
        }
        else
        {
            // Nothing to send when there is neither a comment nor any stored log
            if(userComment.isEmpty() && ApiConfig.LaunchState.getLog1().isEmpty() && ApiConfig.LaunchState.getLog2().isEmpty() && ApiConfig.LaunchState.getLog3().isEmpty())
            {
                LoadingDialog.getInstance().dismiss()
                NetworkUtils.showToast(this, getString(R.string.no_logs))
            }
            else
            {
                // The server reply arrives in showSuccess on success, or in onFailureResponse, and
                // both of them hide the dialog.
                sendLogPresenter!!.sendLog2(this, false, userComment)
            }
        }
    }

    override fun showSuccess(message: String, identifierUrl: String) {

        // Once the log is reported, the stored logs are deleted and the in-memory buffers are
        // emptied so the same logs are not sent again.
        deleteLogTask = DeleteLogTask()
        deleteLogTask!!.prepareDelete(this, DatabaseCallback { })
        deleteLogTask!!.execute()

        LoadingDialog.getInstance().dismiss()

        ApiConfig.LaunchState.setLog1(StringBuffer())
        ApiConfig.LaunchState.setLog2(StringBuffer())
        ApiConfig.LaunchState.setLog3(StringBuffer())

        NetworkUtils.showToast(this, message)
    }
}
