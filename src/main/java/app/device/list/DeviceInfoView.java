package app.device.list;

import app.mvp.BaseView;

import com.renviza.shorelineioticast.DataClass.device_info.DeviceModel;
import com.renviza.shorelineioticast.DataClass.device_info.DeviceResult;

/**
 * Callbacks for device information: the whole result, a single model at its list position, or an
 * error message.
 */
public interface DeviceInfoView extends BaseView {
    void showDeviceResult(DeviceResult deviceResult);
    void showDeviceModel(int deviceIndex,DeviceModel deviceModel);
    void showDeviceInfoError(String any);
}
