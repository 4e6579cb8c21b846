/*
 * Shows the cards held in an organisation model passed in by the launching intent, lets the user
 * mark one, and asks a presenter to set that card on the organisation. onCreate reads the model,
 * then builds the toolbar, click listeners and the list. If the card list is empty, it goes
 * straight to the payment screen instead. Row taps arrive through selectedItemPosition, which
 * records the index and flips the card flags the adapter draws. The Select button sends the chosen
 * card's id and the organisation id, and the reply comes back through onSuccessResponse or
 * onFailureResponse.
 */
package com.renviza.shorelineioticast.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapters.CardsAdapter;
import app.interfaces.RecyclerSelectionInterface;
import app.ui.ids.ViewIds;
import app.net.api.Constants;
import app.net.api.LoadingDialog;
import app.net.api.NetworkUtils;
import app.card.presenter.SetCardPresenter;
import app.card.presenter.InterfaceSetCards;

import com.renviza.shorelineioticast.DataClass.CardModel;
import com.renviza.shorelineioticast.DataClass.CreateOrgModel;
import com.renviza.shorelineioticast.custom_views.TVRobotoBold;
import com.renviza.stridepocketportal.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;

public final class SelectCardActivity extends Activity implements View.OnClickListener, RecyclerSelectionInterface, InterfaceSetCards {

    /**
     * -1 means no row has been tapped yet, and onClick refuses to submit while it holds -1; any
     * other value is an index into the model's card list.
     */
    private int selectPosition = -1;
    /**
     * Starts as an empty model and is replaced in checkBundledData when the intent carries one;
     * both the list and the submit step read its cards and id.
     */
    private CreateOrgModel createOrgModel = new CreateOrgModel();
    private LinearLayoutManager linearLayoutManager;
    private CardsAdapter cardsAdapter;

    private SetCardPresenter cardPresenter;

    /**
     * Reads the model from the "org_bundle" extra under the model key. If the key is present but
     * maps to null, Kotlin's Intrinsics raises a NullPointerException. If the extra or the key is
     * absent, the default model is kept.
     */
    private void checkBundledData() {
        if (getIntent() != null && getIntent().hasExtra("org_bundle")) {
            Bundle bundle = getIntent().getBundleExtra("org_bundle");
            if (bundle.containsKey(Constants.INSTANCE.getCreateOrgModelKey())) {
                CreateOrgModel parcelable = null;
                if (bundle != null) {
                    parcelable = bundle.getParcelable(Constants.INSTANCE.getCreateOrgModelKey());
                }
                if (parcelable == null) {
                    Intrinsics.throwNpe();
                    throw null;
                } else {
                    createOrgModel = parcelable;
                }
            }
        }
    }

    private void setOnClickListener() {
        findViewCached(ViewIds.imgBack).setOnClickListener(this);
        findViewCached(ViewIds.btnRetryCards).setOnClickListener(this);
        findViewCached(ViewIds.btnAddNew).setOnClickListener(this);
        findViewCached(ViewIds.btnSelect).setOnClickListener(this);
    }

    /**
     * Clears the flag on every card, then sets or clears the flag on the card at position, so only
     * the tapped card can be left flagged. It then redraws the whole list, skipping the redraw if
     * no adapter was built.
     */
    private void toggleCardSelection(int position) {
        // A null card list ends in a NullPointerException here and in each later lookup below.
        ArrayList<CardModel> cards = createOrgModel.getCards();
        if (cards == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        for (CardModel cardModel : cards) {
            cardModel.setSelected(false);
        }
        ArrayList<CardModel> cards1 = createOrgModel.getCards();
        if (cards1 == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        if (cards1.get(position).isSelected()) {
            ArrayList<CardModel> cards2 = createOrgModel.getCards();
            if (cards2 == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            cards2.get(position).setSelected(false);

            if (cardsAdapter == null)
                return;
            cardsAdapter.notifyDataSetChanged();

        } else {
            ArrayList<CardModel> cards3 = createOrgModel.getCards();
            if (cards3 == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            cards3.get(position).setSelected(true);

            if (cardsAdapter == null)
                return;
            cardsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the list only when the model has cards; an empty list sends the user to the payment
     * screen, which also ends this activity.
     */
    private void setupRecyclerView() {
        ArrayList<CardModel> cards = createOrgModel.getCards();
        if (cards == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        if (cards.size() > 0) {
            ArrayList<CardModel> cards1 = createOrgModel.getCards();
            if (cards1 == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            cardsAdapter = new CardsAdapter(cards1, this, this);
            // 1 is the vertical orientation, and false keeps the layout unreversed.
            linearLayoutManager = new LinearLayoutManager(this, 1, false);

            // The repeated lookups cost no new search, since findViewCached returns the view it
            // stored the first time.
            RecyclerView recyclerView = (RecyclerView) findViewCached(ViewIds.rvCardList);
            if (recyclerView != null) {
                recyclerView.setLayoutManager(this.linearLayoutManager);
            }
            recyclerView = (RecyclerView) findViewCached(ViewIds.rvCardList);
            if (recyclerView != null) {
                recyclerView.setHasFixedSize(true);
            }
            recyclerView = (RecyclerView) findViewCached(ViewIds.rvCardList);
            if (recyclerView != null) {
                recyclerView.setAdapter(cardsAdapter);
            }

            ((RecyclerView) findViewCached(ViewIds.rvCardList)).setVisibility(View.VISIBLE);
        } else {
            transferToZohoPayment();
        }
    }

    /**
     * Sets the header title and hides the back icon, close icon and close text, so none of them
     * shows on this screen.
     */
    private void setupToolbar() {

        TextView tvHeader = (TVRobotoBold) findViewCached(ViewIds.activityHeader);
        tvHeader.setText("Select card");

        ImageView back = (ImageView) findViewCached(ViewIds.imgBack);
        back.setVisibility(View.GONE);

        ImageView close = (ImageView) findViewCached(ViewIds.imgClose);
        close.setVisibility(View.GONE);

        TextView txtClose = (TVRobotoBold) findViewCached(ViewIds.txtClose);
        txtClose.setVisibility(View.GONE);

    }

    /*
     * Closes this screen and opens the ZohoPayment activity so a card can be added.
     * */
    private void transferToZohoPayment() {
        // finish comes first so this screen leaves the back stack and pressing back in the payment
        // screen does not return here; the intent carries the payment type under the from-key and
        // the model's payment method request URL.
        finish();
        Intent intent = new Intent(SelectCardActivity.this, ZohoPaymentActivity.class);
        intent.putExtra(Constants.INSTANCE.getIntentFromKey(), Constants.INSTANCE.getPaymentType());
        intent.putExtra(Constants.INSTANCE.getPaymentUrlKey(), createOrgModel.getPayment_method_request_url());
        startActivity(intent);
    }

    // Looks up a view by id once and keeps it for later calls.
    public View findViewCached(int id) {
        // The map is created on first use and keyed by the boxed id. A null lookup result is
        // stored too, but a stored null reads as a miss, so that id is searched again on the next
        // call.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onSuccessResponse(Object o, String identifierUrl) {
        // Dismisses the loading dialog opened by onClick and shows a toast. It then closes this
        // screen and opens ChangeOrgActivity with FLAG_ACTIVITY_CLEAR_TOP, which removes
        // activities above an existing ChangeOrgActivity in the task.
        LoadingDialog.Companion.getInstance().dismiss();
        NetworkUtils.showToast(this, o.toString());
        finish();
        Intent intent = new Intent(SelectCardActivity.this, ChangeOrgActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onFailureResponse(String s, String identifierUrl) {
        // Leaves this screen open, so the user can pick a card and press Select again.
        LoadingDialog.Companion.getInstance().dismiss();
        NetworkUtils.showToast(this, s);
    }

    @Override
    public void selectedItemPosition(int position) {
        // Stored before toggling, so a later Select press submits this index.
        this.selectPosition = position;
        toggleCardSelection(position);
    }

    @Override
    public void onClick(View v) {
        String msg = null;

        // A null view gives a null id, which matches no branch, so nothing happens.
        Integer id = v != null ? Integer.valueOf(v.getId()) : null;
        // These two buttons get listeners but take no action here; imgBack is also hidden by
        // setupToolbar.
        if ((id != null && id.intValue() == R.id.imgBack)
                || (id != null && id.intValue() == R.id.btnRetryCards)) {
            //no action
        } else if ((id != null && id.intValue() == R.id.btnAddNew)) {
            transferToZohoPayment();
        } else if ((id != null && id.intValue() == R.id.btnSelect)) {
            if (selectPosition == -1) {
                msg = "Select card first";
            } else {
                // The dialog opens before the request and is closed in either response method, and
                // the return skips the toast below. Example: selectPosition 2 sends the third
                // card's id together with the model's id.
                if (NetworkUtils.isNetworkAvailable(this)) {
                    LoadingDialog.Companion.getInstance().show(this, getString(R.string.progress_msg), false);
                    SetCardPresenter setCardPresenter = cardPresenter;
                    if (setCardPresenter != null)
                        setCardPresenter.setCardToOrg2(this,
                                createOrgModel.getCards().get(selectPosition).getId(),
                                createOrgModel.getId());
                    return;
                }
                msg = getResources().getString(R.string.no_internet);
            }
            NetworkUtils.showToast(this, msg);
        }
    }

    /**
     * Raw map from boxed view id to view, created lazily by findViewCached.
     */
    private HashMap viewCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_card);
        // The presenter gets this activity as its callback target before any click can happen.
        // checkBundledData must run before setupRecyclerView, because the list reads the model's
        // cards.
        cardPresenter = new SetCardPresenter(this, this);
        checkBundledData();
        setupToolbar();
        setOnClickListener();
        setupRecyclerView();
    }


}
