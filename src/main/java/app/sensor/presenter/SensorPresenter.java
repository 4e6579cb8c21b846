/*
 * Requests the sensors of one device and delivers them to SensorView as SensorModel objects.
 * getSensors2 builds the device URL and tags the request with the device list path; onJsonResult
 * parses only replies carrying that tag. parseSensors expects a top-level JSON array and reports
 * the full list or a failure. Request errors pass through AccessTokenHelper.parseErrorResponse
 * before reaching the view.
 */
package app.sensor.presenter;

import android.content.Context;
import android.util.Log;

import app.presenter.accesstoken.AccessTokenHelper;
import com.android.volley.VolleyError;
import app.net.api.ApiConfig;
import app.net.api.ApiRequest;
import app.net.api.ErrorLogger;
import app.net.api.ResponseListener;

import com.renviza.shorelineioticast.DataClass.SensorModel;
import com.renviza.stridepocketportal.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SensorPresenter implements ResponseListener {

    private final Context context;
    private final SensorView interfaceSensor;

    /**
     * Replaced by a new list at the start of each parse, so a list already handed to the view is
     * not appended to.
     */
    private ArrayList<SensorModel> sensors;

    public SensorPresenter(Context context, SensorView interfaceSensor) {
        this.context = context;
        this.interfaceSensor = interfaceSensor;

        sensors = new ArrayList<>();

    }

    private void parseSensors(Object result, String identifierUrl) {

        sensors = new ArrayList<>();
        try {


            // A reply that is not an array, or any element that is not an object, throws and goes
            // to the catch.
            JSONArray jsonArray = new JSONArray(result.toString());

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                SensorModel sensor = new SensorModel();

                if (jsonObject.has("id")) {
                    sensor.setId(jsonObject.getString("id"));
                }
                if (jsonObject.has("name")) {
                    sensor.setName(jsonObject.getString("name"));
                }
                if (jsonObject.has("description")) {
                    sensor.setDescription(jsonObject.getString("description"));
                }
                if (jsonObject.has("unit")) {
                    sensor.setUnit(jsonObject.getString("unit"));
                }

                // Every element is added, even one with none of the four keys, so a reply of [{}]
                // still counts as a non-empty list.
                sensors.add(sensor);
            }


            // An empty array goes to onFailureResponse with the literal text "Try again", not the string
            // resource.
            if (sensors != null && sensors.size() > 0) {
                interfaceSensor.showSensors(sensors, identifierUrl);
            } else {

                interfaceSensor.onFailureResponse("Try again", identifierUrl);
            }


        } catch (Exception e) {

            String message = e.getMessage();
            e.printStackTrace();
            ErrorLogger.logError(context, "getDataFromResponse()", message, Log.getStackTraceString(e), "GetSensorPresenter");
            // With a null identifier the error is only logged and the view gets no call.
            if (identifierUrl != null) {
                interfaceSensor
                    .onFailureResponse(context.getResources().getString(R.string.something_wrong), identifierUrl);
            }
        }
    }


    public final void getSensors2(Context context, String deviceid) {

        try {
            HashMap<String, String> headers = ApiConfig.LaunchState
                .getHeaders(context);

            // For device "42" the path is the device list path, then the profile parameter
            // formatted with 42, then the sensors path, all after the base URL and API path.
            String url = ApiConfig.LaunchState.getBaseUrl() + ApiConfig.LaunchState.getApiPath() + context.getString(R.string.url_get_device_list) + context.getString(R.string.fetch_profile_parameter, deviceid) + context.getString(
                R.string.url_sensors
            ).toString();

            ApiRequest.request(context, url, this, headers,
                context.getString(R.string.url_get_device_list).toString()
            );
        } catch (Exception e) {

            String message = e.getMessage();
            e.printStackTrace();
            ErrorLogger.logError(context, "getSensors()", message, Log.getStackTraceString(e), "GetSensorPresenter");
            e.printStackTrace();
        }

    }




    @Override
    public void onJsonResult(Object result, String identifierUrl) {

        // Replies with any other identifier are ignored and the view gets no call.
        if (identifierUrl.equalsIgnoreCase(context.getString(R.string.url_get_device_list))) {

            parseSensors(result, identifierUrl);
        }

    }

    @Override
    public void onJsonError(String result, VolleyError error, String identifierUrl) {
        interfaceSensor.onFailureResponse(AccessTokenHelper.parseErrorResponse(result), identifierUrl);
    }
}
