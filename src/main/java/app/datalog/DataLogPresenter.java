/*
 * Fetches a device's data logs for a date range and hands them to a DataLogView. getDataLogs
 * assembles the request URL and sends it through ApiRequest with this presenter as listener. The
 * reply comes back through onJsonResult or onJsonError, and parseDataLogs turns successful replies
 * into DataLogModel items. The dataLogs field is rebuilt on each parse, so it only holds the
 * latest reply's entries.
 */
package app.datalog;

import android.content.Context;
import android.util.Log;

import app.net.api.ApiConfig;
import app.net.api.ApiRequest;
import app.net.api.ErrorLogger;
import app.net.api.ResponseListener;
import app.presenter.accesstoken.AccessTokenHelper;

import com.android.volley.VolleyError;

import com.renviza.shorelineioticast.DataClass.DataLogModel;
import com.renviza.stridepocketportal.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DataLogPresenter implements ResponseListener {
    private final Context context;
    private final DataLogView sensorView;
    private ArrayList<DataLogModel> dataLogs;
    public DataLogPresenter(Context context, DataLogView interfaceSensor) {
        this.context = context;
        this.sensorView = interfaceSensor;
        dataLogs = new ArrayList<>();
    }
    /**
     * The URL joins the base URL, the API path, the device-list path, the device parameter filled
     * with deviceid, and the data-logs segment filled with startDate and endDate. The device-list
     * path string is also the identifier that onJsonResult matches against.
     */
    public final void getDataLogs(Context context, String deviceid, String startDate, String endDate) {
        try {
            HashMap headers = ApiConfig.LaunchState.getHeaders(context);
            String url = ApiConfig.LaunchState.getBaseUrl() + ApiConfig.LaunchState.getApiPath() +
                    context.getString(R.string.url_get_device_list).toString() +
                    context.getString(R.string.fetch_profile_parameter, deviceid)
                        .toString() + context.getString(
                        R.string.url_data_logs,
                        startDate,
                        endDate
                    ).toString();
            ApiRequest.request(
                context,
                url,
                this,
                headers,
                context.getString(R.string.url_get_device_list).toString()
            );
        } catch (Exception e) {
            // Failures while building or sending the request are logged through ErrorLogger only,
            // and no view callback is made on this path.
            String message = e.getMessage();
            e.printStackTrace();
            ErrorLogger.logError(
                context,
                "getDataLogs()",
                message,
                Log.getStackTraceString(e),
                "GetDataLogsPresenter"
            );
            e.printStackTrace();
        }
    }

    /**
     * Expects an object with a "results" array, and each entry becomes one model; absent keys
     * leave that field of the model unset. For example, two entries where one lacks "sid" give two
     * models and a showDataLogs call. A missing "results" key or a non-numeric "ts" throws and
     * lands in the catch.
     */
    private void parseDataLogs(Object result, String identifierUrl) {
        dataLogs = new ArrayList<>();
        try {
            JSONObject response = new JSONObject(result.toString());
            JSONArray jsonArray = response.getJSONArray("results");
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                DataLogModel dataLogModel = new DataLogModel();
                if (jsonObject.has("ts")) {
                    dataLogModel.setTs(jsonObject.getLong("ts"));
                }
                if (jsonObject.has("val")) {
                    dataLogModel.setValue(jsonObject.getString("val"));
                }
                if (jsonObject.has("sid")) {
                    dataLogModel.setSid(jsonObject.getString("sid"));
                }
                if(jsonObject.has("sensor_name")){
                    dataLogModel.setSensor_name(jsonObject.getString("sensor_name"));
                }
                dataLogs.add(dataLogModel);
            }
            // An empty "results" array is reported as a failure rather than delivered as an empty
            // list.
            if (dataLogs.size() > 0) {
                sensorView.showDataLogs(dataLogs, identifierUrl);
            } else {
                sensorView.onFailureResponse("Data logs not found", identifierUrl);
            }
        } catch (Exception e) {
            String message = e.getMessage();
            e.printStackTrace();
            ErrorLogger.logError(
                context,
                "getDataFromResponse()",
                message,
                Log.getStackTraceString(e),
                "GetDataLogsPresenter"
            );
            if (identifierUrl != null) {
                sensorView.onFailureResponse(context.getResources().getString(R.string.something_wrong), identifierUrl);
            }
        }
    }

    @Override
    public void onJsonResult(Object result, String identifierUrl) {
        // Replies whose identifier does not match the device-list path, compared ignoring case,
        // are dropped without notifying the view.
        if (identifierUrl.equalsIgnoreCase(context.getString(R.string.url_get_device_list))) {
            parseDataLogs(result, identifierUrl);
        }
    }

    @Override
    public void onJsonError(String result, VolleyError error, String identifierUrl) {
        // The raw error body is turned into a message by AccessTokenHelper before it reaches the
        // view.
        sensorView.onFailureResponse(AccessTokenHelper.parseErrorResponse(result), identifierUrl);
    }

}
