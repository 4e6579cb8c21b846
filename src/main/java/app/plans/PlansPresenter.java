/*
 * Fetches the list of subscription plans over the network and turns the JSON reply into PlansModel
 * objects for a PlansView. fetchPlans builds the request URL and hands this presenter to
 * ApiRequest as the listener, tagging the call with the get_plans string so that the same tag
 * comes back as the identifier. A successful reply goes through onJsonResult into parsePlans,
 * which ends in either showPlans or showError on the view. A failed reply goes through onJsonError
 * to onFailureResponse. The view reference set at construction is the only state kept between
 * calls.
 */
package app.plans;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import app.net.api.ApiConfig;
import app.net.api.ApiRequest;
import app.net.api.ErrorLogger;
import app.net.api.Logger;
import app.net.api.ResponseListener;

import com.renviza.shorelineioticast.DataClass.PlanDescriptionModel;
import com.renviza.shorelineioticast.DataClass.PlansModel;
import com.renviza.stridepocketportal.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ResponseListener so that ApiRequest can call back into onJsonResult or onJsonError
 * when the request completes.
 */
public final class PlansPresenter implements ResponseListener {

    /**
     * Receives parsed plans, empty-result errors and network failures; it is set once in the
     * constructor.
     */
    private final PlansView view;

    /**
     * Both arguments must be non-null or the Intrinsics checks throw; the context is only checked
     * and not kept, so fetchPlans takes its own.
     */
    public PlansPresenter(Context context, PlansView plansInterface) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(plansInterface, "plansInterface");
        this.view = plansInterface;

        ArrayList<PlansModel> planModelListData = new ArrayList<>();
    }

    /**
     * Builds one PlansModel per array element in array order and passes the whole list to
     * showPlans with the caller's identifier. Text that is not a JSON array, or any bad field,
     * throws JSONException out to onJsonResult's caller before the view hears anything.
     */
    private final void parsePlans(String planData, String identifier) throws JSONException {
        JSONArray subJsonArray = new JSONArray(planData);
        if (subJsonArray.length() > 0) {
            ArrayList<PlansModel> arraySensor = new ArrayList<>();

            int i = 0;
            int length = subJsonArray.length();

            while (i < length) {
                // getJSONObject throws JSONException if element i is not an object, which ends the
                // parse with no view callback for any plan.
                JSONObject sensorObject = subJsonArray.getJSONObject(i);
                PlansModel sensorDataModel = new PlansModel();
                // Each string field falls back to an empty string when its key is absent; for
                // example {"id":"p1"} gives id "p1" and empty name, price, discounted_price and
                // currency.
                if (sensorObject.has("id")) {
                    String string = sensorObject.getString("id");
                    Intrinsics.checkExpressionValueIsNotNull(string, "jsonObject.getString(\"id\")");
                    sensorDataModel.setId(string);
                } else {
                    sensorDataModel.setId("");
                }
                if (sensorObject.has("name")) {
                    String string2 = sensorObject.getString("name");
                    Intrinsics.checkExpressionValueIsNotNull(string2, "jsonObject.getString(\"name\")");
                    sensorDataModel.setName(string2);
                } else {
                    sensorDataModel.setName("");
                }
                if (sensorObject.has("price")) {
                    String string3 = sensorObject.getString("price");
                    Intrinsics.checkExpressionValueIsNotNull(string3, "jsonObject.getString(\"price\")");
                    sensorDataModel.setPrice(string3);
                } else {
                    sensorDataModel.setPrice("");
                }
                if (sensorObject.has("discounted_price")) {
                    String string4 = sensorObject.getString("discounted_price");
                    Intrinsics.checkExpressionValueIsNotNull(string4, "jsonObject.getString(\"discounted_price\")");
                    sensorDataModel.setDiscounted_price(string4);
                } else {
                    sensorDataModel.setDiscounted_price("");
                }
                if (sensorObject.has("currency")) {
                    String string5 = sensorObject.getString("currency");
                    Intrinsics.checkExpressionValueIsNotNull(string5, "jsonObject.getString(\"currency\")");
                    sensorDataModel.setCurrency(string5);
                } else {
                    sensorDataModel.setCurrency("");
                }
                // getInt reads numbers and numeric strings and throws JSONException for anything
                // else; a missing key gives frequency 0.
                if (sensorObject.has("frequency")) {
                    sensorDataModel.setFrequency(Integer.valueOf(sensorObject.getInt("frequency")));
                } else {
                    sensorDataModel.setFrequency(0);
                }
                // A missing is_special or is_active defaults to false; getBoolean throws
                // JSONException on a value it cannot read as a boolean.
                if (sensorObject.has("is_special")) {
                    sensorDataModel.set_special(Boolean.valueOf(sensorObject.getBoolean("is_special")));
                } else {
                    sensorDataModel.set_special(false);
                }
                if (sensorObject.has("is_active")) {
                    sensorDataModel.set_active(Boolean.valueOf(sensorObject.getBoolean("is_active")));
                } else {
                    sensorDataModel.set_active(false);
                }
                // Collects description values in the fixed order of the checks below, not the key
                // order of the JSON, so {"no_ads":"Yes","dppm":"10"} gives ["10","Yes"]. It
                // becomes planList even when it stays empty.
                ArrayList<String> list = new ArrayList<>();
                if (sensorObject.has("description")) {
                    // Throws JSONException if description is present but is not an object.
                    JSONObject subJsonDescription = sensorObject.getJSONObject("description");
                    if (subJsonDescription.has("price")) {
                        String descriptionPrice = subJsonDescription.getString("price");
                        // an empty price is left out of the description and the plan list
                        if (descriptionPrice != null && descriptionPrice.length() != 0) {
                            // When getDescription returns null the setter is skipped but the value
                            // still goes into list, so planList can hold values that the
                            // description object does not.
                            PlanDescriptionModel description = sensorDataModel.getDescription();
                            if (description != null) {
                                description.setPrice(subJsonDescription.getString("price"));
                            }
                            list.add(subJsonDescription.getString("price"));
                        }
                    }
                    // Unlike price, this key and each later one is added to list even when its
                    // value is an empty string, so an empty dppm still takes a slot in planList.
                    if (subJsonDescription.has("dppm")) {
                        PlanDescriptionModel description = sensorDataModel.getDescription();
                        if (description != null) {
                            description.setDppm(subJsonDescription.getString("dppm"));
                        }
                        list.add(subJsonDescription.getString("dppm"));
                    }
                    if (subJsonDescription.has("storage_duration")) {
                        PlanDescriptionModel description = sensorDataModel.getDescription();
                        if (description != null) {
                            description.setStorage_duration(subJsonDescription.getString("storage_duration"));
                        }
                        list.add(subJsonDescription.getString("storage_duration"));
                    }
                    if (subJsonDescription.has("export")) {
                        PlanDescriptionModel description = sensorDataModel.getDescription();
                        if (description != null) {
                            description.setExport(subJsonDescription.getString("export"));
                        }
                        list.add(subJsonDescription.getString("export"));
                    }
                    if (subJsonDescription.has("users_per_account")) {
                        PlanDescriptionModel description = sensorDataModel.getDescription();
                        if (description != null) {
                            description.setUsers_per_account(subJsonDescription.getString("users_per_account"));
                        }
                        list.add(subJsonDescription.getString("users_per_account"));
                    }
                    if (subJsonDescription.has("device_per_user")) {
                        PlanDescriptionModel description = sensorDataModel.getDescription();
                        if (description != null) {
                            description.setDevice_per_user(subJsonDescription.getString("device_per_user"));
                        }
                        list.add(subJsonDescription.getString("device_per_user"));
                    }
                    if (subJsonDescription.has("device_profile")) {
                        PlanDescriptionModel description = sensorDataModel.getDescription();
                        if (description != null) {
                            description.setDevice_profile(subJsonDescription.getString("device_profile"));
                        }
                        list.add(subJsonDescription.getString("device_profile"));
                    }
                    if (subJsonDescription.has("device_management")) {
                        PlanDescriptionModel description = sensorDataModel.getDescription();
                        if (description != null) {
                            description.setDevice_management(subJsonDescription.getString("device_management"));
                        }
                        list.add(subJsonDescription.getString("device_management"));
                    }
                    if (subJsonDescription.has("user_management")) {
                        PlanDescriptionModel description = sensorDataModel.getDescription();
                        if (description != null) {
                            description.setUser_management(subJsonDescription.getString("user_management"));
                        }
                        list.add(subJsonDescription.getString("user_management"));
                    }
                    if (subJsonDescription.has("asset_monitoring")) {
                        PlanDescriptionModel description = sensorDataModel.getDescription();
                        if (description != null) {
                            description.setAsset_monitoring(subJsonDescription.getString("asset_monitoring"));
                        }
                        list.add(subJsonDescription.getString("asset_monitoring"));
                    }
                    if (subJsonDescription.has("alerts")) {
                        PlanDescriptionModel description = sensorDataModel.getDescription();
                        if (description != null) {
                            description.setAlerts(subJsonDescription.getString("alerts"));
                        }
                        list.add(subJsonDescription.getString("alerts"));
                    }
                    if (subJsonDescription.has("multiple_org")) {
                        PlanDescriptionModel description = sensorDataModel.getDescription();
                        if (description != null) {
                            description.setMultiple_org(subJsonDescription.getString("multiple_org"));
                        }
                        list.add(subJsonDescription.getString("multiple_org"));
                    }
                    if (subJsonDescription.has("rule_engine")) {
                        PlanDescriptionModel description = sensorDataModel.getDescription();
                        if (description != null) {
                            description.setRule_engine(subJsonDescription.getString("rule_engine"));
                        }
                        list.add(subJsonDescription.getString("rule_engine"));
                    }
                    if (subJsonDescription.has("export_data")) {
                        PlanDescriptionModel description = sensorDataModel.getDescription();
                        if (description != null) {
                            description.setExport_data(subJsonDescription.getString("export_data"));
                        }
                        list.add(subJsonDescription.getString("export_data"));
                    }
                    // getString turns non-string values into text, so a boolean no_ads of true is
                    // stored and listed as "true".
                    if (subJsonDescription.has("no_ads")) {
                        PlanDescriptionModel description = sensorDataModel.getDescription();
                        if (description != null) {
                            description.setNo_ads(subJsonDescription.getString("no_ads"));
                        }
                        list.add(subJsonDescription.getString("no_ads"));
                    }
                } else {
                    // Without a description key, the description is set to null and planList gets
                    // the empty list built above.
                    sensorDataModel.setDescription(null);
                }

                sensorDataModel.setPlanList(list);

                arraySensor.add(sensorDataModel);

                ++i;
            }
            // The view receives all plans in one call, only after every element has parsed;
            // identifier is the tag passed through from the request.
            this.view.showPlans(arraySensor, identifier);
        } else {
            // An empty array is reported through showError, which is kept apart from the
            // network-failure path in onJsonError.
            this.view.showError(identifier);
        }
    }

    /**
     * Starts the request; the reply arrives later through onJsonResult or onJsonError on this
     * presenter.
     */
    public final void fetchPlans(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        try {

            // An empty map goes where RecentDataPresenter passes the map from
            // ApiConfig.LaunchState.getHeaders.
            HashMap hashMapData = new HashMap();

            // The URL is base URL plus API path plus the get_plans resource; the same resource
            // string is the request tag that returns as identifierUrl.
            String fetchPlan = ApiConfig.LaunchState.getBaseUrl() + ApiConfig.LaunchState.getApiPath() + context.getString(R.string.get_plans).toString();
            ApiRequest.request
                    (context, fetchPlan, this, hashMapData, context.getString(R.string.get_plans).toString());
        } catch (Exception e) {
            // Any exception while building or sending the request is logged to ErrorLogger under
            // getPlans() and swallowed, so the view gets no callback from this path.
            e.printStackTrace();
            ErrorLogger.logError(context, "getPlans()", e.getMessage(), Log.getStackTraceString(e), "FetchPlansPresenter");
            e.printStackTrace();
        }
    }

    /**
     * Every result is parsed as a plan array whatever its identifierUrl, and any JSONException
     * from parsePlans goes on to the caller of this listener.
     */
    @Override
    public void onJsonResult(Object result, String identifierUrl) throws JSONException {
        Intrinsics.checkParameterIsNotNull(result, "result");
        Intrinsics.checkParameterIsNotNull(identifierUrl, "identifierUrl");
        Logger.log("PLAN FETCHED: " + result.toString());
        this.parsePlans(result.toString(), identifierUrl);
    }

    /**
     * Only the result text and identifier are forwarded; the VolleyError is null-checked but not
     * passed to the view.
     */
    @Override
    public void onJsonError(String result, VolleyError error, String identifierUrl) {
        Intrinsics.checkParameterIsNotNull(result, "result");
        Intrinsics.checkParameterIsNotNull(error, "error");
        Intrinsics.checkParameterIsNotNull(identifierUrl, "identifierUrl");
        // Network failures reach the view through the base onFailureResponse, not showError.
        this.view.onFailureResponse(result, identifierUrl);
    }

}
