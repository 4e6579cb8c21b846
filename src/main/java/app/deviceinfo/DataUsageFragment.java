/*
 * Shows one device's data usage as a list in a RecyclerView. The device arrives as a JSON string
 * in the arguments and is parsed in onActivityCreated, where the presenter is built and an adapter
 * over the still-empty usageList is bound. Each onResume asks the presenter for usage when online.
 * Results come back through the DataUsageView callbacks: showUsage refills the list and rebinds
 * it, and onFailureResponse puts a message in its place. Views are looked up through an id-keyed
 * cache that onDestroyView empties.
 */
package app.deviceinfo;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.adapters.DeviceDataUsageAdapter;
import app.adapters.EmptyRecyclerAdapter;
import app.net.api.Constants;
import app.net.api.LoadingDialog;
import app.net.api.Logger;
import app.net.api.NetworkUtils;
import app.ui.ids.ViewIds;
import app.usage.DataUsagePresenter;
import app.usage.DataUsageView;

import com.google.gson.Gson;
import com.renviza.shorelineioticast.DataClass.DataUsageModel;
import com.renviza.shorelineioticast.DataClass.device_info.DeviceModel;
import com.renviza.stridepocketportal.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class DataUsageFragment extends BaseFragment implements DataUsageView {

    private LinearLayoutManager layoutManager;
    private EmptyRecyclerAdapter messageAdapter;
    private ArrayList<DataUsageModel> usageList = new ArrayList<>();
    private DeviceDataUsageAdapter usageAdapter;
    private DeviceModel device;
    private DataUsagePresenter presenter;
    private HashMap viewCache;

    /**
     * This is an instance method, so an existing fragment is needed to call it. The string is
     * later parsed by readArguments as DeviceModel JSON, so it must hold one device, not a list.
     */
    public final DataUsageFragment newInstance(String deviceList) {
        DataUsageFragment fragment = new DataUsageFragment();
        Bundle bundle = new Bundle();
        bundle.putString(Constants.INSTANCE.getProfileDataTitle(), deviceList);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Swaps the list's adapter for one holding just this text. If the view is gone, the lookup
     * returns null and the resulting exception is swallowed.
     */
    private void showMessage(String message) {
        try {
            ArrayList<String> list = new ArrayList<>();
            list.add(message);
            messageAdapter = new EmptyRecyclerAdapter(list, requireContext(), false);
            RecyclerView rvList = (RecyclerView) _$_findCachedViewById(ViewIds.rvDataUsageList);
            rvList.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
            ((RecyclerView) _$_findCachedViewById(ViewIds.rvDataUsageList)).setHasFixedSize(true);
            rvList = (RecyclerView) _$_findCachedViewById(ViewIds.rvDataUsageList);
            rvList.setAdapter(messageAdapter);
        } catch (Exception e) {
            // Errors while showing the message are ignored
        }
    }


    /**
     * With no arguments or no key, device stays null, and every later fetch then does nothing.
     */
    private void readArguments() {
        Gson gson = new Gson();

        if (getArguments() != null) {
            if (getArguments().containsKey(Constants.INSTANCE.getProfileDataTitle())) {
                device = gson.fromJson(getArguments().getString(Constants.INSTANCE.getProfileDataTitle()), DeviceModel.class);
            }
        }
    }

    /**
     * When offline, the no-internet message replaces the list. A missing device or uuid shows
     * neither the dialog nor a message.
     */
    private void fetchUsageData() {
        if (NetworkUtils.isNetworkAvailable(requireContext())) {
            if (device != null && device.getUuid() != null) {
                // The dialog is hidden again in showUsage, onFailureResponse and onSuccessResponse.
                LoadingDialog.Companion.getInstance().show(requireContext(), getString(R.string.progress_msg), false);
                if (presenter != null) {
                    presenter.getUsageData(requireContext(), device.getUuid());
                }
            }
        } else {
            showMessage(getString(R.string.no_internet));
        }
    }

    /**
     * The adapter wraps usageList itself, so the in-place refill in showUsage is what it displays.
     * Each step skips binding when the view no longer exists.
     */
    private void setUpAdapter() {
        Logger.log("SET DATA CALLED");
        usageAdapter = new DeviceDataUsageAdapter(usageList, requireContext());
        layoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false);
        RecyclerView rvList = (RecyclerView) _$_findCachedViewById(ViewIds.rvDataUsageList);
        if (rvList != null) {
            rvList.setLayoutManager(layoutManager);
        }
        rvList = (RecyclerView) _$_findCachedViewById(ViewIds.rvDataUsageList);
        if (rvList != null) {
            rvList.setHasFixedSize(true);
        }
        rvList = (RecyclerView) _$_findCachedViewById(ViewIds.rvDataUsageList);
        if (rvList != null) {
            rvList.setAdapter(usageAdapter);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the old hierarchy, so the cache must be emptied before a new view
        // is inflated.
        clearViewCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The usage is fetched each time the screen shows, so a plan change made meanwhile shows up
        fetchUsageData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log("FRAGMENT CREATE");
        return inflater.inflate(R.layout.fragment_data_usage, container, false);
    }

    @Override
    public void onFailureResponse(String message, String identifierUrl) {
        LoadingDialog.Companion.getInstance().dismiss();
        showMessage(message);
    }

    @Override
    public void onSuccessResponse(Object response, String identifierUrl) {
        LoadingDialog.Companion.getInstance().dismiss();
    }

    @Override
    public void showUsage(ArrayList<DataUsageModel> list) {
        LoadingDialog.Companion.getInstance().dismiss();
        // The list is cleared and refilled rather than replaced, keeping the same object the
        // adapter holds.
        usageList.clear();
        usageList.addAll(list);
        setUpAdapter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters. The presenter must exist before onResume's first fetch, and readArguments
        // must set device before that fetch. This method runs before onResume, which satisfies
        // both.
        super.onActivityCreated(savedInstanceState);
        Context context = getContext();
        presenter = new DataUsagePresenter(context, this);
        readArguments();
        setUpAdapter();
    }

    /**
     * Returns null when the fragment has no view. A lookup that finds nothing stores null, so that
     * id is searched again on the next call.
     */
    public View _$_findCachedViewById(int viewId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(viewId);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return view;
    }


    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }
}
