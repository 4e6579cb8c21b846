/*
 * Hosts the main screen with a navigation drawer, a custom toolbar and a fragment area. onCreate
 * builds the drawer menu, fills in user values, sets the toolbar for the device list and loads
 * DeviceListFragment into R.id.fragmentArea under its tag. Drawer taps come back through
 * selectedItemPosition, which highlights the entry in menuList and then swaps the fragment, opens
 * another activity or asks to sign out. Choice dialogs return to onYes with the type number they
 * were shown with. The toolbar switches between a header mode and a search mode, and submitted
 * searches go to the device list fragment, found by its tag.
 */
package com.renviza.shorelineioticast.Activities

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.NavigationView
import android.support.v4.content.ContextCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.SearchView
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo

import app.adapters.NavMenuAdapter
import com.renviza.shorelineioticast.DataClass.MenuModel
import app.deviceinfo.DeviceListFragment
import com.renviza.shorelineioticast.Fragments.FragmentUserSettings
import com.renviza.shorelineioticast.Fragments.NotificationDialogFragment
import app.interfaces.RecyclerSelectionInterface
import app.interfaces.ToolbarHandlerCallback
import app.net.api.ApiConfig
import app.net.api.Constants
import app.net.api.DatabaseCallback
import app.net.api.KeystoreSharedPref
import app.net.api.LoadingDialog
import app.net.api.NetworkUtils
import app.presenter.logout.LogoutPresenter
import app.logs.ReportLogCallback
import app.logs.ReportLogPresenter
import com.renviza.stridepocketportal.R
import kotlinx.android.synthetic.main.activity_icast_navigation.*

@SuppressLint("ClickableViewAccessibility")
class ICastNavigationActivity : BaseActivity(),NavigationView.OnNavigationItemSelectedListener, RecyclerSelectionInterface
    , View.OnClickListener,SearchView.OnQueryTextListener, ToolbarHandlerCallback, NetworkUtils.DialogCallback,NetworkUtils.ReportsDialogCallback, ReportLogCallback, DatabaseCallback {


    // Dismisses the shared loading dialog before showing the response text as a toast, so the
    // spinner does not stay up over the message.
    override fun onSuccessResponse(response: Any, identifierUrl: String) {
        LoadingDialog.getInstance().dismiss(); NetworkUtils.showToast(this, response.toString())
    }

    override fun showSuccess(message: String,identifierUrl: String) {
        
    }

    override fun onSend(data: String?,type: Int) {

    }

    // Same as the success path, but the toast shows the error message text.
    override fun onFailureResponse(errorMsg: String, identifierUrl: String) {
        LoadingDialog.getInstance().dismiss(); NetworkUtils.showToast(this, errorMsg)
    }

    override fun onOk(type: Int) {
    }

    override fun onNo(type: Int) {
    }

    // The type values match those passed to showChoiceDialog. 1 comes from the Sign out menu entry and
    // starts the logout. 2 comes from the exit prompt in onBackPressed and closes this activity.
    override fun onYes(type: Int) {

        when(type){
            1 -> {
                LogoutPresenter(this).logout2(this)
            }
            2 -> {
                finish()
            }
        }
    }

    override fun onResult(operation: Int?) {

    }

    // Receives an index into menuList in the order built by getMenuList: 0 Devices, 1 Settings, 2
    // Data Logs, 3 Export Logs, 4 Sign out. The highlight is updated first, then the action runs,
    // and the drawer is closed last whatever the choice.
    override fun selectedItemPosition(position: Int) {
        updateNavigationDrawerData(position)
        when(position){
            0 -> {
                // Relies on callDeviceFragment having added the fragment under this tag in
                // onCreate. The fragment is replaced only when it is not already showing, so
                // tapping Devices again does not reload the list.
                val deviceListFrag = supportFragmentManager.findFragmentByTag(Constants.INSTANCE.deviceFragmentTag) as DeviceListFragment
                if(!deviceListFrag.isVisible) {
                    callDeviceFragment()
                }
            }
            1 -> {
                // Looks up whatever fragment is in fragmentArea by id rather than by tag, so
                // tapping Settings while settings is already showing does nothing.
                val currentFragment = supportFragmentManager.findFragmentById(R.id.fragmentArea)!!
                if(!(currentFragment is FragmentUserSettings)) {
                    callUserSettingsFragment()
                }
            }
            2 -> {
                callDataLogsActivity()
            }
            3 -> {
                callExportLogsActivity()
            }
            4 -> {
                // Shows a confirmation with type 1. The logout itself runs only if the user
                // confirms, in onYes.
                NetworkUtils.showChoiceDialog(this, getString(R.string.header_logout), getString(R.string.logout_msg),
                        this,true,1,"Cancel", "Sign out")
            }
        }

        // close navigation drawer
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        // Tapping a menu entry always leaves the drawer closed, even when the choice opened
        // nothing new.
        if (drawer!!.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START)
        }
    }

    fun callDataLogsActivity(){
        val intent = Intent(this,DataLogsActivity::class.java)
        startActivity(intent)
    }

    fun callDeviceFragment(){
        // Replaces whatever is in fragmentArea and tags it with deviceFragmentTag. onBackPressed,
        // onClick and onQueryTextSubmit find the device list by that tag.
        NetworkUtils.replaceFragment(this,R.id.fragmentArea,DeviceListFragment(),Constants.INSTANCE.deviceFragmentTag)
    }

    fun callExportLogsActivity(){
        // Handler() binds to the main thread's looper here. The activity start is posted 200 ms
        // later, so selectedItemPosition returns and its closeDrawer call runs before
        // ExportLogsActivity is launched.
        val h = Handler()
        h.postDelayed({
            val intent = Intent(this, ExportLogsActivity::class.java)
            startActivity(intent)
        }, 200)

    }

    fun callUserSettingsFragment(){
        // Uses a different helper than callDeviceFragment and tags the fragment with
        // userSettingFragmentTag, which onClick later looks up.
        NetworkUtils.replaceFragmentInArea(this,FragmentUserSettings(),Constants.INSTANCE.userSettingFragmentTag)
    }

    override fun setToolbarAsPerFragment(fragmentTag: String) {
        // Forwards the tag to setUpToolbar, which sets the header, the icons and the drawer
        // highlight for that fragment.
        setUpToolbar(fragmentTag)
    }

    // Back is handled in three steps. An open drawer is closed first. On the device list an exit
    // prompt with type 2 is shown, which onYes turns into finish(). Otherwise the default back
    // behaviour runs.
    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout) as DrawerLayout
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START)
        } else {
            val deviceListFrag = supportFragmentManager.findFragmentByTag(Constants.INSTANCE.deviceFragmentTag) as DeviceListFragment
            if(deviceListFrag.isVisible) {
                NetworkUtils.showChoiceDialog(this, getString(R.string.header_exit), getString(R.string.app_exit),
                        this,true,2,getString(R.string.btn_no), getString(R.string.btn_yes))
            }else {
                super.onBackPressed()
            }
        }
    }

    // Hides the keyboard on every tap before dispatching on the view id. A null view matches no
    // branch.
    override fun onClick(view: View?) {
        NetworkUtils.hideKeyboard(this)
        when(view?.id){
            R.id.imgNav -> {
                val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
                drawer!!.openDrawer(Gravity.START)
            }
            // In search mode imgBack leaves search; otherwise it acts like the system back key.
            R.id.imgBack -> {
                // back press when search layout visible
                if(txtSearch.visibility == View.VISIBLE){
                    imgSearch.visibility = View.VISIBLE
                    txtSearch.visibility = View.GONE
                    activityHeader.visibility = View.VISIBLE
                    imgNav.visibility = View.VISIBLE
                    imgNotify.visibility = View.VISIBLE
                    imgClose.visibility = View.GONE
                    imgBack.visibility = View.GONE
                    // Clearing the query with submit set to false does not fire onQueryTextSubmit,
                    // so the list is reset explicitly by clearSearchAndCallDefault below.
                    txtSearch.setQuery("", false)
                    txtSearch.clearFocus()

                    // update fragment data as after search cleared
                    val fragment = supportFragmentManager.findFragmentByTag(Constants.INSTANCE.deviceFragmentTag) as DeviceListFragment
                    fragment.clearSearchAndCallDefault()
                }else{
                    onBackPressed()
                }
            }
            R.id.imgClose -> {
                finish()
            }
            R.id.imgSearch -> {
                // Enters search mode by hiding the header, drawer and notification icons and
                // showing the search field, with imgBack as the way out. These visibilities are
                // the inverse of the imgBack branch, so a new toolbar widget needs handling in
                // both.
                imgSearch.visibility = View.GONE
                imgBack.visibility = View.VISIBLE
                activityHeader.visibility = View.GONE
                txtSearch.visibility = View.VISIBLE
                imgNav.visibility = View.GONE
                imgNotify.visibility = View.GONE
                imgClose.visibility = View.GONE

                // search focus request
                txtSearch.requestFocus()
                // Called after requestFocus so the search field already has focus when the
                // keyboard state changes.
                NetworkUtils.toggleKeyboard(this)
            }
            R.id.imgNotify -> {
                val notificationDialog = NotificationDialogFragment()
                // The dialog is shown using its own tag property as the transaction tag.
                notificationDialog.show(this.supportFragmentManager, notificationDialog.tag)
            }
            R.id.imgUserSettingEdit -> {
                val currentFragment = supportFragmentManager.findFragmentByTag(Constants.INSTANCE.userSettingFragmentTag) as FragmentUserSettings
            }
        }
    }

    // Wires the toolbar views to this activity's onClick and query callbacks. It must run after
    // setContentView, because the synthetic view references resolve against the inflated layout.
    private fun setOnClickListener(){
        imgNav.setOnClickListener(this)
        imgBack.setOnClickListener(this)
        imgClose.setOnClickListener(this)
        imgSearch.setOnClickListener(this)
        txtSearch.setOnQueryTextListener(this)
        imgNotify.setOnClickListener(this)
        imgUserSettingEdit.setOnClickListener(this)
        // Returning true only for IME_ACTION_DONE consumes that action, while other actions return
        // false and keep their default handling. setDefaultValues reads the saved text back into
        // etTest on every resume.
        etTest.setOnEditorActionListener { v, actionId, event ->
            var handled = false
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // save the entered text and hide the keyboard
                KeystoreSharedPref.getInstance(this).putString(Constants.INSTANCE.testTextKey,etTest.text.toString())
                NetworkUtils.hideKeyboard(this)
                handled = true
            }
            handled
        }
    }

    // The adapter holds the same menuList instance, so flag changes made by
    // updateNavigationDrawerData appear once notifyDataSetChanged is called.
    private var menuAdapter: NavMenuAdapter? = null
    private val menuList = ArrayList<MenuModel>() // model class use for nav menu
    private var recyclerSelectionInterface: RecyclerSelectionInterface? = null // declaring interface
    @SuppressLint("ObsoleteSdkInt")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_icast_navigation)
        setSupportActionBar(toolbar)
        // Constructed with this activity as both context and callback; the instance itself is not
        // kept.
        ReportLogPresenter(this,this)

        // getMenuList must run before setUpToolbar, because setUpToolbar calls
        // updateNavigationDrawerData(0), which indexes menuList and would throw on an empty list.
        getMenuList()
        setDefaultValues()
        setUpToolbar(Constants.INSTANCE.deviceFragmentTag)
        setOnClickListener()
        NetworkUtils.hideKeyboard(this)
        // call device fragment
        callDeviceFragment()
    }

    // Shows the role and prefers the organization name held in ApiConfig.LaunchState, falling back
    // to the stored value when that name is null or empty.
    override fun setUserRoleToDrawer(userRole: String) {
        txtUserRole.text = userRole
        txtDefOrgName.text = if(!ApiConfig.LaunchState.getOrganizationName().isNullOrEmpty()) ApiConfig.LaunchState.getOrganizationName() else KeystoreSharedPref.getInstance(this).getString(Constants.INSTANCE.spOrgNameKey)
    }

    // Any count string makes the badge visible. setUpToolbar hides it again whenever the toolbar
    // is rebuilt.
    override fun updateNotificationCount(totalEventCount: String) {
        // set total number of notification count
        txtCount.text = totalEventCount
        txtCount.visibility = View.VISIBLE
    }

    // Reloads the name and the saved text on each resume, so values stored while another activity
    // was in front appear on return.
    override fun onResume() {
        super.onResume()
        setDefaultValues()
    }

    private fun setDefaultValues() {
        // Builds the greeting as "Hi " + stored username + ",", for example "Hi <name>,".
        txtUserName.text = "Hi "+KeystoreSharedPref.getInstance(this).getString(Constants.INSTANCE.usernameKey)+","
        etTest.setText(KeystoreSharedPref.getInstance(this).getString(Constants.INSTANCE.testTextKey))

        // Case-sensitive match (ignoreCase false) on the build flavor selects between the two logo
        // and divider layouts. Any other flavor takes the else branch.
        if("stridepocketportal".equals(Constants.INSTANCE.appFlavor, false)){
            imageView.visibility = View.VISIBLE
            imageViewStride.visibility = View.GONE
            tvComfortBold.visibility = View.VISIBLE
            viewLine.visibility = View.GONE
        }else{
            imageView.visibility = View.GONE
            imageViewStride.visibility = View.VISIBLE
            tvComfortBold.visibility = View.GONE
            viewLine.visibility = View.INVISIBLE
        }
    }

    // Besides filling the menu, it sets the product line and the version text in the drawer. Each
    // call appends five entries without clearing menuList, so a second call would duplicate them;
    // only onCreate calls it.
    fun getMenuList(){
        txtProdName.text = if("stridepocketportal".equals(Constants.INSTANCE.appFlavor)){
            "Powered by Example Corp"
        }else{
            getString(R.string.app_name)
        }
        txtVersionName.text = "Version 1.6.2"

        // set default value for nav menu
        menuList.add(MenuModel(true, "Devices", R.drawable.device_deactive,1)) // adding value
        // The order of the list sets the positions used by selectedItemPosition and
        // updateNavigationDrawerData. The last MenuModel argument is not that position (Devices
        // passes 1, Settings 4). Only the first entry starts selected.
        menuList.add(MenuModel(false, "Settings", R.drawable.user_deactivate,4)) // adding value
        menuList.add(MenuModel(false, "Data Logs", R.drawable.img_data_log,6)) // adding value
        menuList.add(MenuModel(false, "Export Logs", R.drawable.img_export_unselected,7)) // adding value
        menuList.add(MenuModel(false, "Sign out", R.drawable.logout_deactivate,5)) // adding value

        // Two icon arrays from resources are passed to the adapter along with the list, one for
        // unselected entries and one for selected ones.
        val defaultIcons = resources.obtainTypedArray(R.array.defaultMenuItem) // default icons
        val selectedIcons = resources.obtainTypedArray(R.array.selectedMenuItem) // selected icons
        recyclerSelectionInterface = this // recycler menu interface
        menuAdapter =
                NavMenuAdapter(menuList, recyclerSelectionInterface as ICastNavigationActivity, this, defaultIcons, selectedIcons) // adapter setup

        // set recyclerview
        navMenuList?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false)
        navMenuList?.setHasFixedSize(true)
        navMenuList?.adapter = menuAdapter

    }

    // Clears every flag and then turns on the flag at selectedPosition, so exactly one entry is
    // highlighted. For example, selecting 3 leaves only Export Logs true. An index outside 0..4
    // throws.
    private fun updateNavigationDrawerData(selectedPosition: Int){
        for (j in menuList.indices) { // clear selection in menu list
            menuList[j].selectedFlag = false
        }
        // update selected position value
        if (menuList[selectedPosition].selectedFlag) {
            menuList[selectedPosition].selectedFlag = false
        } else {
            menuList[selectedPosition].selectedFlag = true
        }
        // menu adapter update
        menuAdapter?.notifyDataSetChanged()
    }

    // Resets the nav, back and close icons first, then applies the state for the matching tag,
    // compared ignoring case; an unknown tag gets only that reset. Each known branch also sets the
    // drawer highlight: device list 0, user settings and monitor 1, help and data logs 2.
    @Suppress("NAME_SHADOWING")
    private fun setUpToolbar(fragmentTag: String) {
        // unselect all cases
        toolbar.navigationIcon = null
        imgNav.visibility = View.VISIBLE
        imgBack.visibility = View.GONE
        imgClose.visibility = View.GONE

        when {
            // The device branch also empties the search field and removes its focus, so returning
            // to the list never shows an old query.
            fragmentTag.equals(Constants.INSTANCE.deviceFragmentTag, true) -> { //Device Fragment is visible
                activityHeader.text = getString(R.string.device_fragment_header) // set activity header
                activityHeader.visibility = View.VISIBLE
                imgNotify.visibility = View.VISIBLE
                txtCount.visibility = View.GONE
                txtSearch.visibility = View.GONE
                imgSearch.visibility = View.VISIBLE
                imgNotification.visibility = View.VISIBLE
                imgUserSettingEdit.visibility = View.GONE

                // update menu selection
                updateNavigationDrawerData(0)

                // clearing search
                txtSearch.setQuery("",false)
                txtSearch.clearFocus()
            }
            fragmentTag.equals(Constants.INSTANCE.userSettingFragmentTag, true) -> { //User Setting Fragment is visible
                activityHeader.text = getString(R.string.header_user_settings) // set activity header
                imgNotify.visibility = View.GONE
                txtCount.visibility = View.GONE
                txtSearch.visibility = View.GONE
                imgSearch.visibility = View.GONE
                imgNotification.visibility = View.GONE
                imgUserSettingEdit.setImageDrawable(ContextCompat.getDrawable(this@ICastNavigationActivity,R.drawable.img_white_edit))
                imgUserSettingEdit.visibility = View.GONE

                // update menu selection
                updateNavigationDrawerData(1)
            }
            fragmentTag.equals(Constants.INSTANCE.monitorFragmentTag, true) -> { //Monitor Fragment is visible
                activityHeader.text = getString(R.string.header_monitor) // set activity header
                imgNotify.visibility = View.VISIBLE
                txtCount.visibility = View.GONE // hiding count
                txtSearch.visibility = View.GONE
                imgSearch.visibility = View.GONE
                imgUserSettingEdit.visibility = View.GONE

                // update menu selection
                updateNavigationDrawerData(1)
            }
            fragmentTag.equals(Constants.INSTANCE.helpFragmentTag, true) -> { //Help Fragment is visible
                activityHeader.text = getString(R.string.header_help) // set activity header
                imgNotify.visibility = View.VISIBLE
                txtCount.visibility = View.GONE
                txtSearch.visibility = View.GONE
                imgSearch.visibility = View.GONE
                imgUserSettingEdit.visibility = View.GONE

                // update menu selection
                updateNavigationDrawerData(2)
            }
            fragmentTag.equals(Constants.INSTANCE.dataLogsAction, true) -> { //Data Logs Fragment is visible
                activityHeader.text = "Data Logs" // set activity header
                imgNotify.visibility = View.GONE
                txtCount.visibility = View.GONE
                txtSearch.visibility = View.GONE
                imgSearch.visibility = View.GONE
                imgNotification.visibility = View.GONE
                imgUserSettingEdit.visibility = View.GONE

                // update menu selection
                updateNavigationDrawerData(2)
            }
        }
    }

    // Only queries longer than two characters reach the device list; for example "abc" filters but
    // "ab" does nothing. Returning false lets SearchView run its default submit handling.
    override fun onQueryTextSubmit(query: String?): Boolean {
        // check if length of search string is greater than 2
        if (query != null && query.length > 2) {

            // call filter method
            val deviceListFrag = supportFragmentManager.findFragmentByTag(Constants.INSTANCE.deviceFragmentTag) as DeviceListFragment
            deviceListFrag.filterData(query)

        }
        return false
    }

    // Filtering happens only on submit, so typing alone changes nothing.
    override fun onQueryTextChange(newText: String?): Boolean {
        return false
    }

    // Drawer entries arrive through selectedItemPosition rather than this NavigationView callback,
    // which always reports the item as not handled.
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        return false
    }

}
