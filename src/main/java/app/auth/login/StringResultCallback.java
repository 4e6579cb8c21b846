package app.auth.login;

import app.ui.ids.base.BaseView;

/**
 * Callback for a request that yields one string, or an error carrying a tag.
 */
public interface StringResultCallback extends BaseView {

    void onResult(String result);

    void onError(String tag);

}
