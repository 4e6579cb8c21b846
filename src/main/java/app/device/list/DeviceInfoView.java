package app.device.list;

import app.mvp.BaseView;

import com.renviza.shorelineioticast.DataClass.device_info.DeviceModel;
import com.renviza.shorelineioticast.DataClass.device_info.DeviceResult;

/**
 * Callbacks for device information: the whole result, a single model at its list position, or the
 * notification count.
 */
public interface DeviceInfoView extends BaseView {
    void showDevices(DeviceResult deviceResult);
    void showDeviceModel(int deviceIndex,DeviceModel deviceModel);
    void showNotificationCount(String count);
}
