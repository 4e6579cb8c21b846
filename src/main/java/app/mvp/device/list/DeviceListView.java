package app.mvp.device.list;

import app.mvp.BaseView;

/**
 * Shows a plan message for a request, or opens a payment page by URL.
 */
public interface DeviceListView extends BaseView {
    void showPlanMessage(String response, String identifierUrl);
    void openPaymentUrl(String url);
}
