/*
 * Shows a popup of the latest notifications. When the network is up, it shows a progress bar and
 * asks NotificationListPresenter for the list; otherwise it shows a no-internet message at once.
 * Replies through the NotificationListView methods either fill a NotificationListAdapter or
 * replace the list with a one-line EmptyRecyclerAdapter message.
 */
package com.renviza.shorelineioticast.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renviza.shorelineioticast.Activities.NotificationActivity;
import com.renviza.shorelineioticast.DataClass.NotificationDetails;
import com.renviza.stridepocketportal.R;

import app.adapters.EmptyRecyclerAdapter;
import app.adapters.NotificationListAdapter;
import app.mvp.notification.NotificationListPresenter;
import app.mvp.notification.NotificationListView;
import app.net.api.NetworkUtils;
import app.ui.ids.ViewIds;

import java.util.ArrayList;

/**
 * Popup with the latest notifications (the first page); "View all" opens the notification screen.
 */
public final class NotificationDialogFragment extends DialogFragment implements NotificationListView, View.OnClickListener {
    /**
     * Created only when a network is available at start, so it stays null when the popup opens
     * offline.
     */
    private NotificationListPresenter notificationListPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_notification, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getView().findViewById(ViewIds.txtViewDetails).setOnClickListener(this);
        getView().findViewById(ViewIds.imgClose).setOnClickListener(this);
        RecyclerView recyclerView = getView().findViewById(ViewIds.recycler_notification_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
        if (NetworkUtils.isNetworkAvailable(requireContext())) {
            getView().findViewById(ViewIds.pbListLoad).setVisibility(View.VISIBLE);
            notificationListPresenter = new NotificationListPresenter(this);
            // Replies come back through showNotifications or onFailureResponse, and both check
            // getView(), so a reply after the view is destroyed is dropped.
            notificationListPresenter.getNotificationList(requireContext(), true, "", "");
        } else {
            setEmptyScreen(getString(R.string.no_internet));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart(), which shows the dialog, then stretches the window to full
        // width with a height that fits the content; the null checks cover a fragment with no
        // dialog or window.
        if (getDialog() != null && getDialog().getWindow() != null)
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Hides the progress bar and swaps in an adapter holding just this message, so one path serves
     * no network, no notifications and failures.
     */
    private void setEmptyScreen(String message) {
        if (getView() == null)
            return;
        getView().findViewById(ViewIds.pbListLoad).setVisibility(View.GONE);
        ArrayList<String> messages = new ArrayList<>();
        messages.add(message);
        ((RecyclerView) getView().findViewById(ViewIds.recycler_notification_list)).setAdapter(new EmptyRecyclerAdapter(messages, requireContext(), false));
    }

    @Override
    public void showNotifications(ArrayList<NotificationDetails> notifications, String next) {
        if (getView() == null)
            return;
        // An empty page shows the no-notification message instead of a blank list; only this page
        // is shown, and next is not followed.
        if (notifications.isEmpty()) {
            setEmptyScreen(getString(R.string.no_notification_to_show));
            return;
        }
        getView().findViewById(ViewIds.pbListLoad).setVisibility(View.GONE);
        ((RecyclerView) getView().findViewById(ViewIds.recycler_notification_list)).setAdapter(new NotificationListAdapter(notifications, requireContext()));
    }

    @Override
    public void onSuccessResponse(Object response, String identifierUrl) {
    }

    @Override
    public void onFailureResponse(String message, String identifierUrl) {
        if (getView() != null)
            setEmptyScreen(message);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.txtViewDetails) {
            startActivity(new Intent(getActivity(), NotificationActivity.class));
        }
        // dismiss() runs for every click, so tapping close only dismisses, while View all
        // dismisses right after starting NotificationActivity.
        dismiss();
    }
}
