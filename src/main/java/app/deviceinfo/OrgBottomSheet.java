package app.deviceinfo;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.callback.ErrorResponseListener;
import app.net.api.Constants;
import app.ui.ids.ViewIds;

import com.renviza.stridepocketportal.R;

import java.util.HashMap;

import kotlin.Metadata;

@Metadata(d1 = {"\0F\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\u0018\0 \u001b2\u00020\u00012\u00020\u0002:\u0001\u001bB\u0005\u00a2\u0006\u0002\u0010\u0003J\b\u0010\r\u001a\u00020\u000eH\u0002J\u0012\u0010\u000f\u001a\u00020\u000e2\b\u0010\u0010\u001a\u0004\u0018\u00010\u0011H\u0016J\u0012\u0010\u0012\u001a\u00020\u000e2\b\u0010\u0013\u001a\u0004\u0018\u00010\u0014H\u0016J&\u0010\u0015\u001a\u0004\u0018\u00010\u00142\u0006\u0010\u0016\u001a\u00020\u00172\b\u0010\u0018\u001a\u0004\u0018\u00010\u00192\b\u0010\u0010\u001a\u0004\u0018\u00010\u0011H\u0016J\b\u0010\u001a\u001a\u00020\u000eH\u0002R\u001a\u0010\u0004\u001a\u00020\u0005X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0006\u0010\u0007\"\u0004\b\b\u0010\tR\u0012\u0010\n\u001a\u0004\u0018\u00010\u000bX\u0082\u000e\u00a2\u0006\u0004\n\u0002\u0010\f\u00a8\u0006\u001c"}, d2 = {"Lcom/renviza/shorelineioticast/Fragments/FragmentOrgBottomList;", "Landroid/support/design/widget/BottomSheetDialogFragment;", "Landroid/view/View$OnClickListener;", "()V", "companion", "Lcom/renviza/shorelineioticast/Fragments/FragmentOrgBottomList$Companion;", "getCompanion", "()Lcom/renviza/shorelineioticast/Fragments/FragmentOrgBottomList$Companion;", "setCompanion", "(Lcom/renviza/shorelineioticast/Fragments/FragmentOrgBottomList$Companion;)V", "position", "", "Ljava/lang/Integer;", "getBundledData", "", "onActivityCreated", "savedInstanceState", "Landroid/os/Bundle;", "onClick", "v", "Landroid/view/View;", "onCreateView", "inflater", "Landroid/view/LayoutInflater;", "container", "Landroid/view/ViewGroup;", "setOnClickListener", "Companion", "app_stridepocketportalRelease"}, mv = {1, 1, 13})
public final class OrgBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener {
    private static ErrorResponseListener callback;
    public static final Companion factory = new Companion();
    private HashMap viewCache;
    private Companion companion = OrgBottomSheet.factory;
    private Integer position = Integer.valueOf(-1);

    public static final class Companion {
        private Companion() {
        }

        public final void setCallback(ErrorResponseListener errorResponseListener) {
            callback = errorResponseListener;
        }

        public final OrgBottomSheet create(int position, ErrorResponseListener fragmentCallback) {
            OrgBottomSheet fragmentOrgBottomSheet = new OrgBottomSheet();
            Bundle bundle = new Bundle();
            bundle.putInt(Constants.INSTANCE.getChangeOrgBundledData(), position);
            fragmentOrgBottomSheet.setArguments(bundle);
            setCallback(fragmentCallback);
            return fragmentOrgBottomSheet;
        }
    }

    private void readArguments() {
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            if (arguments.containsKey(Constants.INSTANCE.getChangeOrgBundledData())) {
                arguments = getArguments();
                this.position = Integer.valueOf(arguments.getInt(Constants.INSTANCE.getChangeOrgBundledData()));
            }
        }
    }

    private void setClickListeners() {
        ((LinearLayout) _$_findCachedViewById(ViewIds.bottomSheetEdit)).setOnClickListener(this);
        ((LinearLayout) _$_findCachedViewById(ViewIds.bottomSheetDefaultOrg)).setOnClickListener(this);
        ((LinearLayout) _$_findCachedViewById(ViewIds.bottomSheetViewDetails)).setOnClickListener(this);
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
        return inflater.inflate(R.layout.org_bottom_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        readArguments();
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
            case R.id.bottomSheetDefaultOrg:
                if (callback != null) {
                    ErrorResponseListener errorResponseListener = callback;
                    Integer num = this.position;
                    errorResponseListener.onSetAsDefaultClicked(num.intValue());
                }
                break;
            case R.id.bottomSheetEdit:
                if (callback != null) {
                    ErrorResponseListener errorResponseListener2 = callback;
                    Integer num2 = this.position;
                    errorResponseListener2.onEditClicked(num2.intValue());
                }
                break;
            case R.id.bottomSheetViewDetails:
                if (callback != null) {
                    ErrorResponseListener errorResponseListener3 = callback;
                    Integer num3 = this.position;
                    errorResponseListener3.onViewDetailsClicked(num3.intValue());
                }
                break;
        }
        dismiss();
    }

    public final Companion getCompanion() {
        return companion;
    }
}
