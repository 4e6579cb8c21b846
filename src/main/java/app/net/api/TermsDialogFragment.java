/*
 * newInstance stores the list in a field. onCreateView builds a bare RecyclerView in code, with a
 * vertical LinearLayoutManager and a TermsDialogAdapter over that list, instead of inflating a
 * layout.
 */
package app.net.api;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.adapters.TermsDialogAdapter;

import com.renviza.shorelineioticast.DataClass.TermsAddonModel;

import java.util.ArrayList;

/**
 * Dialog with the table of plan terms and add-ons (NetworkUtils.showTermsDialog).
 */
public class TermsDialogFragment extends DialogFragment {

    private ArrayList<TermsAddonModel> termsList = new ArrayList<>();

    public static TermsDialogFragment newInstance(Context context, ArrayList<TermsAddonModel> termsList) {
        TermsDialogFragment fragment = new TermsDialogFragment();
        // The list is kept in a field, not in the arguments bundle, and is shared with the caller.
        fragment.termsList = termsList;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view, its layout manager and the adapter all use the inflater's context; container
        // is not used.
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        recyclerView.setAdapter(new TermsDialogAdapter(termsList, inflater.getContext()));
        return recyclerView;
    }
}
