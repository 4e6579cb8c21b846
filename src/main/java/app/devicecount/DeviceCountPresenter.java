/*
 * Requests per-status device totals and reports them to a DeviceCountView. getCount sends the
 * request with this presenter as listener. Every successful reply, whatever its identifier, goes
 * to parseResponse, which reads the online, offline and idle totals and sums them. Network errors
 * and parse errors both reach the view as the raw response text.
 */
package app.devicecount;

import android.content.Context;
import android.util.Log;

import app.net.api.ApiConfig;
import app.net.api.ApiRequest;
import app.net.api.Constants;
import app.net.api.ErrorLogger;
import app.net.api.ResponseListener;

import com.android.volley.VolleyError;

import com.renviza.stridepocketportal.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DeviceCountPresenter implements ResponseListener {

    private final Context context;
    private final DeviceCountView view;

    public DeviceCountPresenter(Context context, DeviceCountView deviceCountInterface) {
        this.context = context;
        this.view = deviceCountInterface;
    }

    public final void getCount(Context context) {
        // Headers are fetched before the try block, so an exception from getHeaders is not caught
        // by this method.
        HashMap headers = ApiConfig.LaunchState.getHeaders(context);
        try {
            String url =
                ApiConfig.LaunchState.getBaseUrl() + ApiConfig.LaunchState.getApiPath() + context.getString(R.string.url_get_device_count);
            ApiRequest.request(
              context, url, this, headers, context.getString(R.string.url_get_device_count)
            );
        } catch (Exception e) {
            String message = e.getMessage();
            e.printStackTrace();
            ErrorLogger.logError(
                context,
                "getCount()",
                message,
                Log.getStackTraceString(e),
                "GetDeviceCountPresenter"
            );
            e.printStackTrace();
        }
    }

    @Override
    public void onJsonResult(Object result, String identifierUrl) {
        parseResponse(result.toString(), identifierUrl);
    }

    @Override
    public void onJsonError(String result, VolleyError error, String identifierUrl) {
        view.onFailureResponse(result, identifierUrl);
    }

    /**
     * Expects a JSON array of objects with integer "status" and "total" fields. A status that
     * matches the online, offline or idle constant sets that count. A later entry with the same
     * status overwrites the earlier one, and other statuses are ignored.
     */
    public final void parseResponse(String result, String identifierUrl) {
        try {
            JSONArray jsonArray = new JSONArray(result);
            if (jsonArray.length() > 0) {
                int offlineCount = 0;
                int onlineCount = 0;
                int idleCount = 0;
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject.has("status")) {
                        if (jsonObject.getInt("status") == Constants.INSTANCE.getStatusOnline()) {
                            if (jsonObject.has("total")) onlineCount = jsonObject.getInt("total");
                        }
                        if (jsonObject.getInt("status") == Constants.INSTANCE.getStatusOffline()) {
                            if (jsonObject.has("total")) offlineCount = jsonObject.getInt("total");
                        }
                        if (jsonObject.getInt("status") == Constants.INSTANCE.getStatusIdle()) {
                            if (jsonObject.has("total")) idleCount = jsonObject.getInt("total");
                        }
                    }
                }
                // Idle devices count toward the total but are not passed separately: online 3,
                // offline 2 and idle 1 give showCounts(6, 2, 3).
                int totalCount = offlineCount + onlineCount + idleCount;
                view.showCounts(totalCount, offlineCount, onlineCount);
            } else {
                // An empty array calls showNoDevices instead of reporting zero counts.
                view.showNoDevices();

            }
        } catch (Exception e) {
            String message = e.getMessage();
            e.printStackTrace();
            ErrorLogger.logError(
                context,
                "getResponse()",
                message,
                Log.getStackTraceString(e),
                "GetDeviceCountPresenter"
            );
            // The unparsed response string is forwarded as the failure message.
            view.onFailureResponse(result, identifierUrl);
        }
    }

}
