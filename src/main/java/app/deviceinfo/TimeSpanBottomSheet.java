package app.deviceinfo;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.callback.LevelLogger;
import app.ui.ids.ViewIds;

import com.renviza.shorelineioticast.custom_views.TVRobotoRegular;
import com.renviza.stridepocketportal.R;

import java.util.HashMap;

import kotlin.Metadata;

@Metadata(d1 = {"\0D\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\u0018\0 \u001a2\u00020\u00012\u00020\u0002:\u0001\u001aB\u0005\u00a2\u0006\u0002\u0010\u0003J\u0012\u0010\r\u001a\u00020\u000e2\b\u0010\u000f\u001a\u0004\u0018\u00010\u0010H\u0016J\u0012\u0010\u0011\u001a\u00020\u000e2\b\u0010\u0012\u001a\u0004\u0018\u00010\u0013H\u0016J&\u0010\u0014\u001a\u0004\u0018\u00010\u00132\u0006\u0010\u0015\u001a\u00020\u00162\b\u0010\u0017\u001a\u0004\u0018\u00010\u00182\b\u0010\u000f\u001a\u0004\u0018\u00010\u0010H\u0016J\b\u0010\u0019\u001a\u00020\u000eH\u0002R\u001a\u0010\u0004\u001a\u00020\u0005X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0006\u0010\u0007\"\u0004\b\b\u0010\tR\u0012\u0010\n\u001a\u0004\u0018\u00010\u000bX\u0082\u000e\u00a2\u0006\u0004\n\u0002\u0010\f\u00a8\u0006\u001b"}, d2 = {"Lcom/renviza/shorelineioticast/Fragments/FragmentTimeSpanBottomList;", "Landroid/support/design/widget/BottomSheetDialogFragment;", "Landroid/view/View$OnClickListener;", "()V", "companion", "Lcom/renviza/shorelineioticast/Fragments/FragmentTimeSpanBottomList$Companion;", "getCompanion", "()Lcom/renviza/shorelineioticast/Fragments/FragmentTimeSpanBottomList$Companion;", "setCompanion", "(Lcom/renviza/shorelineioticast/Fragments/FragmentTimeSpanBottomList$Companion;)V", "position", "", "Ljava/lang/Integer;", "onActivityCreated", "", "savedInstanceState", "Landroid/os/Bundle;", "onClick", "v", "Landroid/view/View;", "onCreateView", "inflater", "Landroid/view/LayoutInflater;", "container", "Landroid/view/ViewGroup;", "setOnClickListener", "Companion", "app_stridepocketportalRelease"}, mv = {1, 1, 13})
public final class TimeSpanBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener {
    private static LevelLogger callback;
    public static final Companion factory = new Companion();
    private HashMap viewCache;
    private Companion companion = factory;
    private Integer position = Integer.valueOf(-1);

    public static final class Companion {
        private Companion() {
        }

        public final void setCallback(LevelLogger levelLogger) {
            callback = levelLogger;
        }

        public final TimeSpanBottomSheet create(LevelLogger levelLogger) {
            TimeSpanBottomSheet fragmentTimeSpanBottomSheet = new TimeSpanBottomSheet();
            setCallback(levelLogger);
            return fragmentTimeSpanBottomSheet;
        }
    }

    private void setClickListeners() {
        ((TVRobotoRegular) _$_findCachedViewById(ViewIds.lastOneHr)).setOnClickListener(this);
        ((TVRobotoRegular) _$_findCachedViewById(ViewIds.lastTwoHrs)).setOnClickListener(this);
        ((TVRobotoRegular) _$_findCachedViewById(ViewIds.lastFourHrs)).setOnClickListener(this);
        ((TVRobotoRegular) _$_findCachedViewById(ViewIds.lastEightHrs)).setOnClickListener(this);
        ((TVRobotoRegular) _$_findCachedViewById(ViewIds.lastHrs)).setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
        // The caller is let go of with the sheet, so it is not kept alive or called once gone.
        callback = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.timespan_bottom_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setClickListeners();
    }

    public View _$_findCachedViewById(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(viewId));
        if (view != null) {
            return view;
        }
        View view2 = getView();
        if (view2 == null) {
            return null;
        }
        view = view2.findViewById(viewId);
        this.viewCache.put(Integer.valueOf(viewId), view);
        return view;
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lastEightHrs:
                if (callback != null) {
                    callback.onLastEightHoursSelected(8, "Last 8 hrs");
                    break;
                }
                break;
            case R.id.lastFourHrs:
                if (callback != null) {
                    callback.onLastFourHoursSelected(4, "Last 4 hrs");
                    break;
                }
                break;
            case R.id.lastHrs:
                if (callback != null) {
                    callback.onLastDaySelected(24, "Last 24 hrs");
                    break;
                }
                break;
            case R.id.lastOneHr:
                if (callback != null) {
                    callback.onLastHourSelected(1, "Last 1 hr");
                    break;
                }
                break;
            case R.id.lastTwoHrs:
                if (callback != null) {
                    callback.onLastTwoHoursSelected(2, "Last 2 hrs");
                    break;
                }
                break;
        }
        dismiss();
    }

    public final Companion getCompanion() {
        return companion;
    }
}
