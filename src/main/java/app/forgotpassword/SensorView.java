/*
 * Base view extended with a callback for showing an error string.
 */
package app.forgotpassword;

import app.mvp.BaseView;

public interface SensorView extends BaseView {
    public void showError(String error);

}
