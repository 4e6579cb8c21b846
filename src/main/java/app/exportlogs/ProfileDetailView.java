package app.exportlogs;

import app.mvp.BaseView;

/**
 * Callback that receives the profile detail response and the request identifier.
 */
public interface ProfileDetailView extends BaseView {
    void showProfileDetail(String any, String identifierUrl);
}
