package com.renviza.shorelineioticast.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.adapters.DataLogsAdapter;
import app.adapters.EmptyRecyclerAdapter;
import app.adapters.SensorAdapter;
import app.callback.LevelLogger;
import app.datalog.DataLogPresenter;
import app.datalog.DataLogView;
import app.deviceinfo.TimeSpanBottomSheet;
import app.interfaces.RecyclerSelectionInterface;
import app.net.api.Constants;
import app.net.api.LoadingDialog;
import app.net.api.NetworkUtils;
import app.sensor.presenter.SensorPresenter;
import app.sensor.presenter.SensorView;
import app.ui.ids.ViewIds;

import com.renviza.shorelineioticast.DataClass.DataLogModel;
import com.renviza.shorelineioticast.DataClass.SensorModel;
import com.renviza.shorelineioticast.custom_views.TVRobotoBold;
import com.renviza.shorelineioticast.custom_views.TVRobotoRegular;
import com.renviza.stridepocketportal.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Data logs: the user picks a device (SelectDeviceActivity), one of its sensors and a time span,
 * and the screen lists that sensor's logged values from the portal.
 */
public class DataLogsActivity extends BaseActivity implements View.OnClickListener, RecyclerSelectionInterface,
        SensorView, DataLogView, LevelLogger {
    private static final int REQUEST_CODE_DEVICE = 100;

    private SensorPresenter sensorPresenter;
    private DataLogPresenter dataLogPresenter;
    private ArrayList<SensorModel> sensorList = new ArrayList<>();
    private SensorModel selectedSensor;
    private AlertDialog sensorDialog;
    private String deviceId = "";
    private int hours;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_logs);
        ((TVRobotoBold) findViewById(ViewIds.activityHeader)).setText(Constants.INSTANCE.getDataLogsTitle());
        sensorPresenter = new SensorPresenter(this, this);
        dataLogPresenter = new DataLogPresenter(this, this);
        findViewById(ViewIds.imgBack).setOnClickListener(this);
        findViewById(ViewIds.selectDeviceView).setOnClickListener(this);
        findViewById(ViewIds.selectSensorView).setOnClickListener(this);
        findViewById(ViewIds.timeSpanView).setOnClickListener(this);
        findViewById(ViewIds.btnGetData).setOnClickListener(this);
        ((RecyclerView) findViewById(ViewIds.recyclerDataLogs)).setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imgBack) {
            onBackPressed();
        } else if (id == R.id.selectDeviceView) {
            Intent intent = new Intent(this, SelectDeviceActivity.class);
            intent.putExtra(Constants.INSTANCE.getIntentFromKey(), Constants.INSTANCE.getDataLogsAction());
            startActivityForResult(intent, REQUEST_CODE_DEVICE);
        } else if (id == R.id.selectSensorView) {
            showSensorList();
        } else if (id == R.id.timeSpanView) {
            TimeSpanBottomSheet.factory.create(this).show(getSupportFragmentManager(), "TimeSpanBottomSheet");
        } else if (id == R.id.btnGetData) {
            getDataLogs();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_DEVICE && resultCode == RESULT_OK && data != null
                && data.hasExtra(Constants.INSTANCE.getDeviceIdExportLogKey())) {
            deviceId = data.getStringExtra(Constants.INSTANCE.getDeviceIdExportLogKey());
            ((TVRobotoRegular) findViewById(ViewIds.btnSelectDevice)).setText(data.getStringExtra(Constants.INSTANCE.getDeviceNameExportLogKey()));
            // another device: its own sensors
            sensorList = new ArrayList<>();
            selectedSensor = null;
            ((TVRobotoRegular) findViewById(ViewIds.btnSelectSensor)).setText("");
            if (NetworkUtils.isNetworkAvailable(this)) {
                LoadingDialog.Companion.getInstance().show(this, getString(R.string.progress_msg), false);
                sensorPresenter.getSensors2(this, deviceId);
            } else {
                NetworkUtils.showToast(this, getString(R.string.no_internet));
            }
        }
    }

    private void showSensorList() {
        if (sensorList.isEmpty()) {
            NetworkUtils.showToast(this, getString(R.string.select_device_first));
            return;
        }
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        list.setAdapter(new SensorAdapter(sensorList, this, this));
        sensorDialog = new AlertDialog.Builder(this).setTitle(R.string.select_sensor).setView(list).show();
    }

    /**
     * The chosen sensor's values over the last chosen hours, up to now.
     */
    private void getDataLogs() {
        if (deviceId.length() == 0 || selectedSensor == null || hours == 0) {
            NetworkUtils.showToast(this, getString(R.string.select_all_fields));
        } else if (NetworkUtils.isNetworkAvailable(this)) {
            long end = System.currentTimeMillis();
            long start = end - hours * 60L * 60L * 1000L;
            LoadingDialog.Companion.getInstance().show(this, getString(R.string.progress_msg), false);
            dataLogPresenter.getDataLogs(this, deviceId, String.valueOf(start), String.valueOf(end));
        } else {
            NetworkUtils.showToast(this, getString(R.string.no_internet));
        }
    }

    @Override
    public void selectedItemPosition(int position) {
        selectedSensor = sensorList.get(position);
        ((TVRobotoRegular) findViewById(ViewIds.btnSelectSensor)).setText(selectedSensor.getName());
        if (sensorDialog != null) sensorDialog.dismiss();
    }

    @Override
    public void showSensors(ArrayList<SensorModel> sensors, String identifierUrl) {
        LoadingDialog.Companion.getInstance().dismiss();
        sensorList = sensors;
    }

    @Override
    public void showDataLogs(List<DataLogModel> dataLogs, String identifierUrl) {
        LoadingDialog.Companion.getInstance().dismiss();
        ArrayList<DataLogModel> sensorLogs = new ArrayList<>();
        for (DataLogModel log : dataLogs) {
            if (selectedSensor.getId() != null && selectedSensor.getId().equals(log.getSid())) sensorLogs.add(log);
        }
        if (sensorLogs.isEmpty()) {
            showMessage(getString(R.string.no_data_logs));
            return;
        }
        String unit = selectedSensor.getUnit() == null ? "" : selectedSensor.getUnit();
        ((RecyclerView) findViewById(ViewIds.recyclerDataLogs)).setAdapter(new DataLogsAdapter(sensorLogs, new RecyclerSelectionInterface() {
            @Override
            public void selectedItemPosition(int position) {
            }
        }, this, unit));
    }

    private void showMessage(String message) {
        ArrayList<String> messages = new ArrayList<>();
        messages.add(message);
        ((RecyclerView) findViewById(ViewIds.recyclerDataLogs)).setAdapter(new EmptyRecyclerAdapter(messages, this, true));
    }

    @Override
    public void onSuccessResponse(Object o, String identifierUrl) {
        LoadingDialog.Companion.getInstance().dismiss();
    }

    @Override
    public void onFailureResponse(String s, String identifierUrl) {
        LoadingDialog.Companion.getInstance().dismiss();
        showMessage(s);
    }

    private void setTimeSpan(int hours, String label) {
        this.hours = hours;
        ((TVRobotoRegular) findViewById(ViewIds.btnGetTimeSpan)).setText(label);
    }

    @Override
    public void onLastHourSelected(int hours, String label) {
        setTimeSpan(hours, label);
    }

    @Override
    public void onLastTwoHoursSelected(int hours, String label) {
        setTimeSpan(hours, label);
    }

    @Override
    public void onLastFourHoursSelected(int hours, String label) {
        setTimeSpan(hours, label);
    }

    @Override
    public void onLastEightHoursSelected(int hours, String label) {
        setTimeSpan(hours, label);
    }

    @Override
    public void onLastDaySelected(int hours, String label) {
        setTimeSpan(hours, label);
    }
}
