/*
 * Callbacks for showing device totals, or for the no-devices case.
 */
package app.devicecount;

import app.mvp.BaseView;

public interface DeviceCountView extends BaseView {
    void showCounts(int totalCount, int offlineCount, int onlineCount);


    void showNoDevices();

}
