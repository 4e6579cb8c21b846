/*
 * Builds the user settings screen from a layout and wires five tappable views to this fragment's
 * click handler. On each resume it fills in the user's email, role and organisation name from
 * KeystoreSharedPref and ApiConfig.LaunchState, and shows or hides the organisation entries by
 * permission. Refreshing in onResume rather than once means changes made in the screens opened
 * from here appear when the user returns. A click starts the matching activity; the organisation
 * screen also receives the current organisation id and an update-permission flag.
 */
package com.renviza.shorelineioticast.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renviza.shorelineioticast.Activities.ChangeOrgActivity;
import com.renviza.shorelineioticast.Activities.ChangePasswordActivity;
import com.renviza.shorelineioticast.Activities.ContactDetailsActivity;
import com.renviza.shorelineioticast.Activities.EditOrganizationActivity;
import com.renviza.shorelineioticast.Activities.HelpActivity;
import com.renviza.shorelineioticast.custom_views.TVRobotoRegular;
import com.renviza.stridepocketportal.R;

import app.interfaces.ToolbarHandlerCallback;
import app.net.api.ApiConfig;
import app.net.api.Constants;
import app.net.api.KeystoreSharedPref;
import app.ui.ids.ViewIds;

/**
 * Settings of the signed-in user: contact details, password, the organisation (its details, or a
 * switch to another one) and help, each opening its screen.
 */
public final class FragmentUserSettings extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_settings, container, false);
    }

    /**
     * Listeners are wired here because getView() is set only after onCreateView returns; one
     * handler serves all five views, and onClick tells them apart by id.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        view.findViewById(ViewIds.card_information).setOnClickListener(this);
        view.findViewById(ViewIds.card_change_password).setOnClickListener(this);
        view.findViewById(ViewIds.card_organization).setOnClickListener(this);
        view.findViewById(ViewIds.imgChange).setOnClickListener(this);
        view.findViewById(ViewIds.card_help).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar is switched only when the host activity implements ToolbarHandlerCallback;
        // any other host is left unchanged.
        if (getActivity() instanceof ToolbarHandlerCallback)
            ((ToolbarHandlerCallback) getActivity()).setToolbarAsPerFragment(Constants.INSTANCE.getUserSettingFragmentTag());
        setDefaultValues();
    }

    private void setDefaultValues() {
        View view = getView();
        KeystoreSharedPref pref = KeystoreSharedPref.getInstance(requireContext());
        ((TVRobotoRegular) view.findViewById(ViewIds.txtEmailValue)).setText(pref.getString(Constants.INSTANCE.getSharedPref_userEmailId()));
        ((TVRobotoRegular) view.findViewById(ViewIds.txtRole)).setText(ApiConfig.LaunchState.getUserRole());
        // The name from LaunchState wins, and the stored preference is the fallback when it is
        // null or empty; LaunchState giving "" with "Org A" stored shows "Org A".
        String orgName = ApiConfig.LaunchState.getOrganizationName();
        if (orgName == null || orgName.isEmpty())
            orgName = pref.getString(Constants.INSTANCE.getSpOrgNameKey());
        ((TVRobotoRegular) view.findViewById(ViewIds.txtOrgName)).setText(orgName);
        // The organisation entries show only for users who may see them; the screens check again.
        view.findViewById(ViewIds.card_organization).setVisibility(
                ApiConfig.LaunchState.hasPermission(Constants.INSTANCE.getOrgViewDetailsPermission()) ? View.VISIBLE : View.GONE);
        // View.GONE removes the icon from the layout instead of leaving a blank gap, and this
        // check runs again on every resume.
        view.findViewById(ViewIds.imgChange).setVisibility(
                ApiConfig.LaunchState.hasPermission(Constants.INSTANCE.getOrgViewListPermission()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Branches compare against R.id values; a tap whose id matches none of them starts
        // nothing.
        int id = view.getId();
        if (id == R.id.card_information) {
            startActivity(new Intent(getActivity(), ContactDetailsActivity.class));
        } else if (id == R.id.card_change_password) {
            startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
        } else if (id == R.id.card_organization) {
            // the current organization (the one the user switched to, else the stored one), editable where the user may update it
            startActivity(new Intent(getActivity(), EditOrganizationActivity.class).putExtra(Constants.INSTANCE.getCurrentOrgIdKey(),
                    ApiConfig.LaunchState.getHeaders(requireContext()).get(Constants.INSTANCE.getOrgIdHeader()))
                    .putExtra(Constants.INSTANCE.getPermissionForUpdateKey(),
                            ApiConfig.LaunchState.hasPermission(Constants.INSTANCE.getOrgUpdatePermission())));
        } else if (id == R.id.imgChange) {
            startActivity(new Intent(getActivity(), ChangeOrgActivity.class));
        } else if (id == R.id.card_help) {
            startActivity(new Intent(getActivity(), HelpActivity.class));
        }
    }
}
