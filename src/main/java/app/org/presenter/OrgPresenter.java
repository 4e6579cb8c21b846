package app.org.presenter;

import android.content.Context;

import b.a.a.t;
import b.c.b.f;
import app.ui.ids.util.ApiConfig;
import app.ui.ids.util.ApiRequest;
import app.ui.ids.util.Constants;
import app.ui.ids.util.ErrorLogger;
import app.ui.ids.util.KeystoreSharedPref;
import app.ui.ids.util.ResponseListener;

import com.renviza.shorelineioticast.DataClass.GetOrgResult;
import com.renviza.stridepocketportal.R;

import d.x;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Presenter for the organization list and for saving the chosen organization. Responses are told
 * apart by the identifier string passed to ApiRequest.
 */
public final class OrgPresenter implements ResponseListener {

    private final Context context;
    private final OrgView getOrgInterface;

    private GetOrgResult orgResult;

    private f gson;

    public OrgPresenter(Context context, OrgView getOrgInterface) {
        this.context = context;
        this.getOrgInterface = getOrgInterface;
    }

    public final void saveOrganization(Context context, String orgId) {
        try {

            // gson has to be set before a list response arrives. If it is still null,
            // parseOrgResponse returns without telling the view anything.
            gson = new f();

            HashMap<String, String> headers = ApiConfig.INSTANCE.getHeaders(this.context);
            String url = ApiConfig.INSTANCE.getBaseUrl() + ApiConfig.INSTANCE.getApiPath() + context.getString(R.string.url_save_org) + context.getString(R.string.url_org_payment,
                orgId).toString();

            // The org id is stored before the request is sent. It stays stored even if the save
            // request later fails.
            KeystoreSharedPref.getInstance(context).putString(Constants.INSTANCE.getOrgIdKey(), orgId);
            ApiRequest.execute(context, url, this, headers, context.getString(R.string.url_save_org));

        } catch (Exception e) {
            String message = e.getMessage();
            e.printStackTrace();
            // the logged trace text is the string form of printStackTrace()'s Unit result
            ErrorLogger.INSTANCE.logError(context, "getUrlForPendingOrg()", message, x.a.toString(),
                "GetOrganizationPresenter");
            e.printStackTrace();
        }
    }

    public final void fetchOrganizations(Context context, String nextUrl, String search) {

        try {

            gson = new f();

            HashMap<String, String> headers = ApiConfig.INSTANCE.getHeaders(this.context);

            // An empty nextUrl builds the first page from the search text and the page size. A
            // non-empty nextUrl is used exactly as given. Both cases share one identifier.
            ApiRequest.execute(context,
                nextUrl.isEmpty() ? ApiConfig.INSTANCE.getBaseUrl() + ApiConfig.INSTANCE.getApiPath() + context.getString(R.string.url_get_org_all)
                + context.getString(
                R.string.get_org_parameter, search, Constants.INSTANCE.getPageSize()).toString() :
                       nextUrl, this, headers, context.getString(R.string.url_get_org_all));

        } catch (Exception e) {
            String message = e.getMessage();
            e.printStackTrace();
            ErrorLogger.INSTANCE.logError(context, "getOrg()", message, x.a.toString(), "GetOrganizationPresenter");
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(Object result, String identifierUrl) {
        try {

            // A save response must carry payment_method_request_url. That URL is passed to
            // onSuccess.
            if (identifierUrl.equalsIgnoreCase(context.getString(R.string.url_save_org))) {

                JSONObject jsonObject = new JSONObject(result.toString());
                if (jsonObject.has("payment_method_request_url")) {

                    getOrgInterface.onSuccess(jsonObject.getString("payment_method_request_url"), identifierUrl);

                } else {
                    getOrgInterface.onFailure(context.getString(R.string.something_wrong), identifierUrl);

                }

            } else {


                // Any identifier other than the save path is parsed as an organization list.
                parseOrgResponse(result.toString(), identifierUrl);

            }
        } catch (Throwable thrown) {
            // checked JSON exceptions are passed on unchanged, the listener method declares none
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onErrorResponse(String result, t error, String identifierUrl) {

        // Both branches report the raw error text in the same way.
        if (identifierUrl.equalsIgnoreCase(context.getString(R.string.url_save_org))) {

            getOrgInterface.onFailure(result, identifierUrl);

        } else {
            getOrgInterface.onFailure(result, identifierUrl);

        }


    }



    public final void parseOrgResponse(String response, String identifierUrl) {
        try {
            orgResult = gson != null ? gson.a(
                response,
                GetOrgResult.class
            ) : null;

            // A null parse result is dropped silently, and the view gets no callback.
            if (orgResult == null) return;

            getOrgInterface.showOrganization(orgResult);

        } catch (Exception e) {
            String message = e.getMessage();
            e.printStackTrace();
            ErrorLogger.INSTANCE.logError(context, "getResponse()", message, x.a.toString(), "GetOrganizationPresenter");

            getOrgInterface.onFailure(context.getString(R.string.something_wrong), identifierUrl);
        }
    }

    /**
     * Lets a checked exception pass through a method that declares none. The cast is unchecked, so
     * the original exception type reaches the caller.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
