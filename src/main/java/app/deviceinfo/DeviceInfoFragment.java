/*
 * Shows the point configurations of the profile attached to one device as a list, fills them with
 * polled recent sensor values, and sends point changes back. onActivityCreated builds three
 * presenters with this fragment as their view, reads the device from JSON arguments and binds the
 * list. onResume requests the profile. showPointConfigs fills the list and requests recent data,
 * and onRecentDataLoaded merges the values by sensor id and starts a five-second timer that
 * repeats that request. Editing a point pauses the timer until showStatusDetail restarts it.
 * Several boolean fields decide when startTimer and stopTimer act. Error states swap the list for
 * a no-data image, text and retry button.
 */
package app.deviceinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;

import app.ui.ids.ViewIds;
import app.adapters.ProfileDetailDataAdapter;
import app.net.api.Constants;
import app.net.api.LoadingDialog;
import app.net.api.NetworkUtils;
import app.interfaces.RecyclerSelectionInterface;
import app.mvp.device.search.DeviceSearchView;
import app.mvp.device.search.SnapshotPresenter;
import app.pointconfig.view.PointConfigView;
import app.pointconfig.view.ProfileDetailsPresenter;
import app.recentdata.RecentDataCallback;
import app.recentdata.RecentDataPresenter;

import com.google.gson.Gson;
import com.renviza.shorelineioticast.Activities.LiveChartsActivity;
import com.renviza.shorelineioticast.DataClass.device_info.DeviceModel;
import com.renviza.shorelineioticast.DataClass.device_info.PointConfig;
import com.renviza.shorelineioticast.DataClass.device_info.RecentData;
import com.renviza.shorelineioticast.custom_views.TVRobotoRegular;
import com.renviza.stridepocketportal.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.text.StringsKt;

public final class DeviceInfoFragment extends BaseFragment
        implements PointConfigView, RecyclerSelectionInterface, RecentDataCallback,
        DeviceSearchView, View.OnClickListener, View.OnTouchListener {
    /**
     * Only one Timer is kept. startTimer cancels the old one before replacing it, and stopTimer
     * sets both fields back to null.
     */
    private Timer timer;
    private TimerTask timerTask;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Set when a request for the device-list URL fails and cleared when recent data arrives. While
     * it is set, stopTimer cancels the timer even if polling was never started.
     */
    private boolean deviceProfileCalled;
    /**
     * Set to true in onResume and never cleared. setUserVisibleHint ignores hides that happen
     * before it is set.
     */
    private boolean isOnCrateCalled;
    /**
     * Set when the first recent-data response starts polling. Because it is never cleared,
     * stopTimer acts on every call after that.
     */
    private boolean isTimerStart;
    private ProfileDetailsPresenter profilePresenter;
    private SnapshotPresenter snapshotPresenter;
    private RecentDataPresenter recentDataPresenter;
    private DeviceModel deviceModel;
    private ProfileDetailDataAdapter dataAdapter;
    private ArrayList<PointConfig> pointList;
    private ArrayList<RecentData> recentDataList;
    /**
     * Set by the first hide seen in setUserVisibleHint after onResume. It is never cleared, so
     * from then on every visible hint restarts polling.
     */
    private boolean isSettingPageCalled;
    /**
     * Set to true in showPointConfigs. Until then, setUserVisibleHint leaves the timer alone.
     */
    private boolean isFailureResponseForSnapshot;
    /**
     * View-id to View map filled by _$_findCachedViewById and emptied in onDestroyView.
     */
    private HashMap _$_findViewCache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without being attached (false); the fragment manager adds it to the
        // container.
        return inflater.inflate(R.layout.fragment_device_info, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Each getContext check throws if the fragment is not attached. Each presenter gets this
        // fragment as the target of its callbacks.
        super.onActivityCreated(savedInstanceState);
        Context context = this.getContext();
        if (context == null) {
            throw new NullPointerException();
        }

        this.profilePresenter = new ProfileDetailsPresenter(context, this);
        context = this.getContext();
        if (context == null) {
            throw new NullPointerException();
        }

        this.recentDataPresenter = new RecentDataPresenter(context, this);
        context = this.getContext();
        if (context == null) {
            throw new NullPointerException();
        }

        this.snapshotPresenter = new SnapshotPresenter(context, this);
        // The order matters. pointList must exist before setupRecyclerView, which throws on a null
        // list and hands that same list instance to the adapter.
        this.parseDeviceFromArguments();
        this.setClickListeners();
        this.pointList = new ArrayList<>();
        this.recentDataList = new ArrayList<>();
        this.setupRecyclerView();
    }

    /**
     * The fragment handles both the retry click and list touches. The touch handler only hides the
     * keyboard.
     */
    private final void setClickListeners() {
        ((Button) this._$_findCachedViewById(ViewIds.btnDeviceRetry)).setOnClickListener(this);
        ((RecyclerView) this._$_findCachedViewById(ViewIds.rvDataList)).setOnTouchListener(this);
    }

    private final void parseDeviceFromArguments() {
        Gson gson = new Gson();
        // Without arguments or the profile-data key, deviceModel stays null. callProfileData then
        // shows the profile-id error, and showPointConfig throws on its null check.
        if (this.getArguments() != null && this.getArguments().containsKey(Constants.INSTANCE.getProfileDataTitle())) {
            Bundle arguments = this.getArguments();
            this.deviceModel = gson.fromJson(arguments.getString(Constants.INSTANCE.getProfileDataTitle()), DeviceModel.class);
        }

    }

    private final void setupRecyclerView() {
        ArrayList<PointConfig> points = this.pointList;
        if (points == null) {
            throw new NullPointerException();
        }

        Context context = this.getContext();
        if (context == null) {
            throw new NullPointerException();
        }

        this.dataAdapter = new ProfileDetailDataAdapter(points, this, context, this);
        Context layoutContext = this.getContext();
        if (layoutContext == null) {
            throw new NullPointerException();
        }

        // Orientation 1 is LinearLayoutManager.VERTICAL, and false means the items are not laid
        // out in reverse.
        this.linearLayoutManager = new LinearLayoutManager(layoutContext, 1, false);
        RecyclerView recyclerView = (RecyclerView) this._$_findCachedViewById(ViewIds.rvDataList);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(this.linearLayoutManager);
        }

        recyclerView = (RecyclerView) this._$_findCachedViewById(ViewIds.rvDataList);
        if (recyclerView != null) {
            recyclerView.setHasFixedSize(true);
        }

        recyclerView = (RecyclerView) this._$_findCachedViewById(ViewIds.rvDataList);
        if (recyclerView != null) {
            recyclerView.setAdapter(this.dataAdapter);
        }

        // The list starts visible with the empty-state views hidden, before any data has loaded.
        this.showRecyclerView();
    }

    /**
     * Checks run in order. Offline shows the no-internet error. Online but with no device model,
     * or an empty attached-profile id, shows the profile-id error. Otherwise a loading dialog is
     * shown and the profile is requested. The answer comes back through showPointConfigs or
     * onFailureResponse, and both dismiss the dialog.
     */
    private final void callProfileData() {
        Context context = this.getContext();
        if (context == null) {
            throw new NullPointerException();
        }

        String message;
        if (NetworkUtils.isNetworkAvailable(context)) {
            if (this.deviceModel != null) {
                CharSequence attachedProfile = this.deviceModel.getAttached_profile();
                if (attachedProfile != null && attachedProfile.length() != 0) {
                    LoadingDialog loadingDialog = LoadingDialog.Companion.getInstance();
                    Context dialogContext = this.getContext();
                    if (dialogContext == null) {
                        throw new NullPointerException();
                    }

                    String progressMessage = this.getString(R.string.progress_msg);
                    loadingDialog.show(dialogContext, progressMessage, false);
                    ProfileDetailsPresenter presenter = this.profilePresenter;
                    if (presenter == null) {
                        throw new NullPointerException();
                    }

                    Context requestContext = this.getContext();
                    if (requestContext == null) {
                        throw new NullPointerException();
                    }

                    presenter.getProfile(requestContext, this.deviceModel.getAttached_profile());
                    // This return skips the error view at the end, which is reached only by the
                    // two failure paths.
                    return;
                }
            }

            message = this.getString(R.string.profile_id_not_found);
        } else {
            message = this.getString(R.string.no_internet);
        }

        this.showErrorView(message);
    }

    @Override
    public void showLoading() {
        // The presenters' loading hooks are mapped to polling: showLoading starts the timer and
        // hideLoading stops it.
        this.startTimer();
    }

    @Override
    public void hideLoading() {
        this.stopTimer();
    }

    @Override
    public void selectedItemPosition(int position) {
        // item selection needs no handling on this screen
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this._$_clearFindViewByIdCache();
    }

    @Override
    public void onSuccessResponse(Object response, String identifierUrl) {
        // A success only dismisses the loading dialog. The data itself arrives through the typed
        // callbacks.
        LoadingDialog.Companion.getInstance().dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Polling stops when the fragment leaves the foreground. stopTimer nulls the timer, so the
        // next recent-data response after onResume starts it again.
        this.stopTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records that onResume has run, which the visibility handling in setUserVisibleHint depends on.
        this.isOnCrateCalled = true;
        // The profile is requested each time onResume runs.
        this.callProfileData();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // This also stops polling. The call does nothing if the timer was already cleared in
        // onPause, because the exception it raises is caught.
        this.stopTimer();
    }

    @Override
    public void onFailureResponse(String s, String identifierUrl) {
        // Failures are routed by the URL tag. A device-list failure marks the state so stopTimer
        // acts and then stops polling. A profile-details failure shows the server message in the
        // error view. Any other URL only dismisses the dialog.
        LoadingDialog.Companion.getInstance().dismiss();
        if (this.getContext() != null) {
            if (identifierUrl.equals(this.getResources().getString(R.string.url_get_device_list))) {
                this.deviceProfileCalled = true;
                this.stopTimer();
            } else if (identifierUrl.equals(this.getResources().getString(R.string.url_profile_details))) {
                this.showErrorView(s);
            }
        }

    }

    @Override
    public void showPointConfigs(ArrayList<PointConfig> pointConfigList, String identifierUrl) {
        // This flag enables the timer handling in setUserVisibleHint once profile details have arrived.
        this.isFailureResponseForSnapshot = true;
        LoadingDialog.Companion.getInstance().dismiss();

        // The contents are replaced in place because the adapter holds this exact list, so
        // notifyDataSetChanged is enough to redraw it.
        this.pointList.clear();
        this.pointList.addAll(pointConfigList);
        if (this.pointList.size() > 0) {
            this.dataAdapter.notifyDataSetChanged();
            this.showRecyclerView();
        } else {
            String message = "No profile attached";
            this.showErrorView(message);
        }

        Context context = this.getContext();
        if (context == null) {
            throw new NullPointerException();
        }

        // Recent values are requested only with a network and a non-empty device uuid. With no
        // network, only the dialog is dismissed.
        if (NetworkUtils.isNetworkAvailable(context)) {
            if (this.deviceModel != null) {
                CharSequence uuid = this.deviceModel.getUuid();
                if (uuid != null && uuid.length() != 0) {
                    RecentDataPresenter presenter = this.recentDataPresenter;
                    if (presenter == null) {
                        throw new NullPointerException();
                    }

                    Context requestContext = this.getContext();
                    if (requestContext == null) {
                        throw new NullPointerException();
                    }

                    presenter.fetchRecentData(requestContext, this.deviceModel.getUuid());
                }
            }
        } else {
            LoadingDialog.Companion.getInstance().dismiss();
        }
    }

    @Override
    public void showPointState(PointConfig pointData, boolean checked) {
        // Polling is paused while the snapshot update runs. showStatusDetail starts it again.
        this.stopTimer();
        // The switch state becomes the point's recent value: checked sends "1" and unchecked sends
        // "0".
        pointData.setRecentValue(checked ? "1" : "0");
        this.showPointConfig(pointData, "");
    }

    @Override
    public void showPointConfig(PointConfig pointData, String toString) {
        // Does nothing if the fragment is detached. Offline only shows a toast and leaves polling
        // stopped.
        NetworkUtils.hideKeyboard(this.getActivity());
        if (this.getContext() != null) {
            Context context = this.getContext();
            if (context == null) {
                throw new NullPointerException();
            }

            if (NetworkUtils.isNetworkAvailable(context)) {
                // Any open dialog is dismissed first, so only one loading dialog shows while the
                // update is sent with the device model.
                LoadingDialog.Companion.getInstance().dismiss();
                LoadingDialog loadingDialog = LoadingDialog.Companion.getInstance();
                Context dialogContext = this.getContext();
                if (dialogContext == null) {
                    throw new NullPointerException();
                }

                String msg = this.getString(R.string.progress_msg);
                loadingDialog.show(dialogContext, msg, false);
                SnapshotPresenter presenter = this.snapshotPresenter;
                if (presenter == null) {
                    throw new NullPointerException();
                }

                Context requestContext = this.getContext();
                if (requestContext == null) {
                    throw new NullPointerException();
                }

                DeviceModel device = this.deviceModel;
                if (device == null) {
                    throw new NullPointerException();
                }

                presenter.updateData2(requestContext, pointData, device);
            } else {
                Context messageContext = this.getContext();
                if (messageContext == null) {
                    throw new NullPointerException();
                }

                NetworkUtils.showToast(messageContext, this.getString(R.string.no_internet));
            }
        }

    }

    @Override
    public void showError(int position) {
        // Opens the live chart for the tapped point. position must be a valid index into
        // pointList, and deviceModel must be non-null. For example, position 2 passes the device
        // uuid and name plus the third point's sensor id and name.
        Intent intent = new Intent(this.requireContext(), LiveChartsActivity.class);
        String key = Constants.INSTANCE.getDeviceIdExtraKey();
        intent.putExtra(key, this.deviceModel.getUuid());
        key = Constants.INSTANCE.getSensorIdKey();
        intent.putExtra(key, this.pointList.get(position).getSensor_id());
        key = Constants.INSTANCE.getSensorNameKey();
        intent.putExtra(key, this.pointList.get(position).getName());
        key = Constants.INSTANCE.getDeviceNameKey();
        intent.putExtra(key, this.deviceModel.getName());
        this.startActivity(intent);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Worked sequence after onResume and profile load: a hide sets isSettingPageCalled and
        // stops polling. A later show finds it set and starts the timer. A show before any hide
        // falls through to stopTimer.
        super.setUserVisibleHint(isVisibleToUser);
        // polling is only managed once the profile details have arrived
        if (this.isFailureResponseForSnapshot) {
            // Visible after onResume has run: polling restarts only if the fragment was hidden earlier;
            // otherwise it falls through to stopTimer.
            if (isVisibleToUser && this.isOnCrateCalled) {
                if (this.isSettingPageCalled) {
                    this.startTimer();
                    return;
                }
            } else {
                // Hidden before onResume has run: nothing happens. Hidden after it: the hide is recorded
                // in isSettingPageCalled and polling stops.
                if (isVisibleToUser || !this.isOnCrateCalled) {
                    return;
                }

                if (isVisibleToUser) {
                    this.startTimer();
                    return;
                }

                this.isSettingPageCalled = true;
            }

            // Reached for a show before any hide, and just after recording a hide.
            this.stopTimer();
        }
    }

    /**
     * Shows the message with the retry button, which calls callProfileData again. These views must
     * exist, because the lookups here are not null-checked.
     */
    private final void showErrorView(String message) {
        RecyclerView recyclerView = (RecyclerView) this._$_findCachedViewById(ViewIds.rvDataList);
        // 8 is View.GONE and 0 is View.VISIBLE. The list is hidden and the no-data image and text
        // are shown. The retry button shows with the error and hides with the list.
        recyclerView.setVisibility(8);
        ImageView imgNoDeviceFound = (ImageView) this._$_findCachedViewById(ViewIds.imgNoProfileData);
        imgNoDeviceFound.setVisibility(0);
        TVRobotoRegular txtNoDeviceFound = (TVRobotoRegular) this._$_findCachedViewById(ViewIds.txtNoProfileData);
        txtNoDeviceFound.setText(message);
        txtNoDeviceFound = (TVRobotoRegular) this._$_findCachedViewById(ViewIds.txtNoProfileData);
        txtNoDeviceFound.setVisibility(0);
        Button button = (Button) this._$_findCachedViewById(ViewIds.btnDeviceRetry);
        button.setVisibility(0);
    }

    /**
     * This is the opposite of showErrorView: the list is visible and all three empty-state views
     * are GONE.
     */
    public final void showRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) this._$_findCachedViewById(ViewIds.rvDataList);
        recyclerView.setVisibility(0);
        ImageView imgNoDeviceFound = (ImageView) this._$_findCachedViewById(ViewIds.imgNoProfileData);
        imgNoDeviceFound.setVisibility(8);
        TVRobotoRegular txtNoDeviceFound = (TVRobotoRegular) this._$_findCachedViewById(ViewIds.txtNoProfileData);
        txtNoDeviceFound.setVisibility(8);
        Button button = (Button) this._$_findCachedViewById(ViewIds.btnDeviceRetry);
        button.setVisibility(8);
    }

    // polls the recent data every five seconds
    private final void startTimer() {
        if (this.timer != null) {
            this.timer.cancel();
        }
        this.timer = new Timer();
        this.timerTask = new TimerTask() {
            @Override
            public void run() {
                DeviceInfoFragment.this.callSnapShot();
            }
        };
        this.timer.scheduleAtFixedRate(this.timerTask, 5000L, 5000L);
    }

    private final void stopTimer() {
        try {
            // Does nothing until polling has started once or a device-list request has failed. Any
            // exception, such as purge on a null timer, is swallowed, so the method can be called
            // at any time.
            if (this.isTimerStart || this.deviceProfileCalled) {
                this.timer.purge();
                this.timer.cancel();
                this.timerTask.cancel();
                this.timerTask = null;
                this.timer = null;
                return;
            }

            return;
        } catch (Exception exception) {
            return;
        }
    }

    /**
     * This is the per-tick fetch. Each result arrives in onRecentDataLoaded. Losing the network
     * ends polling until something calls startTimer again.
     */
    private final void callSnapShot() {
        if (this.getContext() != null) {
            Context context = this.getContext();
            if (context == null) {
                throw new NullPointerException();
            }

            if (NetworkUtils.isNetworkAvailable(context)) {
                if (this.deviceModel != null) {
                    CharSequence uuid = this.deviceModel.getUuid();
                    if (uuid != null && uuid.length() != 0) {
                        RecentDataPresenter presenter = this.recentDataPresenter;
                        if (presenter == null) {
                            throw new NullPointerException();
                        }

                        Context requestContext = this.getContext();
                        if (requestContext == null) {
                            throw new NullPointerException();
                        }

                        presenter.fetchRecentData(requestContext, this.deviceModel.getUuid());
                    }
                }
            } else {
                LoadingDialog.Companion.getInstance().dismiss();
                this.stopTimer();
            }
        }

    }

    @Override
    public void onRecentDataLoaded(ArrayList<RecentData> recentData, String identifierUrl) {
        LoadingDialog.Companion.getInstance().dismiss();
        // Clearing this means that from here on only isTimerStart lets stopTimer cancel.
        deviceProfileCalled = false;
        this.recentDataList.clear();
        if (this.recentDataList != null) {
            this.recentDataList.addAll(recentData);
        }

        if (recentData.size() > 0) {
            int pointCount = this.pointList.size();

            // For each point, the first recent entry whose sensor id matches, ignoring case,
            // supplies the value and timestamp. Points with no match keep their old values. For
            // example, with points A and B and one entry for "b" valued 3, B shows 3 and A is
            // unchanged.
            for (int i = 0; i < pointCount; ++i) {
                int recentCount = recentData.size();

                for (int j = 0; j < recentCount; ++j) {
                    String key = recentData.get(j).getSensor_id();
                    ArrayList<PointConfig> points = this.pointList;
                    if (StringsKt.equals(key, points.get(i).getSensor_id(), true)) {
                        points.get(i).setRecentValue(recentData.get(j).getValue());
                        points.get(i).setTimeStamp(recentData.get(j).getTimestamp());
                        break;
                    }
                }
            }

            this.dataAdapter.notifyDataSetChanged();
        }

        // isTimerStart is never cleared, so only the first successful response starts polling
        // here (or after onPause stopped it). Later restarts come from showStatusDetail or setUserVisibleHint.
        if (!this.isTimerStart || this.timer == null) {
            this.isTimerStart = true;
            this.startTimer();
        }

    }

    @Override
    public void showStatusDetail(String status, String identifierUrl) {
        // The status text is shown as a toast, and polling, which was paused in showPointState,
        // starts again.
        LoadingDialog.Companion.getInstance().dismiss();
        Context context = this.getContext();
        if (context == null) {
            throw new NullPointerException();
        }

        NetworkUtils.showToast(context, status);
        this.startTimer();
    }

    @Override
    public void onClick(View view) {
        Integer viewId;
        if (view != null) {
            // A null view gives a null id, which never matches, so no click reaches
            // callProfileData.
            viewId = view.getId();
        } else {
            viewId = null;
        }

        int retryButtonId = R.id.btnDeviceRetry;
        // The retry is skipped when the fragment is detached, because callProfileData would throw
        // without a context.
        if (viewId != null && viewId == retryButtonId && this.getContext() != null) {
            this.callProfileData();
        }

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        try {
            Activity activity = this.getActivity();
            // "input_method" is Context.INPUT_METHOD_SERVICE. Returning false below lets the
            // RecyclerView still handle the touch and scroll.
            InputMethodManager imm = (InputMethodManager) activity.getSystemService("input_method");
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception exception) {
            // the keyboard could not be hidden; the touch is still passed on
        }

        return false;
    }

    /**
     * Looks a view up once per id and caches it. Before the view exists, it returns null and
     * caches nothing. A null result from findViewById is stored, but get returns null again, so
     * the lookup is repeated on the next call.
     */
    public View _$_findCachedViewById(int viewId) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View) this._$_findViewCache.get(viewId);
        if (view == null) {
            View rootView = this.getView();
            if (rootView == null) {
                return null;
            }

            view = rootView.findViewById(viewId);
            this._$_findViewCache.put(viewId, view);
        }

        return view;
    }

    /**
     * Called from onDestroyView so that views from an old view hierarchy are not reused.
     */
    public void _$_clearFindViewByIdCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }
    }

    /**
     * Wraps the device JSON string under the profile-data key so that parseDeviceFromArguments can
     * rebuild the DeviceModel. It is an instance method, so an existing fragment is needed to call
     * it.
     */
    public final DeviceInfoFragment newInstance(String deviceList) {
        DeviceInfoFragment fragmnet = new DeviceInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString(Constants.INSTANCE.getProfileDataTitle(), deviceList);
        fragmnet.setArguments(bundle);
        return fragmnet;
    }

}
