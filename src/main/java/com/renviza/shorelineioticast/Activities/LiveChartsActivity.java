package com.renviza.shorelineioticast.Activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import app.net.api.Constants;
import app.net.api.NetworkUtils;
import app.recentdata.RecentDataCallback;
import app.recentdata.RecentDataPresenter;
import app.ui.ids.ViewIds;

import com.renviza.shorelineioticast.DataClass.device_info.RecentData;
import com.renviza.shorelineioticast.custom_views.TVRobotoBold;
import com.renviza.shorelineioticast.custom_views.TVRobotoRegular;
import com.renviza.stridepocketportal.R;

import java.util.ArrayList;

import kotlin.text.StringsKt;

/**
 * The live values of one point of a device (from DeviceInfoFragment: the device id, the point's
 * sensor id and name, the device name). The device's recent data is read every five seconds while
 * the screen shows; each new value of the point is added on top of the list.
 */
public class LiveChartsActivity extends BaseActivity implements RecentDataCallback, View.OnClickListener {

    private static final long POLL_INTERVAL = 5000L;

    private final Handler handler = new Handler();
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            fetchValues();
        }
    };
    private RecentDataPresenter presenter;
    private String deviceId;
    private String sensorId;
    private String lastTimestamp;
    private final StringBuilder values = new StringBuilder();
    private boolean isShowing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_charts);
        deviceId = getIntent().getStringExtra(Constants.INSTANCE.getDeviceIdExtraKey());
        sensorId = getIntent().getStringExtra(Constants.INSTANCE.getSensorIdKey());
        String pointName = getIntent().getStringExtra(Constants.INSTANCE.getSensorNameKey());
        String deviceName = getIntent().getStringExtra(Constants.INSTANCE.getDeviceNameKey());
        ((TVRobotoBold) findViewById(ViewIds.activityHeader)).setText(deviceName);
        ((TVRobotoRegular) findViewById(ViewIds.lblChartName)).setText(pointName);
        ((TVRobotoRegular) findViewById(ViewIds.tvContent)).setText(R.string.no_values_yet);
        findViewById(ViewIds.imgBack).setOnClickListener(this);
        presenter = new RecentDataPresenter(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isShowing = true;
        fetchValues();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isShowing = false;
        handler.removeCallbacks(poll);
    }

    private void fetchValues() {
        handler.removeCallbacks(poll);
        if (deviceId == null || deviceId.isEmpty()) {
            return;
        }
        if (NetworkUtils.isNetworkAvailable(this)) {
            presenter.fetchRecentData(this, deviceId);
        } else {
            NetworkUtils.showToast(this, getString(R.string.no_internet));
            schedulePoll();
        }
    }

    private void schedulePoll() {
        if (isShowing) {
            handler.postDelayed(poll, POLL_INTERVAL);
        }
    }

    @Override
    public void onRecentDataLoaded(ArrayList<RecentData> recentData, String tag) {
        for (RecentData data : recentData) {
            if (StringsKt.equals(data.getSensor_id(), sensorId, true)) {
                // the same reading comes back until the device sends a new one
                if (data.getTimestamp() == null || !data.getTimestamp().equals(lastTimestamp)) {
                    lastTimestamp = data.getTimestamp();
                    addValue(data);
                }
                break;
            }
        }
        schedulePoll();
    }

    private void addValue(RecentData data) {
        String time = data.getTimestamp() == null ? "" : data.getTimestamp();
        try {
            time = NetworkUtils.formatTimestamp(Long.parseLong(time), Constants.INSTANCE.getDateFormatFull());
        } catch (NumberFormatException e) {
            // shown as it came
        }
        ((TVRobotoRegular) findViewById(ViewIds.txtReading)).setText(data.getValue());
        ((TVRobotoRegular) findViewById(ViewIds.txtTime)).setText(time);
        values.insert(0, time + "    " + data.getValue() + "\n");
        ((TVRobotoRegular) findViewById(ViewIds.tvContent)).setText(values.toString().trim());
    }

    @Override
    public void onSuccessResponse(Object o, String identifierUrl) {
    }

    @Override
    public void onFailureResponse(String s, String identifierUrl) {
        schedulePoll();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imgBack) {
            finish();
        }
    }
}
