package app.datalog;

import android.content.Context;

import app.api.ApiConfig;
import app.api.ApiRequest;
import app.api.ErrorLogger;
import app.api.ResponseListener;
import app.presenter.accesstoken.AccessTokenHelper;

import b.a.a.t;

import com.renviza.shorelineioticast.DataClass.DataLogModel;
import com.renviza.stridepocketportal.R;

import d.x;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches one device's data logs for a date range, parses the JSON reply and hands the entries or
 * an error to the view.
 */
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
     * The URL is base, version path, device list path, device parameter, then the date range. The
     * device list path doubles as the request identifier.
     */
    public final void getDataLogs(Context context, String deviceid, String startDate, String endDate) {
        try {
            HashMap headers = ApiConfig.INSTANCE.getHeaders(context);
            String url = ApiConfig.INSTANCE.getBaseUrl() + ApiConfig.INSTANCE.getVersionPath() +
                    context.getString(R.string.url_get_device_list).toString() +
                    context.getString(R.string.fetch_profile_parameter, deviceid)
                        .toString() + context.getString(
                        R.string.url_data_logs,
                        startDate,
                        endDate
                    ).toString();
            // The identifier given here must match what onResponse compares against, or the reply
            // is dropped unparsed.
            ApiRequest.request(
                context,
                url,
                this,
                headers,
                context.getString(R.string.url_get_device_list).toString()
            );
        } catch (Exception e) {
            // Failures while building or sending the request are only logged; the view is never
            // told.
            ErrorLogger errorLogger = ErrorLogger.INSTANCE;
            String message = e.getMessage();
            e.printStackTrace();
            errorLogger.e(
                context,
                "getDataLogs()",
                message,
                x.a.toString(),
                "GetDataLogsPresenter"
            );
            e.printStackTrace();
        }
    }

    private void parseDataLogs(Object result, String identifierUrl) {
        // A fresh list on every parse keeps earlier replies from piling up in the shown results.
        dataLogs = new ArrayList<>();
        try {
            JSONObject response = new JSONObject(result.toString());
            JSONArray jsonArray = response.getJSONArray("results");
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                DataLogModel dataLogModel = new DataLogModel();
                // Absent keys leave the model's default, but a present key of the wrong type
                // throws and the whole reply goes to the error path.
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
            // An empty "results" array is shown as an error rather than as an empty list.
            if (dataLogs.size() > 0) {
                sensorView.showDataLogs(dataLogs, identifierUrl);
            } else {
                sensorView.showError("Data logs not found", identifierUrl);
            }
        } catch (Exception e) {
            ErrorLogger errorLogger = ErrorLogger.INSTANCE;
            String message = e.getMessage();
            e.printStackTrace();
            errorLogger.e(
                context,
                "getDataFromResponse()",
                message,
                x.a.toString(),
                "GetDataLogsPresenter"
            );
            // The generic error is shown only when an identifier is known.
            if (identifierUrl != null) {
                sensorView.showError(context.getResources().getString(R.string.something_wrong), identifierUrl);
            }
        }
    }

    @Override
    public void onResponse(Object result, String identifierUrl) {
        // The match ignores case; replies for any other identifier are ignored.
        if (identifierUrl.equalsIgnoreCase(context.getString(R.string.url_get_device_list))) {
            parseDataLogs(result, identifierUrl);
        }
    }

    @Override
    public void onError(String result, t error, String identifierUrl) {
        // The raw error body is turned into a readable message before it is shown.
        sensorView.showError(AccessTokenHelper.parseErrorResponse(result), identifierUrl);
    }

}
