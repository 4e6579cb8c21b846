/*
 * View callback for a string result, an error tag, or email and password errors.
 */
package app.auth.login;

import app.mvp.BaseView;

public interface StringResultCallback extends BaseView {

    void onResult(String result);

    void onError(String tag);

    void showEmailError(String message);

    void showPasswordError(String message);

}
