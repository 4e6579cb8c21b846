package app.mvp.device.update;

import app.mvp.BaseView;

/**
 * Receives a user's first name, last name and email, tagged with the request identifier.
 */
public interface DeviceUpdateView extends BaseView {
    void showUserInfo(String firstName, String lastName, String email, String identifierUrl);
}
