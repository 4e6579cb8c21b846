/*
 * Requests the latest readings for one device and delivers them to a RecentDataCallback as
 * RecentData objects. fetchRecentData tags the request with the url_get_device_list string.
 * onJsonResult handles only replies carrying that tag and hands them to handleResponse, which
 * parses the results array and calls onRecentDataLoaded. Parse failures and network errors both
 * end in onFailureResponse, the first with a generic message and the second with the raw error
 * text.
 */
package app.recentdata;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import app.net.api.ApiConfig;
import app.net.api.ApiRequest;
import app.net.api.ErrorLogger;
import app.net.api.NetworkUtils;
import app.net.api.ResponseListener;

import com.renviza.shorelineioticast.DataClass.device_info.RecentData;
import com.renviza.stridepocketportal.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RecentDataPresenter implements ResponseListener {
    private final Context context;
    private final RecentDataCallback callback;
    /**
     * Reset to a new list at the start of every handled response.
     */
    private ArrayList<RecentData> recentData;

    public RecentDataPresenter(Context context, RecentDataCallback interfaceRecentData) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(interfaceRecentData, "interfaceRecentData");
        this.context = context;
        this.callback = interfaceRecentData;
    }

    /**
     * Builds one RecentData per element in order, copying ts, val and sid when present, and
     * leaving a field unset when its key is absent. For example [{"ts":"t1","val":"20"}] gives one
     * model with timestamp "t1", value "20" and no sensor id.
     */
    private final ArrayList<RecentData> parseRecentData(JSONArray subJsonArray) throws JSONException {

        int i = 0;
        int count = subJsonArray.length();
        ArrayList<RecentData> recentDeviceData = new ArrayList<>();
        while (i < count) {
            RecentData recentDataModel = new RecentData();
            JSONObject jsonObject = subJsonArray.getJSONObject(i);
            if (jsonObject.has("ts")) {
                String string = jsonObject.getString("ts");
                Intrinsics.checkExpressionValueIsNotNull(string, "jsonObject.getString(\"ts\")");
                recentDataModel.setTimestamp(string);
            }
            if (jsonObject.has("val")) {
                String value = jsonObject.getString("val");
                Intrinsics.checkExpressionValueIsNotNull(value, "jsonObject.getString(\"val\")");
                recentDataModel.setValue(value);
            }
            if (jsonObject.has("sid")) {
                String sensor_id = jsonObject.getString("sid");
                Intrinsics.checkExpressionValueIsNotNull(sensor_id, "jsonObject.getString(\"sid\")");
                recentDataModel.setSensor_id(sensor_id);
            }
            i = i + 1;
            recentDeviceData.add(recentDataModel);
        }

        return recentDeviceData;
    }

    /**
     * Sends the generic something_wrong text, not the exception message, through
     * onFailureResponse.
     */
    private final void showLoadError(String tag) {
        callback.onFailureResponse(context.getResources().getString(R.string.something_wrong), tag);
    }

    /**
     * Expects a JSON object whose results key holds an array. A missing or empty results array
     * yields onRecentDataLoaded with an empty list, so no readings is not treated as an error.
     */
    private final void handleResponse(Object result, String identifierUrl) {
        try {
            recentData = new ArrayList<RecentData>();
            JSONObject jsonObjectNew = new JSONObject(result.toString());
            if (!jsonObjectNew.has("results") || jsonObjectNew.getJSONArray("results").length() <= 0) {
                ArrayList<RecentData> pModel = recentData;
                this.callback.onRecentDataLoaded(pModel, identifierUrl);
            } else {

                JSONArray dataArray = jsonObjectNew.getJSONArray("results");
                if (dataArray.length() > 0) {

                    JSONArray snapshotArray = dataArray;
                    recentData = parseRecentData(snapshotArray);

                    // parseRecentData adds one model per element, so for a non-empty array this
                    // size equals the array length.
                    if (recentData.size() > 0) {
                        this.callback.onRecentDataLoaded(recentData, identifierUrl);
                    }
                } else {
                    ArrayList<RecentData> pModel = recentData;
                    this.callback.onRecentDataLoaded(pModel, identifierUrl);
                }
            }
        } catch (Exception e) {
            // A non-JSON body, a results value that is not an array, or an element that is not an
            // object lands here. It is logged to ErrorLogger and to the network error log, then
            // reported through showLoadError.
            ErrorLogger errorLogger = ErrorLogger.instance;
            Context context = this.context;
            errorLogger.logError(context, "getDataFromResponse()", e.getMessage(), Log.getStackTraceString(e), "ProfileRecentDataGet");
            e.printStackTrace();
            NetworkUtils.appendErrorLog(e.getMessage());
            this.showLoadError(identifierUrl);
        }

    }

    /**
     * The URL is base URL, API path, the device list resource and the snapshot parameter formatted
     * with deviceId. It is sent with the ApiConfig headers and tagged with url_get_device_list,
     * the tag onJsonResult checks. Exceptions are logged and swallowed with no callback.
     */
    public final void fetchRecentData(Context context, String deviceId) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(deviceId, "deviceId");

        HashMap hashMap = ApiConfig.LaunchState.getHeaders(context);

        try {
            String url = ApiConfig.LaunchState.getBaseUrl() + ApiConfig.LaunchState.getApiPath() + context.getString(R.string.url_get_device_list).toString() + context.getString(R.string.snapshot_parameter, deviceId).toString();

            ApiRequest.request(context, url, this, hashMap, context.getString(R.string.url_get_device_list));
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.logError(context, "getRecentData()", e.getMessage(), Log.getStackTraceString(e), "ProfileRecentDataGet");
            e.printStackTrace();
        }
    }

    @Override
    public void onJsonResult(Object result, String identifierUrl) {
        Intrinsics.checkParameterIsNotNull(result, "result");
        Intrinsics.checkParameterIsNotNull(identifierUrl, "identifierUrl");
        // Replies with any other identifier are ignored; the comparison ignores case.
        if (identifierUrl.equalsIgnoreCase(this.context.getString(R.string.url_get_device_list))) {
            this.handleResponse(result, identifierUrl);
        }
    }

    @Override
    public void onJsonError(String result, VolleyError error, String identifierUrl) {
        Intrinsics.checkParameterIsNotNull(result, "result");
        Intrinsics.checkParameterIsNotNull(error, "error");
        Intrinsics.checkParameterIsNotNull(identifierUrl, "identifierUrl");
        // The raw error text is appended to the network error log and then forwarded unchanged;
        // the VolleyError is not passed on.
        NetworkUtils.appendErrorLog(result);
        this.callback.onFailureResponse(result, identifierUrl);
    }
}
