/*
 * Fetches a device's subscription and data usage details and delivers them to a DataUsageView as
 * one list. getUsageData sends the request with this presenter as listener. onJsonResult logs the
 * reply and passes it to parseResponse without checking the identifier. parseResponse puts a
 * summary model with plan, billing, install and downgrade details at index 0, followed by one
 * model per usage entry, so a reply with two usage entries yields a list of three.
 */
package app.usage;

import android.content.Context;
import android.util.Log;

import app.net.api.ApiConfig;
import app.net.api.ApiRequest;
import app.net.api.Constants;
import app.net.api.ErrorLogger;
import app.net.api.Logger;
import app.net.api.ResponseListener;
import app.net.api.NetworkUtils;
import app.presenter.accesstoken.AccessTokenHelper;

import com.android.volley.VolleyError;

import com.renviza.shorelineioticast.DataClass.DataUsageModel;
import com.renviza.stridepocketportal.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DataUsagePresenter implements ResponseListener {
    private final Context context;
    private final DataUsageView view;

    public DataUsagePresenter(Context context, DataUsageView getDataUsage) {
        this.context = context;
        this.view = getDataUsage;
    }

    public final void getUsageData(Context context, String deviceId) {
        try {
            // Headers come from the context given to the constructor, while the URL strings are
            // read from the context passed to this method.
            HashMap headers = ApiConfig.LaunchState.getHeaders(this.context);
            // The URL joins the base URL, the API path, the device-list path, the device id
            // parameter and the usage segment. Only the device-list path is used as the request
            // identifier.
            String url =
                ApiConfig.LaunchState.getBaseUrl() + ApiConfig.LaunchState.getApiPath() + context.getString(
                    R.string.url_get_device_list
                ) + context.getString(
                    R.string.device_id_parameter,
                    deviceId
                ) + context.getString(
                    R.string.url_get_usage
                );
            ApiRequest.request(
                context, url, this, headers, context.getString(
                    R.string.url_get_device_list
                )
            );
        } catch (Exception e) {
            String message = e.getMessage();
            e.printStackTrace();
            ErrorLogger.logError(
                context,
                "getUsageData()",
                message,
                Log.getStackTraceString(e),
                "GetDataUsagePresenter"
            );
            e.printStackTrace();
        }
    }

    @Override
    public void onJsonResult(Object result, String identifierUrl) {
        Logger.log("DATA USAGE RESPONSE: " + result);
        parseResponse(result.toString(), identifierUrl);
    }

    @Override
    public void onJsonError(String result, VolleyError error, String identifierUrl) {
        // Network errors go through AccessTokenHelper, which turns the error body into a message
        // for the view.
        view.onFailureResponse(AccessTokenHelper.parseErrorResponse(result), identifierUrl);
    }

    /**
     * An unparsable body or a missing "usage" array throws and ends in the generic failure
     * message. No partial list is delivered.
     */
    public final void parseResponse(String response, String identifierUrl) {
        try {
            ArrayList<DataUsageModel> dataUsageModels = new ArrayList<>();
            DataUsageModel dataUsageModel = new DataUsageModel();
            JSONObject jsonObject = new JSONObject(response);
            Logger.log("USAGE DETAILS: " + jsonObject);
            if (jsonObject.has("cloud_update_interval")) {
                dataUsageModel.setCloud_update_interval(jsonObject.getString("cloud_update_interval"));
            }
            if (jsonObject.has("subscription_plan_id")) {
                dataUsageModel.setSubscription_plan_id(jsonObject.getString("subscription_plan_id"));
            }
            if (jsonObject.has("subscription_name")) {
                dataUsageModel.setSubscription_name(jsonObject.getString("subscription_name"));
            }
            if (jsonObject.has("subscription_frequency")) {
                dataUsageModel.setSubscription_frequency(
                    jsonObject.getInt("subscription_frequency")
                );
            }
            // The billing date is read as a string and parsed as a long before it is formatted
            // with the short date format. A non-numeric value throws and fails the whole parse.
            if (jsonObject.has("next_billing_date")) {
                String billingDate =
                    NetworkUtils.formatTimestamp(
                        Long.parseLong(jsonObject.getString("next_billing_date")),
                        Constants.INSTANCE.getDateFormatShort()
                    );
                dataUsageModel.setNext_billing_date(billingDate);
            }
            if (jsonObject.has("data_storage")) {
                dataUsageModel.setData_storage(jsonObject.getString("data_storage"));
            }
            // Uses the same string-to-long timestamp handling as the billing date, with the same
            // failure on non-numeric input.
            if (jsonObject.has("installation_date")) {
                String installationDate =
                    NetworkUtils.formatTimestamp(
                        Long.parseLong(jsonObject.getString("installation_date")),
                        Constants.INSTANCE.getDateFormatShort()
                    );
                dataUsageModel.setInstallation_date(installationDate);
            }
            if (jsonObject.has("device_name")) {
                dataUsageModel.setDevice_name(jsonObject.getString("device_name"));
            }

            // The downgrade detail is read only when the status is exactly "DOWNGRADE_PROGRESS",
            // compared case-sensitively; otherwise the downgrade fields stay unset.
            if (jsonObject.has("subscription_status")) {
                if (jsonObject.getString("subscription_status")
                        .equals("DOWNGRADE_PROGRESS")
                ) {
                    if (jsonObject.has("subscription_downgrade_detail")) {
                        // The detail is fetched with getString and parsed again, which works
                        // whether the server sends a nested object or a JSON-encoded string.
                        JSONObject downgradeJsonObject =
                            new JSONObject(jsonObject.getString("subscription_downgrade_detail"));
                        // A missing plan name becomes an empty string, and a missing plan
                        // frequency becomes -1.
                        dataUsageModel.setDowngrade_plan(downgradeJsonObject.has("plan_name") ? downgradeJsonObject.getString("plan_name") : "");
                        dataUsageModel.setDowngrade_freq(downgradeJsonObject.has("plan_frequency") ? downgradeJsonObject.getInt(
                            "plan_frequency"
                        ) : -1);
                    }
                }
            }
            // The first row carries the subscription summary, the rest the usage entries
            dataUsageModel.setThisFirstRow(true);
            dataUsageModels.add(dataUsageModel);

            JSONArray jsonArray = jsonObject.getJSONArray("usage");
            int length = jsonArray.length();
            // Each usage entry becomes its own model, and absent min, max, used or label keys
            // leave those fields unset. The entries keep the server's order after the summary row.
            for (int i = 0; i < length; i++) {
                dataUsageModel = new DataUsageModel();
                JSONObject usageObject = jsonArray.getJSONObject(i);
                if (usageObject.has("min")) dataUsageModel.setMin(usageObject.getInt("min"));
                if (usageObject.has("max")) dataUsageModel.setMax(usageObject.getInt("max"));
                if (usageObject.has("used")) dataUsageModel.setUsed(usageObject.getInt("used"));
                if (usageObject.has("label")) dataUsageModel.setLabel(usageObject.getString("label"));
                dataUsageModels.add(dataUsageModel);
            }
            view.showUsage(dataUsageModels);
        } catch (Exception e) {
            String message = e.getMessage();
            e.printStackTrace();
            ErrorLogger.logError(
                context,
                "getResponse()",
                message,
                Log.getStackTraceString(e),
                "GetDataUsagePresenter"
            );
            // Parse failures are reported with the generic something_wrong string, not the
            // server's text.
            view.onFailureResponse(context.getString(R.string.something_wrong), identifierUrl);
        }
    }
}
