/*
 * Signs in at the local portal, marks the access token as expired there, and then makes signed-in
 * calls to check the app's token refresh. In the first test the device list still loads, and both
 * stored tokens are replaced by new ones that the portal accepts. In the second test the refresh
 * token has already been spent, so the refresh is refused. The listener then gets the error of the
 * original call, and the stored refresh token stays as it was.
 */
package app.presenter.accesstoken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import app.deviceinfo.DeviceListFragmentTest;
import app.net.api.ApiConfig;
import app.net.api.ApiRequest;
import app.net.api.Constants;
import app.net.api.KeystoreSharedPref;
import app.net.api.PortalCase;
import app.net.api.ResponseListener;

import com.android.volley.VolleyError;

import org.json.JSONObject;
import org.junit.Test;

/** A signed-in call refused for an expired access token goes through AccessTokenPresenter's refresh. */
public class AccessTokenPresenterTest extends PortalCase {

    /**
     * Reads a value back from the same KeystoreSharedPref the app keeps its session in.
     */
    private String stored(String key) {
        return KeystoreSharedPref.getInstance(context).getString(key);
    }

    @Test
    public void theDeviceListLoadsAfterOneRefreshAndTheNewTokensAreStored() throws Exception {
        JSONObject session = new JSONObject(signInAtPortal());
        portal.expireAccessToken(session.getString("access"));
        assertEquals(3, DeviceListFragmentTest.listedDevices().size());
        String access = stored(Constants.INSTANCE.getSpAccessTokenKey());
        assertNotEquals(session.getString("access"), access);
        assertNotEquals(session.getString("refresh"), stored(Constants.INSTANCE.getSpRefreshTokenKey()));
        assertTrue(portalCall("GET", "users/me", access, null).startsWith("200 "));
    }

    @Test
    public void aRefusedRefreshHandsTheOriginalErrorToTheListenerAndKeepsTheTokens() throws Exception {
        JSONObject session = new JSONObject(signInAtPortal());
        portal.expireAccessToken(session.getString("access"));
        String used = session.getString("refresh");
        // Spending the refresh token here, as another client would, makes the app's own refresh
        // with that token fail.
        portalCall("POST", "auth/token/refresh", null, new JSONObject().put("refresh", used).toString());
        String[] answer = new String[1];
        ApiRequest.request(context, portal.baseUrl() + "api/v1/users/me", new ResponseListener() {
            public void onJsonResult(Object result, String tag) { answer[0] = "loaded"; }
            public void onJsonError(String result, VolleyError error, String tag) {
                answer[0] = tag + ": " + AccessTokenHelper.parseErrorResponse(result);
            }
        }, ApiConfig.LaunchState.getHeaders(context), "me");
        await(() -> answer[0] != null);
        assertEquals("me: Authentication credentials were not provided or are invalid", answer[0]);
        assertEquals(used, stored(Constants.INSTANCE.getSpRefreshTokenKey()));
    }
}
