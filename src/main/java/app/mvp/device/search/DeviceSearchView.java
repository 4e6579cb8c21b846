package app.mvp.device.search;

import app.mvp.BaseView;

/**
 * Receives status-detail text from a device search reply, tagged with its identifier.
 */
public interface DeviceSearchView extends BaseView {
    void showStatusDetail(String statusDetail, String identifierUrl);
}
