package app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renviza.shorelineioticast.custom_views.TVRobotoRegular;
import com.renviza.stridepocketportal.R;

import app.ui.ids.ViewIds;
import app.net.api.ErrorLogger;
import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;

@Metadata(
        d1 = "\0D\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0010\u000e\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0010\u000b\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0003\n\u0002\u0010\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0004\u0018\0 \u001a2\b\u0012\u0004\u0012\u00020\u00020\u0001:\u0002\u001a\u001bB)\u0012\u001a\u0010\u0003\u001a\u0016\u0012\u0004\u0012\u00020\u0005\u0018\u00010\u0004j\n\u0012\u0004\u0012\u00020\u0005\u0018\u0001`\u0006\u0012\u0006\u0010\u0007\u001a\u00020\b\u00a2\u0006\u0002\u0010\tJ\u0010\u0010\u000e\u001a\u0004\u0018\u00010\u00052\u0006\u0010\u000f\u001a\u00020\u0010J\b\u0010\u0011\u001a\u00020\u0010H\u0016J\u0010\u0010\u0012\u001a\u00020\u00102\u0006\u0010\u000f\u001a\u00020\u0010H\u0016J\u0018\u0010\u0013\u001a\u00020\u00142\u0006\u0010\u0015\u001a\u00020\u00022\u0006\u0010\u000f\u001a\u00020\u0010H\u0016J\u0018\u0010\u0016\u001a\u00020\u00022\u0006\u0010\u0017\u001a\u00020\u00182\u0006\u0010\u0019\u001a\u00020\u0010H\u0016R\u0011\u0010\u0007\u001a\u00020\b\u00a2\u0006\b\n\0\u001a\u0004\b\n\u0010\u000bR\u000e\u0010\f\u001a\u00020\rX\u0082\u000e\u00a2\u0006\u0002\n\0R\"\u0010\u0003\u001a\u0016\u0012\u0004\u0012\u00020\u0005\u0018\u00010\u0004j\n\u0012\u0004\u0012\u00020\u0005\u0018\u0001`\u0006X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u001c",
        d2 = {"Lcom/renviza/shorelineioticast/Adapters/PlansDetailAdapter;",
                "Landroid/support/v7/widget/RecyclerView$Adapter;", "Landroid/support/v7/widget/RecyclerView$ViewHolder;",
                "planList", "Ljava/util/ArrayList;", "", "Lkotlin/collections/ArrayList;", "context",
                "Landroid/content/Context;", "(Ljava/util/ArrayList;Landroid/content/Context;)V", "getContext",
                "()Landroid/content/Context;", "isLoadingAdded", "", "getItem", "position", "", "getItemCount",
                "getItemViewType", "onBindViewHolder", "", "holder", "onCreateViewHolder", "parent", "Landroid/view/ViewGroup;",
                "viewType", "Companion", "PlansDetailHolder", "app_stridepocketportalRelease"},
        mv = {1, 1, 13}
)
public final class PlansDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ArrayList<String> planList;
    private final Context context;
    private static final int VIEW_TYPE_ITEM = 0;

    static {
        new Companion(null);
    }

    @Override
    public int getItemCount() {
        return this.planList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PlansDetailAdapter.PlansDetailHolder planHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_ITEM) {
            View viewItem = inflater.inflate(R.layout.recycler_plandetail_list, parent, false);
            planHolder = new PlansDetailAdapter.PlansDetailHolder(viewItem);
        }

        if (planHolder == null) {
            throw new NullPointerException();
        }

        return planHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (this.getItemViewType(position) == VIEW_TYPE_ITEM) {
            PlansDetailAdapter.PlansDetailHolder loadingVH1 = (PlansDetailAdapter.PlansDetailHolder) holder;
            String item = this.planList.get(position);
            loadingVH1.bindItems3(item, this.context);
        }

    }

    public PlansDetailAdapter(ArrayList<String> planList, Context context) {
        super();
        this.planList = planList;
        this.context = context;
    }

    // Gives the inner view holder access to the plan list
    public static final ArrayList<String> access$getPlanList$p(PlansDetailAdapter adapter) {
        return adapter.planList;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public final class PlansDetailHolder extends RecyclerView.ViewHolder {

        public final void bindItems3(String data, Context context) {
            try {
                TVRobotoRegular planDetail = (TVRobotoRegular) this.itemView.findViewById(ViewIds.txtPlanDetail);
                planDetail.setText(data);
                int position = this.getAdapterPosition();
                // The divider is hidden below the last plan
                if (position == PlansDetailAdapter.access$getPlanList$p(PlansDetailAdapter.this).size() - 1) {
                    View divider = this.itemView.findViewById(ViewIds.view2);
                    divider.setVisibility(View.INVISIBLE);
                } else {
                    View divider = this.itemView.findViewById(ViewIds.view2);
                    divider.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                String message = e.getMessage();
                e.printStackTrace();
                // printStackTrace() yields Unit, whose text is passed on as the trace argument
                ErrorLogger.logError(context, "bindItems()", message, Unit.INSTANCE.toString(), "PlansDetailAdapter");
            }

        }

        public PlansDetailHolder(View itemView) {
            super(itemView);
        }
    }
}
