/*
 * Fetches the help section from the API and turns its JSON into DynamicHelpModel items meant for
 * Android. loadHelp builds the URL from ApiConfig parts plus the help section path and registers
 * this presenter with ApiRequest as listener. A success reply reaches parseHelpResponse through
 * onJsonResult, while errors go straight to the view. Parsing keeps only items whose "view" array
 * names android, then hands them to HelpView, or a generic error string if none remain.
 */
package app.help.presenter;

import android.content.Context;

import com.android.volley.VolleyError;
import app.net.api.ApiConfig;
import app.net.api.ApiRequest;
import app.net.api.ErrorLogger;
import app.net.api.ResponseListener;

import com.renviza.shorelineioticast.DataClass.DynamicHelpModel;
import com.renviza.stridepocketportal.R;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Presenter for the help list. One request is made per loadHelp call, and every response path ends
 * in exactly one call to helpView, either showHelpList or onFailureResponse.
 */
public final class HelpPresenter implements ResponseListener {

    private final HelpView helpView;
    /**
     * Used only while parsing, for the fallback error text and logging; loadHelp uses its own
     * context argument instead.
     */
    private final Context context;

    public HelpPresenter(Context context, HelpView getHelpData) {
        this.context = context;
        this.helpView = getHelpData;
    }

    public final void loadHelp(Context context) {
        HashMap<String, String> headers = ApiConfig.LaunchState.getHeaders(context);
        try {
            String url = ApiConfig.LaunchState.getBaseUrl() + ApiConfig.LaunchState.getApiPath() + context.getString(R.string.url_help_section);
            // The help section path doubles as the request identifier, but onJsonResult does not
            // check it, so every successful reply is parsed as help data.
            ApiRequest.request(context, url, this, headers, context.getString(R.string.url_help_section));
        } catch (Exception e) {
            // If building or sending the request throws, the exception is only printed and logged;
            // the view gets no call.
            String message = e.getMessage();
            e.printStackTrace();
            // the logged trace text is the string form of printStackTrace()'s Unit result
            ErrorLogger.logError(context, "getData()", message, Unit.INSTANCE.toString(), "GetDynamicDataPresenter");
            e.printStackTrace();
        }
    }

    @Override
    public void onJsonResult(Object result, String identifierUrl) {
        parseHelpResponse(result.toString(), identifierUrl);
    }

    @Override
    public void onJsonError(String result, VolleyError error, String identifierUrl) {
        helpView.onFailureResponse(result, identifierUrl);
    }

    public final void parseHelpResponse(String response, String identifierUrl) {
        try {
            ArrayList<DynamicHelpModel> helpList = new ArrayList<>();

            JSONObject json = new JSONObject(response);

            // Each check reads "results" again; if it exists but is not an object, getJSONObject
            // throws and the catch reports the generic error. The key is compared ignoring case,
            // so "HELP" passes.
            if (json.has("results") && json.getJSONObject("results").has("key") && json.getJSONObject("results").getString("key").equalsIgnoreCase("help")) {

                if (json.getJSONObject("results").has("value")) {

                    // An empty "value" array is reported like a missing one.
                    if (json.getJSONObject("results").getJSONArray("value").length() > 0) {

                        JSONArray jsonHelpArray = json.getJSONObject("results").getJSONArray("value");

                        for (int p = 0; p < jsonHelpArray.length(); p++) {
                            JSONObject jsonHelpObject = jsonHelpArray.getJSONObject(p);

                            // Absent fields are left unset on the new model.
                            DynamicHelpModel help_item = new DynamicHelpModel();

                            if (jsonHelpObject.has("name")) {
                                help_item.setName(jsonHelpObject.getString("name"));
                            }

                            if (jsonHelpObject.has("route")) {
                                help_item.setRoute(jsonHelpObject.getString("route"));
                            }

                            if (jsonHelpObject.has("link")) {
                                help_item.setLink(jsonHelpObject.getString("link"));
                            }



                            if (jsonHelpObject.has("title")) {

                                help_item.setTitle(jsonHelpObject.getString("title"));

                            }


                            // An item with no "view" key is dropped even if its other fields are
                            // filled. For view ["ios","Android"] the item is added once, at index
                            // 1.
                            if (jsonHelpObject.has("view")) {
                                for (int i = 0; i < jsonHelpObject.getJSONArray("view").length(); i++) {

                                    if (jsonHelpObject.getJSONArray("view").getString(i).equalsIgnoreCase("android")) {
                                        helpList.add(help_item);

                                        // Stopping at the first match keeps an item from being
                                        // added twice when "android" appears more than once.
                                        break;
                                    }
                                }
                            }
                        }

                        // Filtering can empty the list: three entries that each have view ["ios"]
                        // give size 0, which is reported as an error.
                        if (helpList.size() > 0) {
                            helpView.showHelpList(helpList, identifierUrl);
                        } else {
                            helpView.onFailureResponse(context.getString(R.string.something_wrong), identifierUrl);

                        }
                    } else {
                        helpView.onFailureResponse(context.getString(R.string.something_wrong), identifierUrl);

                    }
                } else {
                    helpView.onFailureResponse(context.getString(R.string.something_wrong), identifierUrl);

                }
            } else {

                helpView.onFailureResponse(context.getString(R.string.something_wrong), identifierUrl);
            }
        } catch (Exception e) {
            String message = e.getMessage();
            e.printStackTrace();
            ErrorLogger.logError(context, "getResponse()", message, Unit.INSTANCE.toString(), "GetDynamicDataPresenter");
            helpView.onFailureResponse(context.getString(R.string.something_wrong), identifierUrl);

        }
    }

}
