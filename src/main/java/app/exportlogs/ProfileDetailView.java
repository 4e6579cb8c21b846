package app.exportlogs;

import app.mvp.BaseView;

/**
 * Callback that receives the profile detail response and the request identifier.
 */
public interface ProfileDetailView extends BaseView {
    void showProfileDetail(String any, String identifierUrl);

    /**
     * The portal refused the request (HTTP 403): the device's plan does not include it.
     */
    void showForbidden(String result, String identifierUrl);
}
