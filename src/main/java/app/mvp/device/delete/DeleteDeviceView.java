package app.mvp.device.delete;

import app.mvp.BaseView;

/**
 * Receives the message to show after a delete reply, with its identifier.
 */
public interface DeleteDeviceView extends BaseView {
    void showDeleteResult(String result, String identifierUrl);
}
