package app.presenter.accesstoken;

import app.net.api.Constants;
import app.net.api.KeystoreSharedPref;

import org.json.JSONObject;

/**
 * Reads the portal's answers: the message of a reply, and the tokens of a token reply.
 */
public final class AccessTokenHelper {

    private AccessTokenHelper() {
    }

    /**
     * The reply's "message" field, else a default text (also for a reply that is no JSON object).
     */
    public static String parseErrorResponse(String response) {
        try {
            // A reply that is not a JSON object throws here and falls through to the default text,
            // as does one without the message key.
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has(Constants.INSTANCE.getMessageKey()))
                return jsonObject.getString(Constants.INSTANCE.getMessageKey());
        } catch (Exception ignore) {
        }
        return "Something went wrong, please try again";
    }

    /**
     * Stores the access and refresh tokens a reply carries; a reply without them changes nothing.
     */
    public static void processResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Passes no Context, so this works only once KeystoreSharedPref has been created
            // elsewhere; otherwise the exception is swallowed and nothing is stored.
            KeystoreSharedPref pref = KeystoreSharedPref.getInstance(null);
            // Each token is stored on its own; a reply with only "access" keeps the old refresh
            // token.
            if (jsonObject.has("access"))
                pref.putString(Constants.INSTANCE.getSpAccessTokenKey(), jsonObject.getString("access"));
            if (jsonObject.has("refresh"))
                pref.putString(Constants.INSTANCE.getSpRefreshTokenKey(), jsonObject.getString("refresh"));
        } catch (Exception ignore) {
        }
    }
}
