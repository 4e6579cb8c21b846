/*
 * Shows a paged list of devices with All, Online and Offline tabs, count labels, pull-to-refresh,
 * search and an add-device button. Loading runs as a chain of presenter callbacks: onResume or
 * onRefresh asks for permissions, showPermissions asks for the notification count,
 * showNotificationCount asks for device counts, and showCounts asks for the first page, which
 * arrives in showDevices. The scroll listener and showDevices share the paging fields (nextUrl,
 * isPageLoadCalled, isLoadingPage, currentPage, pageStart). Those fields decide whether a response
 * replaces the list or is appended to it, and setDefaultPaginationValues puts them back to page
 * one. The status and name fields go into every list request, so a tab or search change only needs
 * those two fields set and a first-page reload.
 */
package app.deviceinfo

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import app.adapters.DeviceListAdapter
import app.adapters.EmptyRecyclerAdapter
import app.net.api.Constants
import app.net.api.EndlessScrollListener
import app.net.api.ErrorLogger
import app.net.api.ApiConfig.LaunchState
import app.net.api.LoadingDialog
import app.net.api.KeystoreSharedPref
import app.net.api.NetworkUtils
import app.device.list.DeviceInfoView
import app.device.list.DeviceListPresenter
import app.devicecount.DeviceCountPresenter
import app.devicecount.DeviceCountView
import app.interfaces.RecyclerSelectionInterface
import app.interfaces.ToolbarHandlerCallback
import app.mvp.permission.GetPermissionPresenter
import app.mvp.permission.PermissionView
import app.ui.ids.ViewIds
import com.google.gson.Gson
import com.renviza.shorelineioticast.Activities.AddDeviceActivity
import com.renviza.shorelineioticast.Activities.DeviceInfoActivity
import com.renviza.shorelineioticast.Activities.ICastNavigationActivity
import com.renviza.shorelineioticast.DataClass.RBACModel
import com.renviza.shorelineioticast.DataClass.device_info.DeviceData
import com.renviza.shorelineioticast.DataClass.device_info.DeviceModel
import com.renviza.shorelineioticast.DataClass.device_info.DeviceResult
import com.renviza.shorelineioticast.custom_views.TVRobotoRegular
import com.renviza.stridepocketportal.R

/**
 * Acts as the view for three presenters. Each request path ends in hideProgress, which closes the
 * shared loading dialog and the swipe spinner.
 */
class DeviceListFragment : BaseFragment(), RecyclerSelectionInterface, DeviceInfoView, NetworkUtils.DialogCallback,
        View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, DeviceCountView, PermissionView {

    /**
     * The list handed to the adapter when setRecyclerView builds it. It is replaced by a new list
     * on each first page and on each paging reset, and it must be non-null wherever it is used
     * with !!.
     */
    private var deviceModels: ArrayList<DeviceModel>? = null
    /**
     * Set in setOnClickListener. onResume and onRefresh use it with !!, so setOnClickListener must
     * have run first, which onActivityCreated ensures.
     */
    private var navigationActivity: ToolbarHandlerCallback? = null
    private var deviceListPresenter: DeviceListPresenter? = null
    private var deviceCountPresenter: DeviceCountPresenter? = null
    private var deviceAdapter: DeviceListAdapter? = null
    private var emptyRecyclerAdapter: EmptyRecyclerAdapter? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    private var getPermissionPresenter: GetPermissionPresenter? = null
    /**
     * These three counts are set by showCounts and zeroed by showNoDevices and by count failures.
     * updateCountLabels renders them.
     */
    var onlineCount = 0
    var offlineCount = 0
    var allCount = 0
    /**
     * Set to "" for All, "1" for Online and "0" for Offline by the tab clicks and filterData, and
     * passed to every getDeviceList2 call.
     */
    var status = ""
    /**
     * Search text sent as the name argument of each list request. It is cleared by searches that
     * reset with true and by clearSearchAndCallDefault.
     */
    var name = ""
    /**
     * True while a next page is being fetched. The scroll listener reads it through
     * isLoadingPageFlag so it does not ask again. It is cleared when the page arrives, when the
     * request fails, or when there is no network.
     */
    private var isLoadingPage = false
    /**
     * Set only by loadMoreItems and cleared by setDefaultPaginationValues. The scroll listener
     * reads it through isThisLastPageFlag.
     */
    private var isThisLastPage = false
    /**
     * Counts the pages requested by scrolling. It starts at 1 and is reset by
     * setDefaultPaginationValues.
     */
    private var currentPage = 1
    /**
     * Chooses the mode of showDevices (append when true, rebuild when false) and the branch taken
     * in onFailureResponse.
     */
    private var isPageLoadCalled = false
    /**
     * Both totalPages and pageStart start at 1. Each loadMoreItems call adds one to both pageStart
     * and currentPage, so from a reset they stay equal (1,1 then 2,2).
     */
    private var totalPages = 1
    private var pageStart = totalPages
    /**
     * Next-page link from the last device response, or "" when the response has none. It is sent
     * for scroll pages, while first-page requests send "".
     */
    var nextUrl = ""
    /**
     * filterData reads this value so that a search keeps the status of the tab currently selected.
     */
    private var activeFilter = 1 // 1-all 2-online 3-offline

    /**
     * Builds a new adapter over deviceModels and a new layout manager on every call and attaches
     * them to the list. Called with an empty list from onActivityCreated and again by showDevices
     * for each non-empty first page.
     */
    private fun setRecyclerView() {
        deviceAdapter = DeviceListAdapter(deviceModels!!, this, requireContext(), this)
        linearLayoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        val rvDeviceList = requireView().findViewById<RecyclerView>(ViewIds.rvDeviceList)
        rvDeviceList?.layoutManager = linearLayoutManager
        rvDeviceList?.setHasFixedSize(true)
        rvDeviceList?.adapter = deviceAdapter
        // One paging listener at a time: each new first page brings its own.
        rvDeviceList.clearOnScrollListeners()
        // The listener asks the fragment's flags rather than keeping its own, so paging state
        // lives on after the listener is replaced.
        rvDeviceList.addOnScrollListener(object : EndlessScrollListener(linearLayoutManager!!) {
            override fun isLoading(): Boolean {
                return isLoadingPageFlag()
            }

            override fun isLastPage(): Boolean {
                return isThisLastPageFlag()
            }

            override fun loadMoreItems() {
                // With an empty nextUrl the call changes nothing and no request is made, which is
                // how paging stops after the last page.
                if (nextUrl.isNotEmpty()) {
                    try {
                        if (pageStart > currentPage) {
                            setThisLastPage(true)
                        } else {
                            if (nextUrl.isEmpty()) {
                                setThisLastPage(true)
                            } else {
                                // The footer shown here is removed by showDevices, by
                                // onFailureResponse, or by loadDevices when there is no network.
                                deviceAdapter!!.addLoadingFooter()
                            }
                        }
                    } catch (e: Exception) {
                        // An exception in the footer logic is only logged; the page is still
                        // requested below.
                        ErrorLogger.logError(requireContext(), "loadMoreItems()", e.message, e.stackTraceToString(), "FragmentDeviceList")
                    }
                    // The flags are set before loadDevices so that the response, handled in
                    // showDevices, finds isPageLoadCalled true and appends.
                    currentPage += 1
                    // Setting this makes the next showDevices append to the list instead of
                    // replacing it.
                    setPageLoadCalled(true)
                    // While this is true the listener does not fire again. It stops a quick scroll
                    // from requesting the same page twice.
                    setLoadingPage(true)
                    pageStart = pageStart + 1
                    loadDevices()
                }
            }
        })
    }

    /**
     * Registers the fragment for the three tab clicks, the add button and swipe refresh. The cast
     * on the navigation activity throws if the host activity is of another type.
     */
    private fun setOnClickListener() {
        requireView().findViewById<TVRobotoRegular>(ViewIds.txtAllDevice).setOnClickListener(this)
        requireView().findViewById<TVRobotoRegular>(ViewIds.txtOnline).setOnClickListener(this)
        requireView().findViewById<TVRobotoRegular>(ViewIds.txtOffline).setOnClickListener(this)
        requireView().findViewById<Button>(ViewIds.btnAddDevice).setOnClickListener(this)
        navigationActivity = activity as ICastNavigationActivity
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeContainer).setOnRefreshListener(this)

        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeContainer).setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Starts the load chain each time the fragment resumes, so returning from another screen
     * refetches permissions, counts and the first page.
     */
    override fun onResume() {
        super.onResume()
        try {
            // An exception anywhere in this block, including a null navigationActivity, is caught
            // and logged instead of being thrown.
            navigationActivity!!.setToolbarAsPerFragment(Constants.INSTANCE.deviceFragmentTag)

            // Nothing is loaded unless a user is signed in (an access token is stored).
            if (KeystoreSharedPref.getInstance(requireContext()).getString(Constants.INSTANCE.spAccessTokenKey).isNotEmpty()) {
                if (NetworkUtils.isNetworkAvailable(requireContext())) {
                    // Cleared so the first showDevices after resume rebuilds the list rather
                    // than appending to the old one.
                    isPageLoadCalled = false
                    // This dialog stays up through the permission, notification-count, count and
                    // list requests. The last of those to finish closes it through hideProgress.
                    LoadingDialog.getInstance().show(requireContext(), getString(R.string.progress_msg), false)
                    getPermissionPresenter?.getPermissionData(requireContext(), "")
                } else {
                    // Offline, only the message is shown and no request is made.
                    showEmptyMessage(getString(R.string.no_internet))
                }
            }
        } catch (ex: Exception) {
            ErrorLogger.logError(requireContext(), "onResume()", ex.message, ex.stackTraceToString(), "FragmentDeviceList")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_device_list, container, false)
    }

    override fun onNo(errorCode: Int) {}

    override fun onOk(errorCode: Int) {}

    override fun onYes(errorCode: Int) {}

    override fun selectedItemPosition(position: Int) {}

    /**
     * Called by the count presenter. The parameters come in the order all, offline, online, which
     * differs from the order of the labels.
     */
    override fun showCounts(all: Int, offline: Int, online: Int) {
        allCount = 0
        onlineCount = 0
        offlineCount = 0
        allCount = all
        onlineCount = online
        offlineCount = offline
        updateCountLabels()
        // No loading dialog is opened here because the one shown earlier in the chain is still up;
        // hideProgress in showDevices closes it.
        callDeviceListWithoutLoader()
    }

    /**
     * Reached when a list item is selected, since the adapter was given this fragment. The device
     * opens only when the view-details permission is held and there is a network. The model is
     * passed to the next screen as Gson JSON under the profileDataTitle key.
     */
    override fun showDeviceModel(position: Int, deviceModel: DeviceModel) {
        if (LaunchState.hasPermission(Constants.INSTANCE.deviceViewDetailsPermission)) {
            val gson = Gson()
            if (NetworkUtils.isNetworkAvailable(requireContext())) {
                try {
                    val intent = Intent(activity, DeviceInfoActivity::class.java)
                    intent.putExtra(Constants.INSTANCE.profileDataTitle, gson.toJson(deviceModel))
                    startActivity(intent)

                } catch (ex: Exception) {
                    NetworkUtils.showToast(requireContext(), ex.message)
                    ErrorLogger.logError(requireContext(), "deviceListItemSelected()", ex.message, ex.stackTraceToString(), "FragmentDeviceList")
                }
            } else {
                // Without a network the list itself is replaced by the no-internet message.
                showEmptyMessage(getString(R.string.no_internet))
                hideProgress()
            }
        } else {
            NetworkUtils.showToast(requireContext(), getString(R.string.device_view_detail_permission_denied))
        }
    }

    /**
     * Clears paging state and the search name, then restarts the chain at permissions. No loading
     * dialog is shown because the swipe spinner is already running, and hideProgress stops it.
     * Exceptions here are swallowed.
     */
    override fun onRefresh() {
        try {
            navigationActivity!!.setToolbarAsPerFragment(Constants.INSTANCE.deviceFragmentTag)
            if (NetworkUtils.isNetworkAvailable(requireContext())) {
                setDefaultPaginationValues(true)
                deviceModels!!.clear()
                getPermissionPresenter!!.getPermissionData(requireContext(), "")
            } else {
                hideProgress()
                showEmptyMessage(getString(R.string.no_internet))
            }
        } catch (ex: Exception) {

        }
    }

    /**
     * Second step of the chain. The add button appears only when the add permission is held, the
     * drawer gets the user's role, and the notification count is requested next.
     */
    override fun showPermissions(rbacModel: RBACModel) {
        requireView().findViewById<Button>(ViewIds.btnAddDevice).visibility = if (LaunchState.hasPermission(Constants.INSTANCE.deviceAddPermission)) View.VISIBLE else View.GONE
        navigationActivity!!.setUserRoleToDrawer(LaunchState.getUserRole())
        if (NetworkUtils.isNetworkAvailable(requireContext())) {
            deviceListPresenter?.getNotificationCount2(requireContext())
        } else {
            showEmptyMessage(getString(R.string.no_internet))
            hideProgress()
        }
    }

    /**
     * In append mode (after a scroll), the next link is taken from data, which must then be
     * non-null, the footer is dropped and the results are added to the adapter. In rebuild mode a
     * new list is made: if it is non-empty the recycler is rebuilt, and if it is empty or null the
     * empty message is shown. Both modes end by closing the progress.
     */
    override fun showDevices(data: DeviceResult?) {
        if (isPageLoadCalled == true) {
            nextUrl = data!!.next ?: ""
            deviceAdapter!!.removeLoadingFooter()
            isLoadingPage = false
            deviceAdapter!!.addAll(data.results)
        } else {
            // The callers have already reset paging, so this rebuild starts from an empty list.
            deviceModels = ArrayList()

            if (data != null && data.results != null && data.results.size > 0) {
                // Store the first device as the global device data
                LaunchState.setDeviceData(DeviceData())
                LaunchState.getDeviceData().name = data.results[0].name
                LaunchState.getDeviceData().uuid = data.results[0].uuid
                nextUrl = data.next ?: ""
                deviceModels!!.addAll(data.results)
                setRecyclerView()
                showListViews()

                updateCountLabels()
            } else {
                showEmptyMessage(getString(R.string.no_device_is_registered))
            }
        }
        hideProgress()

    }


    /**
     * Zeroes the counts and shows the no-device message in place of the list.
     */
    override fun showNoDevices() {
        allCount = 0
        onlineCount = 0
        offlineCount = 0
        hideProgress()
        updateCountLabels()
        showEmptyMessage(resources.getString(R.string.no_device_is_registered))
    }

    /**
     * A generic success callback that only closes the progress.
     */
    override fun onSuccessResponse(data: Any, url: String) {
        hideProgress()
    }

    /**
     * Picks the failing request by comparing url, ignoring case, with string resources. The first
     * matching branch wins, so the paging case must stay above the plain device-list case. Other
     * urls only close the progress, and any exception is logged.
     */
    override fun onFailureResponse(message: String, url: String) {
        try {
            hideProgress()

            when {

                // A next page that fails keeps the devices already listed.
                url.equals(getString(R.string.url_get_devices_all), true) && isPageLoadCalled -> {
                    deviceAdapter!!.removeLoadingFooter()
                    isLoadingPage = false
                }
                url.equals(getString(R.string.url_get_devices_all), true) -> {
                    showEmptyMessage(message)
                }
                // The chain stops here because the device counts are not requested. The counts are
                // zeroed and the message is shown both as a toast and in the list.
                url.equals(resources.getString(R.string.url_notification_count), true) -> {
                    NetworkUtils.showToast(requireContext(), message)
                    onlineCount = 0
                    offlineCount = 0
                    allCount = 0
                    showEmptyMessage(message)
                    updateCountLabels()
                }
                // A failure of the count step also zeroes the labels and shows a generic message
                // in the list.
                url.equals(resources.getString(R.string.url_get_device_count), true) -> {
                    onlineCount = 0
                    offlineCount = 0
                    allCount = 0
                    showEmptyMessage(getString(R.string.something_wrong))
                    updateCountLabels()
                }
                // A failure to fetch permissions shows only a toast, so the list stays as it was.
                url.equals(getString(R.string.url_get_permission), true) -> {
                    NetworkUtils.showToast(requireContext(), getString(R.string.something_wrong))

                }
            }
        } catch (ex: Exception) {
            ErrorLogger.logError(requireContext(), "onFailureResponse()", ex.message, ex.stackTraceToString(), "FragmentDeviceList")
        }
    }


    /**
     * Creates the presenters before onResume starts the chain. It fills deviceModels before
     * setRecyclerView, which needs it non-null, and runs setOnClickListener, which sets
     * navigationActivity.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        deviceListPresenter = DeviceListPresenter(this)
        deviceCountPresenter = DeviceCountPresenter(requireContext(), this)
        getPermissionPresenter = GetPermissionPresenter(requireContext(), this)
        deviceModels = ArrayList()
        setRecyclerView()
        setOnClickListener()
        NetworkUtils.hideKeyboard(activity)

    }

    /**
     * Makes the tabs, swipe container and list visible again after an empty message.
     */
    private fun showListViews() {
        requireView().findViewById<TVRobotoRegular>(ViewIds.txtAllDevice).visibility = View.VISIBLE
        requireView().findViewById<TVRobotoRegular>(ViewIds.txtOffline).visibility = View.VISIBLE
        requireView().findViewById<TVRobotoRegular>(ViewIds.txtOnline).visibility = View.VISIBLE
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeContainer).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(ViewIds.rvDeviceList).visibility = View.VISIBLE
    }

    /**
     * With counts 5, 3 and 2 the labels read "5 All", "3 Online" and "2 Offline".
     */
    private fun updateCountLabels() {
        requireView().findViewById<TVRobotoRegular>(ViewIds.txtAllDevice).text = allCount.toString() + " All"
        requireView().findViewById<TVRobotoRegular>(ViewIds.txtOnline).text = onlineCount.toString() + " Online"
        requireView().findViewById<TVRobotoRegular>(ViewIds.txtOffline).text = offlineCount.toString() + " Offline"

    }

    /**
     * Swaps the list adapter for an EmptyRecyclerAdapter holding the single message. The scroll
     * listener attached by setRecyclerView stays on the list.
     */
    private fun showEmptyMessage(message: String) {
        updateCountLabels()
        val messages = arrayListOf<String>()
        messages.add(message)
        // Without a context only the labels are updated and the list is left as it is.
        if (context == null) {
            return
        }
        emptyRecyclerAdapter = EmptyRecyclerAdapter(messages, requireContext(), true)
        requireView().findViewById<RecyclerView>(ViewIds.rvDeviceList)?.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        linearLayoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(ViewIds.rvDeviceList)?.setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(ViewIds.rvDeviceList)?.adapter = emptyRecyclerAdapter
        requireView().findViewById<TVRobotoRegular>(ViewIds.txtAllDevice).visibility = View.VISIBLE
        requireView().findViewById<TVRobotoRegular>(ViewIds.txtOffline).visibility = View.VISIBLE
        requireView().findViewById<TVRobotoRegular>(ViewIds.txtOnline).visibility = View.VISIBLE
    }

    /**
     * A tab click resets paging but keeps the search name, sets the tab's status, reloads through
     * the notification-count step so the counts refresh too, and then restyles the tabs.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.txtAllDevice -> {
                setDefaultPaginationValues(false)
                status = ""
                activeFilter = 1
                reloadDeviceList()
                selectAllTab()
            }
            R.id.txtOnline -> {
                setDefaultPaginationValues(false)
                status = "1"
                activeFilter = 2
                reloadDeviceList()
                selectOnlineTab()
            }
            R.id.txtOffline -> {
                setDefaultPaginationValues(false)
                status = "0"
                activeFilter = 3
                reloadDeviceList()
                selectOfflineTab()
            }
            // The permission is checked again here even though showPermissions hides the button
            // without it.
            R.id.btnAddDevice -> {
                if (LaunchState.hasPermission(Constants.INSTANCE.deviceAddPermission)) {
                    startActivity(Intent(activity, AddDeviceActivity::class.java))
                } else {
                    NetworkUtils.showToast(requireContext(), getString(R.string.add_device_permission_denied))

                }

            }
        }
        // The keyboard is hidden after every click, including clicks on unhandled views.
        NetworkUtils.hideKeyboard(activity)
    }


    /**
     * If there is no connection, no page is asked for and the loading footer goes again.
     */
    private fun loadDevices() {
        if (NetworkUtils.isNetworkAvailable(requireContext())) {
            if (LaunchState.hasPermission(Constants.INSTANCE.deviceViewPermission)) {
                // Unlike the first-page calls, this passes false and the stored nextUrl, with the
                // same page-size constant.
                deviceListPresenter?.getDeviceList2(requireContext(), status, name, false, nextUrl, Constants.INSTANCE.numberTen)
            } else {
                // Without the view permission the whole list is replaced by the denial message.
                showEmptyMessage(getString(R.string.device_list_permission_denied))
                hideProgress()
            }
        } else {
            deviceAdapter!!.removeLoadingFooter()
            isLoadingPage = false
        }
    }

    /**
     * Third step of the chain. A count of "3" updates the badge and requests device counts. A
     * count of "0" skips the badge but still requests counts. An empty count ends the chain with
     * only hideProgress, so no list is loaded.
     */
    override fun showNotificationCount(count: String) {
        if (count.isNotEmpty()) {
            try {
                if (!count.equals("0", true)) {
                    navigationActivity?.updateNotificationCount(count)
                }
            } catch (ex: Exception) {
                ErrorLogger.logError(requireContext(), "getNotificationCountData()", ex.message, ex.stackTraceToString(), "FragmentDeviceList")
            }

            if (NetworkUtils.isNetworkAvailable(requireContext())) {
                deviceCountPresenter!!.getCount(requireContext())
            } else {
                hideProgress()
                showEmptyMessage(getString(R.string.no_internet))
            }
        } else {
            hideProgress()
        }
    }

    /**
     * Ends the chain on a permission failure and shows the error where the list was.
     */
    override fun showPermissionError(errorMessage: String) {
        try {
            LoadingDialog.getInstance().dismiss()
            hideProgress()
            showEmptyMessage(errorMessage)
        } catch (ex: Exception) {
            ErrorLogger.logError(requireContext(), "onPermissionFailed()", ex.message, ex.stackTraceToString(), "FragmentDeviceList")
        }

    }

    /**
     * Puts paging back to page 1 with no next link, so the next showDevices is treated as a
     * first page. Only when isForSearching is true is the search name cleared as well.
     */
    fun setDefaultPaginationValues(isForSearching: Boolean) {
        currentPage = 1
        // totalPages goes back to 1 and pageStart copies it, so both paging counters restart equal
        // to currentPage.
        totalPages = 1
        pageStart = totalPages
        isLoadingPage = false
        isPageLoadCalled = false
        isThisLastPage = false
        nextUrl = ""
        if (isForSearching)
            name = ""
        deviceModels = ArrayList()
    }

    /**
     * This setter and the next two are used by the scroll listener to change the paging flags.
     */
    fun setLoadingPage(isLoading: Boolean) {
        isLoadingPage = isLoading
    }

    fun setPageLoadCalled(param: Boolean) {
        isPageLoadCalled = param
    }

    fun setThisLastPage(param: Boolean) {
        isThisLastPage = param
    }

    /**
     * Requests the first page with its own loading dialog. The dialog is dismissed before it is
     * shown so that only one is up. The network is checked before the permission.
     */
    fun callDeviceList() {
        if (NetworkUtils.isNetworkAvailable(requireContext())) {
            if (LaunchState.hasPermission(Constants.INSTANCE.deviceViewPermission)) {
                LoadingDialog.getInstance().dismiss()
                LoadingDialog.getInstance().show(requireContext(), getString(R.string.progress_msg), false)
                deviceListPresenter?.getDeviceList2(requireContext(), status, name, true, "", Constants.INSTANCE.numberTen)
            } else {
                showEmptyMessage(getString(R.string.device_list_permission_denied))
                hideProgress()
            }
        } else {
            showEmptyMessage(getString(R.string.no_internet))
            hideProgress()
        }
    }

    /**
     * The same first-page request without a dialog, for use inside the chain where the dialog is
     * already open. The permission is checked before the network, the reverse of callDeviceList.
     */
    fun callDeviceListWithoutLoader() {
        if (LaunchState.hasPermission(Constants.INSTANCE.deviceViewPermission)) {
            if (NetworkUtils.isNetworkAvailable(requireContext())) {
                deviceListPresenter?.getDeviceList2(requireContext(), status, name, true, "", Constants.INSTANCE.numberTen)
            } else {
                showEmptyMessage(getString(R.string.no_internet))
                hideProgress()
            }
        } else {
            showEmptyMessage(getString(R.string.device_list_permission_denied))
            hideProgress()
        }
    }

    /**
     * Restarts the chain from the notification-count step, so both the counts and the list are
     * refreshed under a loading dialog.
     */
    fun reloadDeviceList() {
        if (NetworkUtils.isNetworkAvailable(requireContext())) {
            LoadingDialog.getInstance().dismiss()
            LoadingDialog.getInstance().show(requireContext(), getString(R.string.progress_msg), false)
            deviceModels!!.clear()
            deviceListPresenter?.getNotificationCount2(requireContext())
        } else {
            hideProgress()
            showEmptyMessage(getString(R.string.no_internet))
        }
    }

    fun clearSearchAndCallDefault() {
        // Paging starts again from the first page, on the All tab.
        setDefaultPaginationValues(true)
        activeFilter = 1
        nextUrl = ""
        status = ""
        name = ""
        // Goes straight to the first page without fetching counts, so the labels keep the last
        // counts.
        callDeviceList()
        selectAllTab()
        updateCountLabels()
    }

    /**
     * The selected tab gets white text on a filled background; the other two get blue text on
     * their border drawables. The online and offline versions below follow the same pattern.
     */
    fun selectAllTab() {
        updateCountLabels()
        requireView().findViewById<TVRobotoRegular>(ViewIds.txtAllDevice).setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
        requireView().findViewById<TVRobotoRegular>(ViewIds.txtAllDevice).setBackgroundResource(R.drawable.left_rounded_corner_filled)
        requireView().findViewById<TVRobotoRegular>(ViewIds.txtOnline).setTextColor(ContextCompat.getColor(requireContext(), R.color.blue_color))
        requireView().findViewById<TVRobotoRegular>(ViewIds.txtOnline).setBackgroundResource(R.drawable.rectangle_blue_border)
        requireView().findViewById<TVRobotoRegular>(ViewIds.txtOffline).setTextColor(ContextCompat.getColor(requireContext(), R.color.blue_color))
        requireView().findViewById<TVRobotoRegular>(ViewIds.txtOffline).setBackgroundResource(R.drawable.right_rounded_corner)
    }

    private fun selectOnlineTab() {
        updateCountLabels()
        requireView().findViewById<TVRobotoRegular>(ViewIds.txtAllDevice).setTextColor(ContextCompat.getColor(requireContext(), R.color.blue_color))
        requireView().findViewById<TVRobotoRegular>(ViewIds.txtAllDevice).setBackgroundResource(R.drawable.left_rounded_corner)
        requireView().findViewById<TVRobotoRegular>(ViewIds.txtOnline).setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
        requireView().findViewById<TVRobotoRegular>(ViewIds.txtOnline).setBackgroundResource(R.drawable.rectangle_blue_border_filled)
        requireView().findViewById<TVRobotoRegular>(ViewIds.txtOffline).setTextColor(ContextCompat.getColor(requireContext(), R.color.blue_color))
        requireView().findViewById<TVRobotoRegular>(ViewIds.txtOffline).setBackgroundResource(R.drawable.right_rounded_corner)
    }

    private fun selectOfflineTab() {
        updateCountLabels()
        requireView().findViewById<TVRobotoRegular>(ViewIds.txtAllDevice).setTextColor(ContextCompat.getColor(requireContext(), R.color.blue_color))
        requireView().findViewById<TVRobotoRegular>(ViewIds.txtAllDevice).setBackgroundResource(R.drawable.left_rounded_corner)
        requireView().findViewById<TVRobotoRegular>(ViewIds.txtOnline).setTextColor(ContextCompat.getColor(requireContext(), R.color.blue_color))
        requireView().findViewById<TVRobotoRegular>(ViewIds.txtOnline).setBackgroundResource(R.drawable.rectangle_blue_border)
        requireView().findViewById<TVRobotoRegular>(ViewIds.txtOffline).setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
        requireView().findViewById<TVRobotoRegular>(ViewIds.txtOffline).setBackgroundResource(R.drawable.right_rounded_corner_filled)
    }

    /**
     * Closes the loading dialog and stops the swipe spinner. The view is looked up through the
     * nullable view property, so the spinner is left alone once the view is gone.
     */
    fun hideProgress() {

        LoadingDialog.getInstance().dismiss()
        if (view?.findViewById<SwipeRefreshLayout>(ViewIds.swipeContainer) != null) {
            if (requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeContainer).isRefreshing) {
                requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeContainer).isRefreshing = false
            }
        }
    }

    /**
     * Searches within the current tab. Paging is reset without clearing the name, then the name is
     * set to searchText and the first page is loaded directly without refreshing the counts. An
     * activeFilter outside 1 to 3 leaves only the reset.
     */
    fun filterData(searchText: String) {
        try {
            setDefaultPaginationValues(false)
            when (activeFilter) {
                1 -> {
                    nextUrl = ""
                    status = ""
                    name = searchText
                    callDeviceList()
                    selectAllTab()
                }
                2 -> {
                    nextUrl = ""
                    status = "1"
                    name = searchText
                    callDeviceList()
                    selectOnlineTab()
                }
                3 -> {
                    nextUrl = ""
                    status = "0"
                    name = searchText
                    callDeviceList()
                    selectOfflineTab()
                }
            }
        } catch (ex: Exception) {
            NetworkUtils.appendInfoLog(ex.message)
            ErrorLogger.logError(requireContext(), "filterData()", ex.message, ex.stackTraceToString(), "FragmentDeviceList")
        }
    }

    /**
     * Read by the scroll listener before it loads more.
     */
    fun isLoadingPageFlag(): Boolean {
        return isLoadingPage
    }

    /**
     * Read by the scroll listener to know when to stop asking for pages.
     */
    fun isThisLastPageFlag(): Boolean {
        return isThisLastPage
    }
}
