package app.mvp.device.status;

import app.mvp.BaseView;

/**
 * Status callbacks: error, updated value, empty result, each with its identifier, plus a loading
 * state.
 */
public interface DeviceStatusView extends BaseView {
    void showStatusError(String identifierUrl);
    void showStatusUpdate(String any, String identifierUrl);
    void showStatusEmpty(String identifierUrl);
    void showStatusLoading(String any);
}
