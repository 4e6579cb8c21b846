/*
 * Fetches role and permission data and hands it to a PermissionView. getPermissionData chooses
 * headers: an empty org id uses the app's stored headers, any other builds a bearer-token header
 * plus the org-id header. The reply goes through onJsonResult to getResponse, which parses it with
 * Gson into an RBACModel. Only in the empty-org case are the role name and permissions copied into
 * ApiConfig.LaunchState, so a request for another org leaves the app's own permissions untouched.
 * getPermissionData must run first, since it creates the Gson that getResponse needs.
 */
package app.mvp.permission;

import android.content.Context;

import app.net.api.ApiConfig;
import app.net.api.ApiRequest;
import app.net.api.Constants;
import app.net.api.ErrorLogger;
import app.net.api.KeystoreSharedPref;
import app.net.api.ResponseListener;
import com.android.volley.VolleyError;

import com.google.gson.Gson;
import com.renviza.shorelineioticast.DataClass.RBACModel;
import com.renviza.stridepocketportal.R;

import java.util.HashMap;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

public final class GetPermissionPresenter implements ResponseListener {
    private final PermissionView view;
    private final Context context;
    /**
     * Starts empty and is overwritten by each getPermissionData call; getResponse reads it to
     * decide whether to update shared state, so the latest call's org id decides.
     */
    private String orgId;
    private Gson gson;
    private RBACModel rbac;
    public GetPermissionPresenter(Context context, PermissionView getPermission) {
        this.context = context;
        this.view = getPermission;
        orgId = "";
    }

    public void getPermissionData(Context context, String org_id){
        try{
            gson = new Gson();
            HashMap<String, String> headers = new HashMap<>();
            orgId = org_id;
            // A null org_id throws here; the exception is caught, logged, and no request is sent.
            if (org_id.isEmpty())
                headers = ApiConfig.LaunchState.getHeaders(this.context);
            else {
                // The access token is read from KeystoreSharedPref and prefixed with the bearer
                // prefix.
                headers.put(Constants.INSTANCE.getAuthorizationHeader(), Constants.INSTANCE.getBearerPrefix() + KeystoreSharedPref.getInstance(context).getString(Constants.INSTANCE.getSpAccessTokenKey()));
                headers.put(Constants.INSTANCE.getOrgIdHeader(), org_id);
                headers.put("Content-Type", "application/json");
            }
            String url = ApiConfig.LaunchState.getBaseUrl() + ApiConfig.LaunchState.getApiPath() + context.getString(R.string.url_get_permission);
            ApiRequest.request(context, url, this, headers, context.getString(R.string.url_get_permission));
        }catch (Exception e){
            e.printStackTrace();
            ErrorLogger.logError(context, "getPermissionData()", e.getMessage(), Unit.INSTANCE.toString(), "GetPermissionPresenter");
            e.printStackTrace();
        }
    }

    @Override
    public void onJsonResult(@NotNull Object result, @NotNull String identifierUrl) {
        getResponse(result.toString(), identifierUrl);
    }

    @Override
    public void onJsonError(@NotNull String result, @NotNull VolleyError error, @NotNull String identifierUrl) {
        // The raw error text goes straight to the view, unlike parse failures, which show the
        // generic message.
        view.showPermissionError(result);
    }

    public void getResponse(@NotNull String response, @NotNull String identifierUrl) {
        try {
            // Without a Gson from getPermissionData, rbac is null and the reply is dropped with no
            // callback.
            rbac = gson != null ? gson.fromJson(response, RBACModel.class) : null;
            if (rbac == null)
                return;
            // A missing or empty permission list is reported as the generic error rather than as
            // an empty model.
            if (rbac != null && rbac.getPermissions() != null && rbac.getPermissions().size() > 0) {
                if (orgId == null || orgId.length() == 0) {
                    // A reply without a role throws here and ends up as the generic error via the
                    // catch.
                    ApiConfig.LaunchState.saveRoleName(rbac.getRole().getDisplay_name());
                    // Clearing before addAll leaves the shared list holding exactly this reply's
                    // permissions, not a merge with earlier ones.
                    ApiConfig.LaunchState.getPermissions().clear();
                    ApiConfig.LaunchState.getPermissions().addAll(rbac.getPermissions());
                }
                view.showPermissions(rbac);
            }
            else {
                view.showPermissionError(context.getString(R.string.something_wrong));
            }
        } catch (Exception e) {
            ErrorLogger.logError(context, "getResponse()", e.getMessage(), Unit.INSTANCE.toString(), "GetPermissionPresenter");
            view.showPermissionError(context.getString(R.string.something_wrong));
            e.printStackTrace();
        }
    }
}
