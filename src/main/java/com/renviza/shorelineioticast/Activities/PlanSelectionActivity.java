/*
 * Shows the available plans as swipeable pages, with arrow buttons, a page indicator, a retry
 * button and a terms dialog. onCreate wires the views, copies intent extras into string fields and
 * builds the fixed terms and add-on tables. onResume asks PlansPresenter for plans until a load
 * succeeds. The presenter answers through showPlans, showError or onFailureResponse; each
 * dismisses the shared loading dialog and swaps the plan layout for the error layout or back. Each
 * pager page is a PlanDetailFragment built from one entry of planList plus the stored intent
 * strings.
 */
package com.renviza.shorelineioticast.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.ids.ViewIds;
import app.deviceinfo.PlanDetailFragment;
import app.net.api.Constants;
import app.net.api.LoadingDialog;
import app.net.api.Logger;
import app.net.api.NetworkUtils;
import app.plans.PlansPresenter;
import app.plans.PlansView;

import com.renviza.shorelineioticast.DataClass.PlansModel;
import com.renviza.shorelineioticast.DataClass.TermsAddonModel;
import com.renviza.shorelineioticast.custom_views.TVRobotoBold;
import com.renviza.shorelineioticast.custom_views.TVRobotoRegular;
import com.renviza.stridepocketportal.R;

import java.util.ArrayList;
import java.util.HashMap;

import me.relex.circleindicator.CircleIndicator;

public final class PlanSelectionActivity extends BaseActivity implements PlansView, View.OnClickListener, ViewPager.OnPageChangeListener, NetworkUtils.DialogCallback {

    /**
     * Maps a view id, boxed as an Integer, to its view; created lazily and filled only by
     * findViewCached.
     */
    private HashMap viewCache;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Refilled in showPlans; the adapter reads it by position, so its size must match the
     * adapter's page count.
     */
    private ArrayList<PlansModel> planList = new ArrayList<>();
    private ArrayList<TermsAddonModel> addonList = new ArrayList<>();
    private ArrayList<TermsAddonModel> termsList = new ArrayList<>();
    /**
     * These five strings stay empty when the launching intent lacks the matching extra, and are
     * passed unchanged to every page fragment.
     */
    private String intentData = "";
    private String orgName = "";
    private String planId = "";
    private String deviceId = "";
    private String currentOrgId = "";
    private PlansPresenter plansPresenter;
    /**
     * Set true only after a non-empty plan list is shown and reset by the retry button, so
     * onResume does not fetch again each time the activity returns to the foreground.
     */
    private boolean planListFetched;

    /**
     * Returns the same list object the adapter reads, not a copy.
     */
    public final ArrayList<PlansModel> getPlanList() {
        return this.planList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_plan_selection);
        // Created before onResume runs, so fetchPlans finds a presenter on the first pass.
        this.plansPresenter = new PlansPresenter(this, this);
        this.setupToolbar();
        // Must follow setupToolbar: setupToolbar hides the back image, and this call shows it
        // again when an org name is present; in the other order the back image would stay hidden.
        this.readIntentExtras();
        this.buildTermsLists();
        ((ViewPager)this.findViewCached(ViewIds.vpPager)).addOnPageChangeListener(this);
        // No adapter is set yet, so the current item is 0 and the left arrow starts hidden (8 is
        // View.GONE).
        ViewPager pager = (ViewPager)this.findViewCached(ViewIds.vpPager);
        if (pager.getCurrentItem() == 0) {
            ImageButton leftNav = (ImageButton)this.findViewCached(ViewIds.left_nav);
            leftNav.setVisibility(8);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!this.planListFetched) {
            this.fetchPlans();
        }

    }

    /**
     * The four flags follow a pattern: the first is set on the heading row, the second on the
     * empty rows, the third on rows with three column texts, and the fourth on rows carrying only
     * a note in the last text.
     */
    private final void buildTermsLists() {
        termsList.clear();
        termsList.add(new TermsAddonModel(true, false, false, false, "*Cloud update interval", "Gold\nData points", "Silver\nData points", ""));
        termsList.add(new TermsAddonModel(false, true, false, false, "", "", "", ""));
        termsList.add(new TermsAddonModel(false, false, true, false, "10 min or higher", "Up to 1000K", "Up to 200K", ""));
        termsList.add(new TermsAddonModel(false, false, true, false, "10 sec or higher", "Up to 500K", "Up to 100K", ""));
        termsList.add(new TermsAddonModel(false, false, true, false, "1 sec or higher", "Up to 250K", "Up to 50K", ""));
        termsList.add(new TermsAddonModel(false, true, false, false, "", "", "", ""));
        termsList.add(new TermsAddonModel(false, false, false, true, "", "", "", "Data point is max 4 bytes data from MODBUS or Analog or Digital port"));
        termsList.add(new TermsAddonModel(false, false, false, true, "", "", "", "Selected plan can be changed later from Organization Settings page"));
        termsList.add(new TermsAddonModel(false, false, false, true, "", "", "", "Additional data points are available upon request"));
        termsList.add(new TermsAddonModel(false, false, false, true, "", "", "", "*** Read Data Points Unlimited subject to Fair Usage Policy mentioned in Terms & Conditions"));
        termsList.add(new TermsAddonModel(false, false, false, true, "", "", "", "** Emails will be throttled to maximum 30 emails per day after exceeding Gold plan limit"));
        termsList.add(new TermsAddonModel(false, false, false, true, "", "", "", "+++ Profile sharing refers to device profiles which configure MODBUS device registers, sensor parameters, and more.Sharing device profiles benefits users by building a community " +
                "supported library of common MODBUS device and sensor profiles to save time when provisioning new devices"));
        // Same row layout as the terms table: one heading row, one empty row, then three priced
        // rows.
        addonList.clear();
        addonList.add(new TermsAddonModel(true, false, false, false, "Packs", "Gold", "Silver", ""));
        addonList.add(new TermsAddonModel(false, true, false, false, "", "", "", ""));
        addonList.add(new TermsAddonModel(false, false, true, false, "Data\nBooster", "$5.00/0.50M &\n 20M Read/Export", "$2.50/100K &\n10M Read/Export ", ""));
        addonList.add(new TermsAddonModel(false, false, true, false, "Storage", "$2.00/month", "$1.50/month", ""));
        addonList.add(new TermsAddonModel(false, false, true, false, "SMS", "$2.00/100  ", "$2.00/100", ""));
    }

    /**
     * With a connection this shows the loading dialog and starts the request; without one it shows
     * a toast and the error layout, where the retry button calls this again. planListFetched is
     * not changed here.
     */
    public final void fetchPlans() {
        if (NetworkUtils.isNetworkAvailable((Context)this)) {
            // The loading dialog is a shared instance; it is dismissed in showPlans and
            // onFailureResponse, and in showError.
            LoadingDialog loadingDialog = LoadingDialog.Companion.getInstance();
            String progressMessage = this.getString(R.string.progress_msg);
            loadingDialog.show(this, progressMessage, false);
            PlansPresenter presenter = this.plansPresenter;
            if (presenter != null) {
                presenter.fetchPlans(this);
            }
        } else {
            NetworkUtils.showToast(this, this.getResources().getString(R.string.no_internet));
            String noInternetMessage = this.getResources().getString(R.string.no_internet);
            this.showErrorMessage(noInternetMessage);
        }

    }

    /**
     * Registers this activity as click handler for the retry button and terms text, sets the
     * header, and hides the back, close image and close text views.
     */
    private final void setupToolbar() {
        ((Button)this.findViewCached(ViewIds.btnRetryPlans)).setOnClickListener(this);
        ((TVRobotoRegular)this.findViewCached(ViewIds.txtTerms)).setOnClickListener(this);
        TextView header = (TVRobotoBold)this.findViewCached(ViewIds.activityHeader);
        header.setText("Select Plan");
        ImageView backButton = (ImageView)this.findViewCached(ViewIds.imgBack);
        backButton.setVisibility(8);
        ImageView closeButton = (ImageView)this.findViewCached(ViewIds.imgClose);
        closeButton.setVisibility(8);
        TextView closeText = (TVRobotoBold)this.findViewCached(ViewIds.txtClose);
        closeText.setVisibility(8);
    }

    /**
     * Each extra is copied only when present, so a missing key keeps the field's previous value.
     */
    private final void readIntentExtras() {
        if (this.getIntent() != null) {
            Intent intent = this.getIntent();
            if (intent.hasExtra(Constants.INSTANCE.getRegisterUserBytesKey())) {
                String data = this.getIntent().getStringExtra(Constants.INSTANCE.getRegisterUserBytesKey());
                this.intentData = data;
            }

            // Back navigation is offered only when an org name was passed; the same click handler
            // routes imgBack to onBackPressed.
            if (intent.hasExtra(Constants.INSTANCE.getOrgNameKey())) {
                this.orgName = this.getIntent().getStringExtra(Constants.INSTANCE.getOrgNameKey());
                ((ImageView)this.findViewCached(ViewIds.imgBack)).setOnClickListener(this);
                ImageView backButton = (ImageView)this.findViewCached(ViewIds.imgBack);
                backButton.setVisibility(0);
            }

            if (intent.hasExtra(Constants.INSTANCE.getCurrentPlanIdKey())) {
                this.planId = this.getIntent().getStringExtra(Constants.INSTANCE.getCurrentPlanIdKey());
            }

            if (intent.hasExtra(Constants.INSTANCE.getDeviceIdExtraKey())) {
                this.deviceId = this.getIntent().getStringExtra(Constants.INSTANCE.getDeviceIdExtraKey());
            }

            if (intent.hasExtra(Constants.INSTANCE.getCurrentOrgIdKey())) {
                this.currentOrgId = this.getIntent().getStringExtra(Constants.INSTANCE.getCurrentOrgIdKey());
            }
        }

    }

    @Override
    public void showError(String identifierUrl) {
        LoadingDialog.Companion.getInstance().dismiss();
        this.showErrorMessage("No Plans available, contact to admin");
    }

    @Override
    public void onSuccessResponse(Object o, String identifierUrl) {
    }

    @Override
    public void onFailureResponse(String s, String identifierUrl) {
        LoadingDialog.Companion.getInstance().dismiss();
        this.showErrorMessage(s);
    }

    @Override
    public void showPlans(ArrayList<PlansModel> plans, String identifierUrl) {
        Logger.log("PLANS: " + plans);
        LoadingDialog.Companion.getInstance().dismiss();
        // An empty list keeps the earlier planList and leaves planListFetched false, so the next
        // onResume fetches again.
        if (plans.size() > 0) {
            this.planList.clear();
            this.planList.addAll(plans);
            FragmentManager fragmentManager = this.getSupportFragmentManager();
            // A new adapter is made on each success because its page count is fixed when it is
            // built.
            this.pagerAdapter = new PlanPagerAdapter(fragmentManager, plans.size());
            ViewPager pager = (ViewPager)this.findViewCached(ViewIds.vpPager);
            pager.setClipToPadding(false);
            pager = (ViewPager)this.findViewCached(ViewIds.vpPager);
            // Gap between neighbouring pages, in pixels.
            pager.setPageMargin(12);
            pager = (ViewPager)this.findViewCached(ViewIds.vpPager);
            pager.setAdapter(this.pagerAdapter);
            // The first page gets no onPageSelected, so its arrows are set here; one plan shows none.
            this.onPageSelected(pager.getCurrentItem());
            // 17 scrolls to the left page, 66 to the right one
            ((ImageButton)this.findViewCached(ViewIds.left_nav)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ((ViewPager)PlanSelectionActivity.this.findViewCached(ViewIds.vpPager)).arrowScroll(17);
                }
            });
            ((ImageButton)this.findViewCached(ViewIds.right_nav)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ((ViewPager)PlanSelectionActivity.this.findViewCached(ViewIds.vpPager)).arrowScroll(66);
                }
            });
            CircleIndicator indicator = (CircleIndicator)this.findViewCached(ViewIds.indicator);

            ViewPager indicatorPager = (ViewPager)this.findViewCached(ViewIds.vpPager);
            // Bound after the adapter is set so the indicator can read the page count.
            indicator.setViewPager(indicatorPager);
            this.showAllViews();
            // Set last, only after the pages and controls are in place.
            this.planListFetched = true;
        } else {
            this.showErrorMessage("No Plans available, contact to admin");
        }

    }

    /**
     * Shows the plan layout and hides the error layout; showErrorMessage does the reverse.
     */
    private final void showAllViews() {
        LinearLayout layout = (LinearLayout)this.findViewCached(ViewIds.layoutPlan);
        layout.setVisibility(0);
        layout = (LinearLayout)this.findViewCached(ViewIds.layoutError);
        layout.setVisibility(8);
    }

    /**
     * Hides the plan layout, writes the message, and shows the error layout that holds the retry
     * button.
     */
    private final void showErrorMessage(String message) {
        LinearLayout layout = (LinearLayout)this.findViewCached(ViewIds.layoutPlan);
        layout.setVisibility(8);
        TextView errorText = (TVRobotoBold)this.findViewCached(ViewIds.txtErrorMsg);
        errorText.setText(message);
        layout = (LinearLayout)this.findViewCached(ViewIds.layoutError);
        layout.setVisibility(0);
    }

    @Override
    public void onNo(int classifier) {
    }

    @Override
    public void onYes(int classifier) {
    }

    @Override
    public void onOk(int classifier) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            ImageButton leftNav = (ImageButton)this.findViewCached(ViewIds.left_nav);
            leftNav.setVisibility(8);
        } else if (position != 0) {
            ImageButton leftNav = (ImageButton)this.findViewCached(ViewIds.left_nav);
            leftNav.setVisibility(0);
        }

        ViewPager pager = (ViewPager)this.findViewCached(ViewIds.vpPager);
        PagerAdapter adapter = pager.getAdapter();
        ImageButton rightNav;
        if (adapter != null && position == adapter.getCount() - 1) {
            rightNav = (ImageButton)this.findViewCached(ViewIds.right_nav);
            rightNav.setVisibility(8);
        } else {
            pager = (ViewPager)this.findViewCached(ViewIds.vpPager);
            adapter = pager.getAdapter();
            if (adapter != null && position == adapter.getCount() - 1) {
                return;
            }

            rightNav = (ImageButton)this.findViewCached(ViewIds.right_nav);
            rightNav.setVisibility(0);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        // Retry clears planListFetched before fetching so a later onResume fetch is not skipped
        // after a failure; the terms item opens the dialog with termsList.
        switch(v.getId()) {
        case R.id.btnRetryPlans:
            this.planListFetched = false;
            this.fetchPlans();
            break;
        case R.id.imgBack:
            this.onBackPressed();
            break;
        case R.id.txtTerms:
            NetworkUtils.showTermsDialog(this.getSupportFragmentManager(), this, this.termsList);
        }

    }

    // Looks a view up once by id and keeps it for later calls.
    public View findViewCached(int id) {
        // The cache lives as long as this activity instance.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        // A null result is stored too, but get still returns null for it, so a later call repeats
        // the lookup.
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Builds one PlanDetailFragment per plan; the pager calls getItem only for positions whose
     * fragment it does not already hold.
     */
    public final class PlanPagerAdapter extends FragmentPagerAdapter {
        private final int pageCount;

        @Override
        public int getCount() {
            return this.pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            PlanDetailFragment fragment = new PlanDetailFragment();
            // Reads the outer planList when the page is built, so it must still hold at least
            // pageCount entries then.
            Object plan = planList.get(position);
            // Each fragment gets its plan and the five strings taken from the intent.
            return fragment.newInstance((PlansModel)plan, intentData, orgName, PlanSelectionActivity.this.planId, deviceId, currentOrgId);
        }

        public PlanPagerAdapter(FragmentManager fragmentManager, int pageCount) {
            super(fragmentManager);
            this.pageCount = pageCount;
        }
    }
}
