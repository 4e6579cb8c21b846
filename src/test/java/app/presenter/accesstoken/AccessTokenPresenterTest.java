package app.presenter.accesstoken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.net.api.Constants;
import app.net.api.KeystoreSharedPref;
import app.net.api.PortalCase;

import org.json.JSONObject;
import org.junit.Test;

/** Nothing in the app calls the token refresh yet, so the presenter is driven as its caller would. */
public class AccessTokenPresenterTest extends PortalCase {

    static class Answer implements TokenInterface {
        String refreshed;
        String error;

        public void onTokenRefreshed(String result, String identifierUrl) { refreshed = result; }
        public void onTokenError(String result, String identifierUrl) { error = result; }
    }

    private Answer refresh() throws Exception {
        Answer answer = new Answer();
        new AccessTokenPresenter(context, answer).refreshAccessToken(context);
        await(() -> answer.refreshed != null || answer.error != null);
        return answer;
    }

    private String stored(String key) {
        return KeystoreSharedPref.getInstance(context).getString(key);
    }

    @Test
    public void theStoredRefreshTokenIsExchangedForNewTokensWhichAreStored() throws Exception {
        JSONObject session = new JSONObject(signInAtPortal());
        assertNull(refresh().error);
        String access = stored(Constants.INSTANCE.getSpAccessTokenKey());
        String refreshToken = stored(Constants.INSTANCE.getSpRefreshTokenKey());
        assertNotEquals(session.getString("access"), access);
        assertNotEquals(session.getString("refresh"), refreshToken);
        assertTrue(portalCall("GET", "users/me", access, null).startsWith("200 "));
        assertTrue(portalCall("POST", "auth/token/refresh", null,
                new JSONObject().put("refresh", refreshToken).toString()).startsWith("200 "));
    }

    @Test
    public void aRefreshTokenThePortalNoLongerKnowsReachesTheErrorPathAndKeepsTheTokens() throws Exception {
        signInAtPortal();
        String used = stored(Constants.INSTANCE.getSpRefreshTokenKey());
        portalCall("POST", "auth/token/refresh", null, new JSONObject().put("refresh", used).toString());
        Answer answer = refresh();
        assertNull(answer.refreshed);
        assertEquals("Token is invalid or expired", AccessTokenHelper.parseErrorResponse(answer.error));
        assertEquals(used, stored(Constants.INSTANCE.getSpRefreshTokenKey()));
    }
}
