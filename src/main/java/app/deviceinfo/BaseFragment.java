package app.deviceinfo;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the app's fragments.
 */
public class BaseFragment extends Fragment {

    /** The fragment's view; fails when it has none yet. */
    public final View requireView() {
        // getView() is null before onCreateView returns and after onDestroyView; this turns that
        // into a clear failure.
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " has no view");
        }
        return view;
    }
}
