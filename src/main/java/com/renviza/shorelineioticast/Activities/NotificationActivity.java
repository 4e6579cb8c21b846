/*
 * Shows a paged list of notifications fetched through NotificationListPresenter, with a back
 * button, a filter dialog, pull-to-refresh and loading of more rows on scroll. onCreate wires up
 * the toolbar, the refresh gesture and the recycler, then asks for the first page with an empty
 * URL and the current level. Results come back through showNotifications, onSuccessResponse and
 * onFailureResponse. A first-page request is sent with true and an empty URL, and a later page
 * with false and nextUrl, the URL the last reply supplied. The flags isPageLoadCalled,
 * isLoadingPage and isThisLastPage, together with nextUrl, decide whether a reply replaces or
 * extends notificationList and whether scrolling may ask again. setDefaultPaginationValues returns
 * them to the first-page state before each reload.
 */
package com.renviza.shorelineioticast.Activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import app.ui.ids.ViewIds;
import app.adapters.EmptyRecyclerAdapter;
import app.adapters.NotificationListAdapter;
import com.iot.app.dialogs.NotificationFilterDialog;
import app.net.api.EndlessScrollListener;
import app.net.api.ErrorLogger;
import app.net.api.LoadingDialog;
import app.net.api.NetworkUtils;
import app.mvp.notification.NotificationFilterView;
import app.mvp.notification.NotificationListView;
import app.mvp.notification.NotificationListPresenter;

import com.renviza.shorelineioticast.DataClass.NotificationDetails;
import com.renviza.shorelineioticast.custom_views.TVRobotoBold;
import com.renviza.stridepocketportal.R;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;

public final class NotificationActivity extends AppCompatActivity implements NotificationListView, SwipeRefreshLayout.OnRefreshListener, NotificationFilterView {
    private LinearLayoutManager linearLayoutManager;
    /**
     * True from the moment the scroll listener asks for a next page until that page's reply or
     * failure arrives; the listener's isLoading reads it, so no second request starts in the
     * meantime.
     */
    private boolean isLoadingPage;
    /**
     * Set only by loadMoreItems and cleared by setDefaultPaginationValues; the listener reads it
     * through isLastPage.
     */
    private boolean isThisLastPage;
    /**
     * Once a next page has been requested this stays true until setDefaultPaginationValues runs,
     * so every later reply is appended to the list instead of replacing it.
     */
    private boolean isPageLoadCalled;
    /**
     * Passed to each new NotificationListAdapter; a first-page reply clears and refills it, and
     * refresh and filter changes clear it before asking again.
     */
    private ArrayList<NotificationDetails> notificationList = new ArrayList<>();
    private NotificationListPresenter notificationListPresenter;
    private NotificationListAdapter notificationAp;
    private EmptyRecyclerAdapter emptyRecyclerAdapter;
    /**
     * TOTAL_PAGES and currentPage both start at 1, each rises by one on every loadMoreItems call,
     * and setDefaultPaginationValues puts both back to 1.
     */
    private int TOTAL_PAGES = 1;
    private int PAGE_START = 1;
    private int currentPage = PAGE_START;
    /**
     * Empty means no filter; otherwise it holds the filter number as text, for example "2", and it
     * is sent with every request.
     */
    private String level = "";
    /**
     * Null until the first reply that has rows, and set to empty by a reset; while it is null or
     * empty, loadMoreItems asks for nothing.
     */
    private String nextUrl;
    /**
     * Maps view ids to the views that findCachedView has already looked up.
     */
    private HashMap viewCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((int) R.layout.activity_notification);
        // The presenter gets this activity as its view before initNotificationList uses it.
        this.notificationListPresenter = new NotificationListPresenter(this);
        setToolbar();
        setSwipeRefresh();
        // The recycler is set up first, so a no-internet message can replace it; otherwise it holds
        // an adapter over the still empty list, and the reply fills it.
        setDataToRecyclerView();
        initNotificationList();
    }

    private final void setToolbar() {
        ImageView imgBack = (ImageView) findCachedView(ViewIds.imgBack);
        Intrinsics.checkExpressionValueIsNotNull(imgBack, "imgBack");
        imgBack.setVisibility(View.VISIBLE);
        TVRobotoBold activityHeader = (TVRobotoBold) findCachedView(ViewIds.activityHeader);
        Intrinsics.checkExpressionValueIsNotNull(activityHeader, "activityHeader");
        activityHeader.setVisibility(View.VISIBLE);
        activityHeader = (TVRobotoBold) findCachedView(ViewIds.activityHeader);
        Intrinsics.checkExpressionValueIsNotNull(activityHeader, "activityHeader");
        activityHeader.setText((CharSequence) "Notifications");
        // The text close button is hidden, and the image close button is given the dot drawable
        // and turned into the filter button below.
        TVRobotoBold txtClose = (TVRobotoBold) findCachedView(ViewIds.txtClose);
        Intrinsics.checkExpressionValueIsNotNull(txtClose, "txtClose");
        txtClose.setVisibility(View.GONE);
        ((ImageView) findCachedView(ViewIds.imgClose)).setImageResource(R.drawable.header_dot);
        ImageView imgClose = (ImageView) findCachedView(ViewIds.imgClose);
        Intrinsics.checkExpressionValueIsNotNull(imgClose, "imgClose");
        imgClose.setVisibility(View.VISIBLE);
        ((ImageView) findCachedView(ViewIds.imgBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                NotificationActivity.this.finish();
            }
        });
        ((ImageView) findCachedView(ViewIds.imgClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Opens the filter dialog for the currently selected level
                NotificationFilterDialog.Companion companion = new NotificationFilterDialog().getCompanion();
                NotificationActivity activity = NotificationActivity.this;
                // The dialog receives this activity, which implements NotificationFilterView and
                // so handles the choice in onFilterChange, together with the level currently in
                // use.
                NotificationFilterDialog dialog = companion.newInstance(activity, activity.getLevel());
                dialog.show(NotificationActivity.this.getSupportFragmentManager(), dialog.getTag());
            }
        });
    }

    private final void initNotificationList() {
        // Offline, no request is sent; the recycler gets a single-row adapter with the no-internet
        // message instead.
        if (NetworkUtils.isNetworkAvailable((Context) this)) {
            LoadingDialog loadingDialog = LoadingDialog.Companion.getInstance();
            String string = getString(R.string.progress_msg);
            Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.progress_msg)");
            // hideProgress dismisses this loading dialog when any of the response callbacks runs.
            loadingDialog.show(this, string, false);
            NotificationListPresenter notificationListPresenter = this.notificationListPresenter;
            if (notificationListPresenter != null) {
                // true with an empty URL marks a first-page request, filtered by the current
                // level.
                notificationListPresenter.getNotificationList(this, true, "", this.level);
            }
        } else {
            String string2 = getString(R.string.no_internet);
            Intrinsics.checkExpressionValueIsNotNull(string2, "getString(R.string.no_internet)");
            setEmptyScreen(string2);
        }
    }

    /**
     * Without a network the request is silently skipped, and the loading flag set by the listener
     * is cleared again, with its footer.
     */
    private final void loadNextPage() {
        if (NetworkUtils.isNetworkAvailable((Context) this)) {
            NotificationListPresenter notificationListPresenter = this.notificationListPresenter;
            if (notificationListPresenter != null) {
                // false with nextUrl asks for the page the last reply pointed to, still filtered
                // by the current level.
                notificationListPresenter.getNotificationList(this, false, this.nextUrl, this.level);
            }
        } else {
            this.notificationAp.removeLoadingFooter();
            this.isLoadingPage = false;
        }
    }

    /**
     * Creates a new adapter and a new scroll listener on every call; the listener replaces the
     * one an earlier call added.
     */
    private final void setDataToRecyclerView() {
        // The adapter is built over notificationList; showNotifications calls this again after
        // refilling the list, which also restores the list adapter after setEmptyScreen has
        // swapped it out.
        this.notificationAp = new NotificationListAdapter(this.notificationList, this);
        this.linearLayoutManager = new LinearLayoutManager((Context) this, LinearLayoutManager.VERTICAL, false);
        RecyclerView recyclerview = (RecyclerView) findCachedView(ViewIds.recycler_notification_list);
        if (recyclerview != null) {
            recyclerview.setLayoutManager(this.linearLayoutManager);
        }
        recyclerview = (RecyclerView) findCachedView(ViewIds.recycler_notification_list);
        if (recyclerview != null) {
            recyclerview.setHasFixedSize(true);
        }
        recyclerview = (RecyclerView) findCachedView(ViewIds.recycler_notification_list);
        if (recyclerview != null) {
            recyclerview.setAdapter(this.notificationAp);
        }
        ((RecyclerView) findCachedView(ViewIds.recycler_notification_list)).clearOnScrollListeners();
        ((RecyclerView) findCachedView(ViewIds.recycler_notification_list)).addOnScrollListener(new EndlessScrollListener(this.linearLayoutManager) {
            @Override
            public boolean isLastPage() {
                return NotificationActivity.this.isThisLastPage();
            }

            @Override
            public boolean isLoading() {
                return NotificationActivity.this.isLoadingPage();
            }

            // Requests the next page only while the server still returns a next URL
            @Override
            protected void loadMoreItems() {
                CharSequence currentNextUrl = NotificationActivity.this.getNextUrl();
                if (currentNextUrl != null && currentNextUrl.length() != 0) {
                    try {
                        if (currentPage > TOTAL_PAGES) {
                            NotificationActivity.this.setThisLastPage(true);
                        } else {
                            CharSequence nextPageUrl = NotificationActivity.this.getNextUrl();
                            if (nextPageUrl == null || nextPageUrl.length() == 0) {
                                NotificationActivity.this.setThisLastPage(true);
                            } else {
                                NotificationListAdapter adapter = notificationAp;
                                if (adapter == null) {
                                    Intrinsics.throwNpe();
                                }
                                // The footer row is added before the request and is taken out
                                // again by showNotifications, by onFailureResponse, or by
                                // loadNextPage when offline.
                                adapter.addLoadingFooter();
                            }
                        }
                    } catch (Exception e) {
                        // Any exception thrown by the checks above is printed and logged with this
                        // class name and the method name, and loading then carries on.
                        ErrorLogger errorLogger = ErrorLogger.instance;
                        NotificationActivity activity = NotificationActivity.this;
                        String message = e.getMessage();
                        e.printStackTrace();
                        String trace = Unit.INSTANCE.toString();
                        String localClassName = NotificationActivity.this.getLocalClassName();
                        Intrinsics.checkExpressionValueIsNotNull(localClassName, "localClassName");
                        errorLogger.logError(activity, "loadMoreItems()", message, trace, localClassName);
                    }
                    // These steps run after the try even if it threw. isPageLoadCalled makes the
                    // reply append, and isLoadingPage is set before loadNextPage, so isLoading
                    // blocks further calls until showNotifications or onFailureResponse clears it.
                    TOTAL_PAGES = TOTAL_PAGES + 1;
                    NotificationActivity.this.setPageLoadCalled(true);
                    NotificationActivity.this.setLoadingPage(true);
                    currentPage = currentPage + 1;
                    NotificationActivity.this.loadNextPage();
                }
            }
        });
    }

    /**
     * Replaces the recycler's adapter and layout manager with a single-row EmptyRecyclerAdapter
     * holding the given message. notificationAp is kept, and the next non-empty first page
     * rebuilds the list through setDataToRecyclerView.
     */
    private final void setEmptyScreen(String string) {
        ArrayList temp = new ArrayList();
        temp.add(string);
        this.emptyRecyclerAdapter = new EmptyRecyclerAdapter(temp, this, true);
        RecyclerView recyclerView = (RecyclerView) findCachedView(ViewIds.recycler_notification_list);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "recycler_notification_list");
        recyclerView.setLayoutManager(new LinearLayoutManager((Context) this, LinearLayoutManager.VERTICAL, false));
        ((RecyclerView) findCachedView(ViewIds.recycler_notification_list)).setHasFixedSize(true);
        recyclerView = (RecyclerView) findCachedView(ViewIds.recycler_notification_list);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "recycler_notification_list");
        recyclerView.setAdapter(this.emptyRecyclerAdapter);
    }

    /**
     * The activity itself handles the pull gesture in onRefresh, and the spinner cycles through
     * four holo colors.
     */
    private final void setSwipeRefresh() {
        ((SwipeRefreshLayout) findCachedView(ViewIds.notificationSwipeRefresh)).setOnRefreshListener(this);
        ((SwipeRefreshLayout) findCachedView(ViewIds.notificationSwipeRefresh)).setColorSchemeResources(new int[]{android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light});
    }

    @Override
    public void onSuccessResponse(Object o, String identifierUrl) {
        Intrinsics.checkParameterIsNotNull(identifierUrl, "identifierUrl");
        // Only hides the progress; the rows themselves arrive through showNotifications.
        hideProgress();
    }

    @Override
    public void onFailureResponse(String s, String identifierUrl) {
        Intrinsics.checkParameterIsNotNull(identifierUrl, "identifierUrl");
        // After a first-page failure nothing else changes, so a list that a refresh or a filter
        // change has cleared stays empty.
        hideProgress();
        // A next page that fails takes back its footer, so scrolling may ask for it again.
        if (this.isPageLoadCalled) {
            this.notificationAp.removeLoadingFooter();
            this.isLoadingPage = false;
        }
    }

    @Override
    public void onRefresh() {
        // Offline, the pagination state and the list are left as they are; the spinner stops and
        // the no-internet message replaces the list.
        if (NetworkUtils.isNetworkAvailable((Context) this)) {
            // This reset keeps the level, so a pull-to-refresh reloads with the current
            // filter.
            setDefaultPaginationValues();
            ArrayList<NotificationDetails> arrayList = this.notificationList;
            if (arrayList == null) {
                Intrinsics.throwNpe();
            }
            // The rows are cleared and the adapter is notified before the request, so the old rows
            // disappear while the new first page loads.
            arrayList.clear();
            NotificationListAdapter notificationListAdapter = this.notificationAp;
            if (notificationListAdapter == null) {
                Intrinsics.throwNpe();
            }
            notificationListAdapter.notifyDataSetChanged();
            NotificationListPresenter notificationListPresenter = this.notificationListPresenter;
            if (notificationListPresenter != null) {
                notificationListPresenter.getNotificationList(this, true, "", this.level);
            }
        } else {
            hideProgress();
            String string = getString(R.string.no_internet);
            Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.no_internet)");
            setEmptyScreen(string);
        }
    }

    /**
     * Ends both progress indicators: the shared loading dialog, and the pull-to-refresh spinner,
     * which is stopped only if it is running. It is called at the start and end of
     * showNotifications and in both response callbacks, so whichever indicator started the request
     * goes away.
     */
    public final void hideProgress() {
        LoadingDialog.Companion.getInstance().dismiss();
        if (((SwipeRefreshLayout) findCachedView(ViewIds.notificationSwipeRefresh)) != null) {
            Intrinsics.checkExpressionValueIsNotNull((SwipeRefreshLayout) findCachedView(ViewIds.notificationSwipeRefresh), "notificationSwipeRefresh");
            if (((SwipeRefreshLayout) findCachedView(ViewIds.notificationSwipeRefresh)).isRefreshing()) {
                Intrinsics.checkExpressionValueIsNotNull((SwipeRefreshLayout) findCachedView(ViewIds.notificationSwipeRefresh), "notificationSwipeRefresh");
                ((SwipeRefreshLayout) findCachedView(ViewIds.notificationSwipeRefresh)).setRefreshing(false);
            }
        }
    }

    @Override
    public void showNotifications(ArrayList<NotificationDetails> deviceDetailsList, String next) {
        Intrinsics.checkParameterIsNotNull(deviceDetailsList, "deviceDetailsList");
        hideProgress();
        // Next-page reply: nextUrl moves on, the footer goes, the loading flag clears so scrolling
        // may ask again, and the rows are added after the existing ones. A reply whose next is
        // null or empty ends paging, because loadMoreItems then requests nothing.
        if (this.isPageLoadCalled) {
            this.nextUrl = next;
            NotificationListAdapter notificationListAdapter = this.notificationAp;
            if (notificationListAdapter == null) {
                Intrinsics.throwNpe();
            }
            notificationListAdapter.removeLoadingFooter();

            this.isLoadingPage = false;
            notificationListAdapter = this.notificationAp;
            if (notificationListAdapter == null) {
                Intrinsics.throwNpe();
            }
            notificationListAdapter.addAll(deviceDetailsList);
        } else {
            // First-page reply: the list is emptied first, so a reload never keeps old rows.
            this.notificationList.clear();
            if (deviceDetailsList.size() > 0) {
                // nextUrl is updated only when rows came back; an empty first page leaves it as
                // the reset left it, so scrolling asks for nothing.
                this.nextUrl = next;
                ArrayList<NotificationDetails> arrayList = this.notificationList;
                if (arrayList == null) {
                    Intrinsics.throwNpe();
                }
                arrayList.addAll(deviceDetailsList);

                // Rebuilding the adapter and scroll listener here brings the list back after an
                // earlier empty-state or no-internet screen.
                setDataToRecyclerView();
                LoadingDialog.Companion.getInstance().dismiss();
                Intrinsics.checkExpressionValueIsNotNull((SwipeRefreshLayout) findCachedView(ViewIds.notificationSwipeRefresh), "notificationSwipeRefresh");
                if (((SwipeRefreshLayout) findCachedView(ViewIds.notificationSwipeRefresh)).isRefreshing()) {
                    Intrinsics.checkExpressionValueIsNotNull((SwipeRefreshLayout) findCachedView(ViewIds.notificationSwipeRefresh), "notificationSwipeRefresh");
                    ((SwipeRefreshLayout) findCachedView(ViewIds.notificationSwipeRefresh)).setRefreshing(false);
                }
            } else {
                LoadingDialog.Companion.getInstance().dismiss();
                Intrinsics.checkExpressionValueIsNotNull((SwipeRefreshLayout) findCachedView(ViewIds.notificationSwipeRefresh), "notificationSwipeRefresh");
                if (((SwipeRefreshLayout) findCachedView(ViewIds.notificationSwipeRefresh)).isRefreshing()) {
                    Intrinsics.checkExpressionValueIsNotNull((SwipeRefreshLayout) findCachedView(ViewIds.notificationSwipeRefresh), "notificationSwipeRefresh");
                    ((SwipeRefreshLayout) findCachedView(ViewIds.notificationSwipeRefresh)).setRefreshing(false);
                }

                // With no rows, the no-notification message takes the place of the list.
                String string = getString(R.string.no_notification_to_show);
                Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.no_notification_to_show)");
                setEmptyScreen(string);
            }
        }
        hideProgress();
    }

    @Override
    public void onFilterChange(int filterType) {
        LoadingDialog loadingDialog = LoadingDialog.Companion.getInstance();
        String string = getString(R.string.progress_msg);
        Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.progress_msg)");
        loadingDialog.show(this, string, false);
        // Reset first; the level is set just below.
        setDefaultPaginationValues();
        // Filter 0 clears the level; any other value is sent as its number, so 3 becomes "3".
        if (filterType == 0) {
            this.level = "";
        } else {
            this.level = String.valueOf(filterType);
        }

        ArrayList<NotificationDetails> arrayList = this.notificationList;
        if (arrayList == null) {
            Intrinsics.throwNpe();
        }
        arrayList.clear();

        NotificationListAdapter notificationListAdapter = this.notificationAp;
        if (notificationListAdapter == null) {
            Intrinsics.throwNpe();
        }
        notificationListAdapter.notifyDataSetChanged();

        // The reload then takes the same first-page path as onRefresh, but with the new level.
        NotificationListPresenter notificationListPresenter = this.notificationListPresenter;
        if (notificationListPresenter != null) {
            notificationListPresenter.getNotificationList(this, true, "", this.level);
        }
    }

    /**
     * These accessors are how the anonymous scroll listener reads and sets the pagination flags.
     */
    public final boolean isLoadingPage() {
        return this.isLoadingPage;
    }

    public final void setLoadingPage(boolean loadingPage) {
        this.isLoadingPage = loadingPage;
    }

    public final boolean isThisLastPage() {
        return this.isThisLastPage;
    }

    public final void setThisLastPage(boolean thisLastPage) {
        this.isThisLastPage = thisLastPage;
    }

    public final void setPageLoadCalled(boolean pageLoadCalled) {
        this.isPageLoadCalled = pageLoadCalled;
    }

    /**
     * Read by the filter button, so the dialog opens with the level currently in use.
     */
    public final String getLevel() {
        return this.level;
    }

    public final String getNextUrl() {
        return this.nextUrl;
    }

    /**
     * Puts pagination back to the first-page state: both counters to 1, all three flags off and
     * nextUrl empty. The next reply then replaces the list, and scrolling waits for a new next
     * URL. The level is not touched.
     */
    public final void setDefaultPaginationValues() {
        this.TOTAL_PAGES = 1;
        this.PAGE_START = 1;
        this.currentPage = this.PAGE_START;
        this.isLoadingPage = false;
        this.isThisLastPage = false;
        this.isPageLoadCalled = false;
        this.nextUrl = "";
    }

    /**
     * Looks up each view once and keeps it in viewCache by id, creating the map on first use. A
     * missing view is stored as null, which reads back as null, so it is looked up again on the
     * next call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
