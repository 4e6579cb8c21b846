package app.presenter.accesstoken;

/**
 * Receives the answer of a token refresh.
 */
public interface TokenInterface {
    /**
     * ApiRequest passes each of these on to every call waiting on the same refresh.
     */
    void onTokenRefreshed(String result, String identifierUrl);

    void onTokenError(String result, String identifierUrl);
}
