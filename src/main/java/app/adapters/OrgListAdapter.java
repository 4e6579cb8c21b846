package app.adapters;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.ui.ids.ViewIds;
import app.net.api.ErrorLogger;
import app.net.api.Logger;
import app.interfaces.RecyclerSelectionInterface;
import app.org.presenter.OrgView;

import com.renviza.shorelineioticast.DataClass.OrgInnerModel;
import com.renviza.shorelineioticast.DataClass.OrgModel;
import com.renviza.shorelineioticast.DataClass.Subscription;
import com.renviza.shorelineioticast.custom_views.TVRobotoBold;
import com.renviza.shorelineioticast.custom_views.TVRobotoRegular;
import com.renviza.stridepocketportal.R;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@kotlin.Metadata(d1 = "\0N\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0010\u000b\n\0\n\u0002\u0010\u0002\n\u0002\b\u0007\n\u0002\u0010\b\n\u0002\b\u0006\n\u0002\u0018\u0002\n\u0002\b\u0007\u0018\0 &2\b\u0012\u0004\u0012\u00020\u00020\u0001:\u0003&'(B9\u0012\u001a\u0010\u0003\u001a\u0016\u0012\u0004\u0012\u00020\u0005\u0018\u00010\u0004j\n\u0012\u0004\u0012\u00020\u0005\u0018\u0001`\u0006\u0012\u0006\u0010\u0007\u001a\u00020\b\u0012\u0006\u0010\t\u001a\u00020\n\u0012\u0006\u0010\u000b\u001a\u00020\f\u00a2\u0006\u0002\u0010\rJ\u000e\u0010\u0012\u001a\u00020\u00132\u0006\u0010\u0014\u001a\u00020\u0005J\u001e\u0010\u0015\u001a\u00020\u00132\u0016\u0010\u0016\u001a\u0012\u0012\u0004\u0012\u00020\u00050\u0004j\b\u0012\u0004\u0012\u00020\u0005`\u0006J\u0006\u0010\u0017\u001a\u00020\u0013J\u0006\u0010\u0018\u001a\u00020\u0013J\u0010\u0010\u0019\u001a\u0004\u0018\u00010\u00052\u0006\u0010\u001a\u001a\u00020\u001bJ\b\u0010\u001c\u001a\u00020\u001bH\u0016J\u0010\u0010\u001d\u001a\u00020\u001b2\u0006\u0010\u001a\u001a\u00020\u001bH\u0016J\u0018\u0010\u001e\u001a\u00020\u00132\u0006\u0010\u001f\u001a\u00020\u00022\u0006\u0010\u001a\u001a\u00020\u001bH\u0016J\u0018\u0010 \u001a\u00020\u00022\u0006\u0010!\u001a\u00020\"2\u0006\u0010#\u001a\u00020\u001bH\u0016J\u0010\u0010$\u001a\u00020\u00132\b\u0010\u0014\u001a\u0004\u0018\u00010\u0005J\u0006\u0010%\u001a\u00020\u0013R\u0011\u0010\t\u001a\u00020\n\u00a2\u0006\b\n\0\u001a\u0004\b\u000e\u0010\u000fR\u000e\u0010\u000b\u001a\u00020\fX\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0010\u001a\u00020\u0011X\u0082\u000e\u00a2\u0006\u0002\n\0R\"\u0010\u0003\u001a\u0016\u0012\u0004\u0012\u00020\u0005\u0018\u00010\u0004j\n\u0012\u0004\u0012\u00020\u0005\u0018\u0001`\u0006X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\bX\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006)", d2 = {"Lcom/renviza/shorelineioticast/Adapters/ChangeOrgListAdapter;", "Landroid/support/v7/widget/RecyclerView$Adapter;", "Landroid/support/v7/widget/RecyclerView$ViewHolder;", "list", "Ljava/util/ArrayList;", "Lcom/renviza/shorelineioticast/DataClass/OrgModel;",
 "Lkotlin/collections/ArrayList;", "recyclerSelection","Lcom/renviza/shorelineioticast/Interfaces/RecyclerSelectionInterface;", "context", "Landroid/content/Context;", "interfaceDeviceListView", "Lcom/renviza/shorelineioticast/web_api/GetOrganazation/Interface_GetOrgView;", "(Ljava/util/ArrayList;Lcom/renviza/shorelineioticast/Interfaces/RecyclerSelectionInterface;Landroid/content/Context;Lcom/renviza/shorelineioticast/web_api/GetOrganazation/Interface_GetOrgView;)V","getContext", "()Landroid/content/Context;", "isLoadingAdded", "", "add", "", "r", "addAll", "moveResults", "addLoadingFooter", "clear", "getItem", "position", "", "getItemCount", "getItemViewType", "onBindViewHolder", "holder", "onCreateViewHolder", "parent", "Landroid/view/ViewGroup;", "viewType", "remove", "removeLoadingFooter", "Companion", "LoadingVH", "OrganizationViewHolder", "app_stridepocketportalRelease"}, mv = {1, 1, 13})
public final class OrgListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ArrayList<OrgModel> orgList;
    private final RecyclerSelectionInterface recyclerSelection;
    private final Context context;
    private final OrgView deviceListView;
    private boolean loadingAdded;

    private static final int TYPE_ITEM = 0;
    private static int TYPE_LOADING = 1;

    @Override
    public int getItemCount() {
        int count;
        if (this.orgList == null) {
            count = 0;
        } else {
            ArrayList<OrgModel> list = this.orgList;
            count = list.size();
        }

        return count;
    }

    public final void addItem(OrgModel model) {
        ArrayList<OrgModel> list = this.orgList;
        list.add(model);
        list = this.orgList;
        this.notifyItemInserted(list.size() - 1);
    }

    public final void addAll(ArrayList<OrgModel> moveResults) {
        for (OrgModel result : moveResults) {
            this.addItem(result);
        }

    }

    @Override
    public int getItemViewType(int position) {
        ArrayList<OrgModel> list = this.orgList;
        return position == list.size() - 1 && this.loadingAdded ? TYPE_LOADING : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder)null;
        if (viewType == TYPE_ITEM) {
            View viewItem = inflater.inflate(R.layout.recycler_org_list, parent, false);
            viewHolder = (RecyclerView.ViewHolder)(new OrgListAdapter.OrganizationViewHolder(viewItem, (RecyclerSelectionInterface)this.recyclerSelection));
        } else if (viewType == TYPE_LOADING) {
            View viewLoading = inflater.inflate(R.layout.item_progress, parent, false);
            viewHolder = (RecyclerView.ViewHolder)(new OrgListAdapter.LoadingVH(viewLoading));
        }

        if (viewHolder == null) {
            throw new NullPointerException();
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = this.getItemViewType(position);
        if (viewType == TYPE_ITEM) {
            OrgListAdapter.OrganizationViewHolder orgHolder = (OrgListAdapter.OrganizationViewHolder)holder;
            ArrayList<OrgModel> list = this.orgList;
            Object item = list.get(position);
            orgHolder.bindItems((OrgModel)item, this.context);
        } else if (viewType == TYPE_LOADING) {
            OrgListAdapter.LoadingVH loadingVH = (OrgListAdapter.LoadingVH)holder;
            ProgressBar progressBar = loadingVH.getLoadMoreProgress();
            progressBar.setVisibility(0);
        }

    }

    public final void addLoadingFooter() {
        try {
            this.loadingAdded = true;
            this.addItem(new OrgModel("", "", new OrgInnerModel("", "", "", "", false, "", "", "", "", "", new Subscription("")), false));
        } catch (Exception e) {
            Context adapterContext = this.context;
            String message = e.getMessage();
            e.printStackTrace();
            ErrorLogger.instance.logException(adapterContext, "addLoadingFooter()", message, Unit.INSTANCE.toString(), "OrgListAdapter");
        }

    }

    public final void removeLoadingFooter() {
        this.loadingAdded = false;
        ArrayList<OrgModel> list = this.orgList;
        int position = list.size() - 1;
        OrgModel item = this.getItem(position);
        if (item != null) {
            list = this.orgList;
            list.remove(position);
            this.notifyItemRemoved(position);
        }

    }

    public final OrgModel getItem(int position) {
        ArrayList<OrgModel> list = this.orgList;
        return (OrgModel)list.get(position);
    }

    public OrgListAdapter(ArrayList<OrgModel> list, RecyclerSelectionInterface recyclerSelection, Context context, OrgView interfaceDeviceListView) {
        super();
        this.orgList = list;
        this.recyclerSelection = recyclerSelection;
        this.context = context;
        this.deviceListView = interfaceDeviceListView;
    }

    public static final OrgView getDeviceListView(OrgListAdapter adapter) {
        return adapter.deviceListView;
    }

    static {
        // The companion holds no state; it is only created here.
        new OrgListAdapter.Companion((DefaultConstructorMarker)null);
        TYPE_LOADING = TYPE_ITEM + 1;
    }

    public final class LoadingVH extends RecyclerView.ViewHolder {
        private final ProgressBar loadMoreProgress;

        public LoadingVH(View itemView) {
            super(itemView);
            this.loadMoreProgress = (ProgressBar)itemView.findViewById(ViewIds.loadMoreProgress);
        }

        public final ProgressBar getLoadMoreProgress() {
            return this.loadMoreProgress;
        }
    }

    public final class OrganizationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RecyclerSelectionInterface recyclerSelection;

        public OrganizationViewHolder(View v, RecyclerSelectionInterface recyclerSelectionInterface) {
            super(v);
            this.recyclerSelection = recyclerSelectionInterface;
            v.setOnClickListener((View.OnClickListener)this);
        }

        public final void bindItems(OrgModel device, Context context) {
            Object clickTarget = this.itemView.findViewById(ViewIds.imgOptions);
            ((ImageView)clickTarget).setOnClickListener((View.OnClickListener)this);
            clickTarget = this.itemView.findViewById(ViewIds.cardViewBorder);
            ((ConstraintLayout)clickTarget).setOnClickListener((View.OnClickListener)this);
            clickTarget = this.itemView.findViewById(ViewIds.imgPendingPayment);
            ((ImageView)clickTarget).setOnClickListener((View.OnClickListener)this);
            try {
                if (device.getOrg_details() == null) {
                    return;
                }

                if (device.isSelected()) {
                    View rootView = this.itemView;
                    Object cardView = rootView.findViewById(ViewIds.cardViewBorder);
                    ((ConstraintLayout)cardView).setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.rectangle_blue_border));
                } else {
                    View rootView = this.itemView;
                    Object cardView = rootView.findViewById(ViewIds.cardViewBorder);
                    ((ConstraintLayout)cardView).setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.rectangle_grey_border));
                }
                if (!device.getCard_added() && !Intrinsics.areEqual((Object)device.getOrg_details().getSubscription().getName(), (Object)"free")) {
                    View rootView = this.itemView;
                    Object pendingPayment = rootView.findViewById(ViewIds.imgPendingPayment);
                    ((ImageView)pendingPayment).setVisibility(View.VISIBLE);
                } else {
                    Logger.debugTagged("ORG_DETAILS", device.getOrg_details().getSubscription().getName() + " " + device.getOrg_details().getName());
                    View rootView = this.itemView;
                    Object pendingPayment = rootView.findViewById(ViewIds.imgPendingPayment);
                    ((ImageView)pendingPayment).setVisibility(View.INVISIBLE);
                }

                View rootView = this.itemView;
                Object orgName = rootView.findViewById(ViewIds.txtOrgName);
                ((TVRobotoBold)orgName).setText(((CharSequence)device.getOrg_details().getName()));
                rootView = this.itemView;
                Object orgEmail = rootView.findViewById(ViewIds.txtOrgEmail);
                ((TVRobotoRegular)orgEmail).setText(((CharSequence)device.getOrg_details().getBilling_email_id()));
                if (device.is_default()) {
                    rootView = this.itemView;
                    Object defaultOrgImage = rootView.findViewById(ViewIds.imgDefaultOrg);
                    ((ImageView)defaultOrgImage).setVisibility(View.VISIBLE);
                    rootView = this.itemView;
                    Object defaultOrgText = rootView.findViewById(ViewIds.txtDefaultOrg);
                    ((TVRobotoRegular)defaultOrgText).setVisibility(View.VISIBLE);
                } else {
                    rootView = this.itemView;
                    Object defaultOrgText = rootView.findViewById(ViewIds.txtDefaultOrg);
                    ((TVRobotoRegular)defaultOrgText).setVisibility(View.INVISIBLE);
                    rootView = this.itemView;
                    Object defaultOrgImage = rootView.findViewById(ViewIds.imgDefaultOrg);
                    ((ImageView)defaultOrgImage).setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                String message = e.getMessage();
                e.printStackTrace();
                ErrorLogger.instance.logException(context, "bindItems()", message, Unit.INSTANCE.toString(), "OrgListAdapter");
            }
        }

        @Override
        public void onClick(View v) {
            // A row whose list is being replaced has no position to report.
            if (this.getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            switch(v.getId()) {
                case R.id.cardViewBorder:
                    OrgListAdapter.getDeviceListView(OrgListAdapter.this).showOrgPage(this.getAdapterPosition());
                    break;
                case R.id.imgOptions:
                    this.recyclerSelection.selectedItemPosition(this.getAdapterPosition());
                    break;
                case R.id.imgPendingPayment:
                    OrgListAdapter.getDeviceListView(OrgListAdapter.this).showOrgCount(this.getAdapterPosition());
            }

        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
