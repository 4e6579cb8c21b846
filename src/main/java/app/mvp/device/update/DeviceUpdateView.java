package app.mvp.device.update;

import app.mvp.BaseView;

/**
 * Callback for a device update result, taking four string values.
 */
public interface DeviceUpdateView extends BaseView {
    void showUpdateResult(String any, String any1, String any2, String any3);
}
