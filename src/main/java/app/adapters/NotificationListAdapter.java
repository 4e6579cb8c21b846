package app.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.renviza.shorelineioticast.DataClass.NotificationDetails;
import com.renviza.shorelineioticast.custom_views.TVRobotoBold;
import com.renviza.shorelineioticast.custom_views.TVRobotoRegular;
import com.renviza.stridepocketportal.R;

import app.ui.ids.ViewIds;
import app.net.api.ErrorLogger;
import app.net.api.NetworkUtils;
import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.Iterator;

@Metadata(
        d1 = "\0B\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0010\u000b\n\0\n\u0002\u0010\u0002\n\u0002\b\u0007\n\u0002\u0010\b\n\u0002\b\u0006\n\u0002\u0018\u0002\n\u0002\b\u0007\u0018\0 \"2\b\u0012\u0004\u0012\u00020\u00020\u0001:\u0003\"#$B)\u0012\u001a\u0010\u0003\u001a\u0016\u0012\u0004\u0012\u00020\u0005\u0018\u00010\u0004j\n\u0012\u0004\u0012\u00020\u0005\u0018\u0001`\u0006\u0012\u0006\u0010\u0007\u001a\u00020\b\u00a2\u0006\u0002\u0010\tJ\u000e\u0010\u000e\u001a\u00020\u000f2\u0006\u0010\u0010\u001a\u00020\u0005J\u001e\u0010\u0011\u001a\u00020\u000f2\u0016\u0010\u0012\u001a\u0012\u0012\u0004\u0012\u00020\u00050\u0004j\b\u0012\u0004\u0012\u00020\u0005`\u0006J\u0006\u0010\u0013\u001a\u00020\u000fJ\u0006\u0010\u0014\u001a\u00020\u000fJ\u0010\u0010\u0015\u001a\u0004\u0018\u00010\u00052\u0006\u0010\u0016\u001a\u00020\u0017J\b\u0010\u0018\u001a\u00020\u0017H\u0016J\u0010\u0010\u0019\u001a\u00020\u00172\u0006\u0010\u0016\u001a\u00020\u0017H\u0016J\u0018\u0010\u001a\u001a\u00020\u000f2\u0006\u0010\u001b\u001a\u00020\u00022\u0006\u0010\u0016\u001a\u00020\u0017H\u0016J\u0018\u0010\u001c\u001a\u00020\u00022\u0006\u0010\u001d\u001a\u00020\u001e2\u0006\u0010\u001f\u001a\u00020\u0017H\u0016J\u0010\u0010 \u001a\u00020\u000f2\b\u0010\u0010\u001a\u0004\u0018\u00010\u0005J\u0006\u0010!\u001a\u00020\u000fR\u0011\u0010\u0007\u001a\u00020\b\u00a2\u0006\b\n\0\u001a\u0004\b\n\u0010\u000bR\u000e\u0010\f\u001a\u00020\rX\u0082\u000e\u00a2\u0006\u0002\n\0R\"\u0010\u0003\u001a\u0016\u0012\u0004\u0012\u00020\u0005\u0018\u00010\u0004j\n\u0012\u0004\u0012\u00020\u0005\u0018\u0001`\u0006X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006%",
        d2 = {"Lcom/renviza/shorelineioticast/Adapters/NotificationListAdapter;",
                "Landroid/support/v7/widget/RecyclerView$Adapter;", "Landroid/support/v7/widget/RecyclerView$ViewHolder;",
                "notificationList", "Ljava/util/ArrayList;",
                "Lcom/renviza/shorelineioticast/DataClass/NotificationDetails;", "Lkotlin/collections/ArrayList;",
                "context", "Landroid/content/Context;", "(Ljava/util/ArrayList;Landroid/content/Context;)V", "getContext",
                "()Landroid/content/Context;", "isLoadingAdded", "", "add", "", "r", "addAll", "moveResults",
                "addLoadingFooter", "clear", "getItem", "position", "", "getItemCount", "getItemViewType", "onBindViewHolder",
                "holder", "onCreateViewHolder", "parent", "Landroid/view/ViewGroup;", "viewType", "remove",
                "removeLoadingFooter", "Companion", "LoadingVH", "NotificationViewHolder", "app_stridepocketportalRelease"},
        mv = {1, 1, 13}
)
public final class NotificationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ArrayList<NotificationDetails> notificationList;
    private final Context context;
    private boolean isLoadingAdded;
    private static final int VIEW_TYPE_ITEM = 0;
    private static int VIEW_TYPE_LOADING = 1;

    @Override
    public int getItemCount() {
        return this.notificationList.size();
    }

    public final void add(NotificationDetails r) {
        this.notificationList.add(r);
        this.notifyItemInserted(this.notificationList.size() - 1);
    }

    public final void addAll(ArrayList<NotificationDetails> moveResults) {
        Iterator<NotificationDetails> iterator = moveResults.iterator();

        while (iterator.hasNext()) {
            NotificationDetails result = iterator.next();
            this.add(result);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == this.notificationList.size() - 1 && this.isLoadingAdded ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == VIEW_TYPE_ITEM) {
            View viewItem = inflater.inflate(R.layout.recycler_notifications_list, parent, false);
            viewHolder = new NotificationListAdapter.NotificationViewHolder(viewItem);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View viewLoading = inflater.inflate(R.layout.item_progress, parent, false);
            viewHolder = new NotificationListAdapter.LoadingVH(viewLoading);
        }

        if (viewHolder == null) {
            throw new NullPointerException();
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (this.getItemViewType(position) == VIEW_TYPE_ITEM) {
            NotificationListAdapter.NotificationViewHolder loadingVH1 = (NotificationListAdapter.NotificationViewHolder) holder;
            NotificationDetails item = this.notificationList.get(position);
            loadingVH1.bindItems2(item, this.context);
        } else if (this.getItemViewType(position) == VIEW_TYPE_LOADING) {
            NotificationListAdapter.LoadingVH loadingVH = (NotificationListAdapter.LoadingVH) holder;
            ProgressBar loadMoreProgress = loadingVH.getLoadMoreProgress();
            loadMoreProgress.setVisibility(View.VISIBLE);
        }

    }

    public final void addLoadingFooter() {
        try {
            this.isLoadingAdded = true;
            // Empty placeholder item that is shown as the loading row
            NotificationDetails footer = new NotificationDetails("", "", "", "");
            this.add(footer);
        } catch (Exception e) {
            Context errorContext = this.context;
            String message = e.getMessage();
            e.printStackTrace();
            // printStackTrace() yields Unit, whose text is passed on as the trace argument
            ErrorLogger.logError(errorContext, "addLoadingFooter()", message, Unit.INSTANCE.toString(), "NotificationListAdapter");
        }

    }

    public final void removeLoadingFooter() {
        this.isLoadingAdded = false;
        int position = this.notificationList.size() - 1;
        if (this.getItem(position) != null) {
            this.notificationList.remove(position);
            this.notifyItemRemoved(position);
        }

    }

    public final NotificationDetails getItem(int position) {
        return this.notificationList.get(position);
    }

    public NotificationListAdapter(ArrayList<NotificationDetails> notificationList, Context context) {
        super();
        this.notificationList = notificationList;
        this.context = context;
    }

    static {
        new Companion(null);
        VIEW_TYPE_LOADING = 1;
    }

    // Gives the inner view holders access to the item list
    public static final ArrayList<NotificationDetails> getNotificationList(NotificationListAdapter adapter) {
        return adapter.notificationList;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public final class LoadingVH extends RecyclerView.ViewHolder {
        private final ProgressBar loadMoreProgress;

        public final ProgressBar getLoadMoreProgress() {
            return this.loadMoreProgress;
        }

        public LoadingVH(View itemView) {
            super(itemView);
            this.loadMoreProgress = (ProgressBar) itemView.findViewById(ViewIds.loadMoreProgress);
        }
    }

    public final class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (view != null && view.getId() == R.id.txtTrimmedText) {
                NotificationListAdapter.getNotificationList(NotificationListAdapter.this).get(this.getAdapterPosition()).setExpandableClicks(true);
                NotificationListAdapter.this.notifyItemChanged(this.getAdapterPosition());
            }

            if (view != null && view.getId() == R.id.txtLongText) {
                NotificationListAdapter.getNotificationList(NotificationListAdapter.this).get(this.getAdapterPosition()).setExpandableClicks(false);
                NotificationListAdapter.this.notifyItemChanged(this.getAdapterPosition());
            }

        }

        public final void bindItems2(NotificationDetails notification, Context context) {
            try {
                TVRobotoBold deviceNameView = (TVRobotoBold) this.itemView.findViewById(ViewIds.txtDeviceNameShow);
                deviceNameView.setText(notification.getDeviceName());
                TVRobotoRegular trimmedTextView = (TVRobotoRegular) this.itemView.findViewById(ViewIds.txtTrimmedText);
                trimmedTextView.setText(notification.getMsg());
                TVRobotoRegular longTextView = (TVRobotoRegular) this.itemView.findViewById(ViewIds.txtLongText);
                longTextView.setText(notification.getMsg());
                TVRobotoRegular timeView = (TVRobotoRegular) this.itemView.findViewById(ViewIds.txtTime);
                timeView.setText(NetworkUtils.timeAgo(notification.getTime(), true));
                if (notification.getLevel() == 1) {
                    ImageView checkMark = (ImageView) this.itemView.findViewById(ViewIds.successCheckMark);
                    Drawable drawable = ContextCompat.getDrawable(context, R.drawable.bullet_filter_info);
                    checkMark.setImageDrawable(drawable);
                } else if (notification.getLevel() == 3) {
                    ImageView checkMark = (ImageView) this.itemView.findViewById(ViewIds.successCheckMark);
                    Drawable drawable = ContextCompat.getDrawable(context, R.drawable.bullet_filter_warning);
                    checkMark.setImageDrawable(drawable);
                } else if (notification.getLevel() == 2 || notification.getLevel() == 4) {
                    ImageView checkMark = (ImageView) this.itemView.findViewById(ViewIds.successCheckMark);
                    Drawable drawable = ContextCompat.getDrawable(context, R.drawable.bullet_filter_error);
                    checkMark.setImageDrawable(drawable);
                } else {
                    ImageView checkMark = (ImageView) this.itemView.findViewById(ViewIds.successCheckMark);
                    checkMark.setImageDrawable(null);
                }

                TVRobotoBold deviceNameShow = (TVRobotoBold) this.itemView.findViewById(ViewIds.txtDeviceNameShow);
                deviceNameShow.setVisibility(View.VISIBLE);
                TVRobotoRegular timeShow = (TVRobotoRegular) this.itemView.findViewById(ViewIds.txtTime);
                timeShow.setVisibility(View.VISIBLE);
                ImageView checkMarkShow = (ImageView) this.itemView.findViewById(ViewIds.successCheckMark);
                checkMarkShow.setVisibility(View.VISIBLE);
                if (notification.isExpandableClicks()) {
                    TVRobotoRegular trimmedText = (TVRobotoRegular) this.itemView.findViewById(ViewIds.txtTrimmedText);
                    trimmedText.setVisibility(View.GONE);
                    TVRobotoRegular longText = (TVRobotoRegular) this.itemView.findViewById(ViewIds.txtLongText);
                    longText.setVisibility(View.VISIBLE);
                } else {
                    TVRobotoRegular trimmedText = (TVRobotoRegular) this.itemView.findViewById(ViewIds.txtTrimmedText);
                    trimmedText.setVisibility(View.VISIBLE);
                    TVRobotoRegular longText = (TVRobotoRegular) this.itemView.findViewById(ViewIds.txtLongText);
                    longText.setVisibility(View.GONE);
                }

                ((TVRobotoRegular) this.itemView.findViewById(ViewIds.txtTrimmedText)).setOnClickListener(this);
                ((TVRobotoRegular) this.itemView.findViewById(ViewIds.txtLongText)).setOnClickListener(this);
            } catch (Exception e) {
                String message = e.getMessage();
                e.printStackTrace();
                ErrorLogger.logError(context, "bindItems()", message, Unit.INSTANCE.toString(), "NotificationListAdapter");
            }

        }

        public NotificationViewHolder(View itemView) {
            super(itemView);
        }
    }
}
