/*
 * View contract receiving a device's sensors with the request identifier.
 */
package app.sensor.presenter;

import app.mvp.BaseView;

import com.renviza.shorelineioticast.DataClass.SensorModel;

import java.util.ArrayList;

public interface SensorView extends BaseView {
    void showSensors(ArrayList<SensorModel> sensors, String identifierUrl);
}
