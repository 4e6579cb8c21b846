/*
 * Sends organization requests and routes their replies to OrgView. fetchOrganizations loads a page
 * of organizations, from a first-page URL built around the search text or from a given next-page
 * URL. saveOrganization stores the chosen org id locally and sends it. Replies are told apart by
 * identifier: a save reply yields a payment method URL, anything else is parsed with Gson into a
 * GetOrgResult. Both request methods create the Gson instance, so one of them must run before any
 * reply is parsed.
 */
package app.org.presenter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import app.net.api.ApiConfig;
import app.net.api.ApiRequest;
import app.net.api.Constants;
import app.net.api.ErrorLogger;
import app.net.api.KeystoreSharedPref;
import app.net.api.ResponseListener;

import com.renviza.shorelineioticast.DataClass.GetOrgResult;
import com.renviza.stridepocketportal.R;

import java.util.HashMap;

import org.json.JSONObject;

public final class OrgPresenter implements ResponseListener {

    private final Context context;
    private final OrgView getOrgInterface;

    /**
     * Replaced on every parse.
     */
    private GetOrgResult orgResult;

    private Gson gson;

    public OrgPresenter(Context context, OrgView getOrgInterface) {
        this.context = context;
        this.getOrgInterface = getOrgInterface;
    }

    public final void saveOrganization(Context context, String orgId) {
        try {

            gson = new Gson();

            HashMap<String, String> headers = ApiConfig.LaunchState.getHeaders(this.context);
            // Headers come from the presenter's own context while the URL strings come from the
            // argument.
            String url = ApiConfig.LaunchState.getBaseUrl() + ApiConfig.LaunchState.getApiPath() + context.getString(R.string.url_save_org) + context.getString(R.string.url_org_payment,
                orgId).toString();

            // The org id is stored before the request is sent, so it stays saved even if the
            // request then fails.
            KeystoreSharedPref.getInstance(context).putString(Constants.INSTANCE.getPollingOrgIdKey(), orgId);
            ApiRequest.request(context, url, this, headers, context.getString(R.string.url_save_org));

        } catch (Exception e) {
            String message = e.getMessage();
            e.printStackTrace();
            ErrorLogger.logError(context, "getUrlForPendingOrg()", message, Log.getStackTraceString(e),
                "GetOrganizationPresenter");
            e.printStackTrace();
        }
    }

    public final void fetchOrganizations(Context context, String nextUrl, String search) {

        try {

            gson = new Gson();

            HashMap<String, String> headers = ApiConfig.LaunchState.getHeaders(this.context);

            // An empty nextUrl builds the first page from the encoded search text and
            // Constants.getNumberTen; search "a b" goes out as "a%20b". A non-empty nextUrl is
            // used unchanged. Both share one identifier, so either reply is parsed as an
            // organization list.
            ApiRequest.request(context,
                nextUrl.isEmpty() ? ApiConfig.LaunchState.getBaseUrl() + ApiConfig.LaunchState.getApiPath() + context.getString(R.string.url_get_org_all)
                + context.getString(
                R.string.get_org_parameter, Uri.encode(search), Constants.INSTANCE.getNumberTen()) :
                       nextUrl, this, headers, context.getString(R.string.url_get_org_all));

        } catch (Exception e) {
            String message = e.getMessage();
            e.printStackTrace();
            ErrorLogger.logError(context, "getOrg()", message, Log.getStackTraceString(e), "GetOrganizationPresenter");
            e.printStackTrace();
        }
    }

    @Override
    public void onJsonResult(Object result, String identifierUrl) {
        try {

            // A save response must carry payment_method_request_url. That URL is passed to
            // onSuccessResponse.
            if (identifierUrl.equalsIgnoreCase(context.getString(R.string.url_save_org))) {

                JSONObject jsonObject = new JSONObject(result.toString());
                if (jsonObject.has("payment_method_request_url")) {

                    getOrgInterface.onSuccessResponse(jsonObject.getString("payment_method_request_url"), identifierUrl);

                } else {
                    getOrgInterface.onFailureResponse(context.getString(R.string.something_wrong), identifierUrl);

                }

            } else {


                parseOrgResponse(result.toString(), identifierUrl);

            }
        } catch (Throwable thrown) {
            // checked JSON exceptions are passed on unchanged, the listener method declares none
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onJsonError(String result, VolleyError error, String identifierUrl) {

        // Both branches forward the raw error text unchanged.
        if (identifierUrl.equalsIgnoreCase(context.getString(R.string.url_save_org))) {

            getOrgInterface.onFailureResponse(result, identifierUrl);

        } else {
            getOrgInterface.onFailureResponse(result, identifierUrl);

        }


    }



    public final void parseOrgResponse(String response, String identifierUrl) {
        try {
            // While gson is still null, because neither request method has run, the reply is
            // dropped with no view call; a null result from Gson is dropped the same way.
            orgResult = gson != null ? gson.fromJson(
                response,
                GetOrgResult.class
            ) : null;

            if (orgResult == null) return;

            getOrgInterface.showOrganization(orgResult);

        } catch (Exception e) {
            String message = e.getMessage();
            e.printStackTrace();
            ErrorLogger.logError(context, "getResponse()", message, Log.getStackTraceString(e), "GetOrganizationPresenter");

            getOrgInterface.onFailureResponse(context.getString(R.string.something_wrong), identifierUrl);
        }
    }

    /**
     * The cast is unchecked and erased, so the original throwable is rethrown as it is; the
     * RuntimeException return type lets callers write throw sneakyThrow(...) although the method
     * never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
