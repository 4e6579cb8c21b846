/*
 * Each public method maps one HTTP verb onto send with mayRefresh set to true. send builds a
 * Volley StringRequest that carries the caller's headers and body and logs every outcome through
 * logCall. On a 401 to a call that carried the authorization header, it either starts one
 * AccessTokenPresenter refresh or joins the static list of calls already waiting for one. A
 * replayed call goes out with mayRefresh false, so a second 401 goes straight to the listener and
 * cannot trigger another refresh.
 */
package app.net.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;

import app.presenter.accesstoken.AccessTokenPresenter;
import app.presenter.accesstoken.TokenInterface;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends the app's requests to the portal through VolleyManager's queue. The listener gets the
 * response body as text in onJsonResult, or the error body (else the error's text) in
 * onJsonError, each with the caller's tag. A signed-in call that the portal refuses with 401 is
 * sent once more after a token refresh; if the refresh is refused, the listener gets the 401.
 */
public final class ApiRequest {

    /**
     * The calls refused for an expired access token that wait for the running token refresh, null
     * while none runs.
     */
    private static List<TokenInterface> waitingForToken;

    private ApiRequest() {
    }

    /**
     * The headers map must not be null, since Volley sends it as is and the 401 path calls
     * containsKey on it.
     */
    public static void request(Context context, String url, ResponseListener listener,
                               Map<String, String> headers, String tag) {
        send(context, Request.Method.GET, "GET", url, null, listener, headers, tag, true);
    }

    /**
     * The body bytes are sent as given under a JSON content type; a null body is logged as an
     * empty array.
     */
    public static void post(Context context, String url, byte[] body, ResponseListener listener,
                            Map<String, String> headers, String tag) {
        send(context, Request.Method.POST, "POST", url, body, listener, headers, tag, true);
    }

    public static void put(Context context, String url, byte[] body, ResponseListener listener,
                           Map<String, String> headers, String tag) {
        send(context, Request.Method.PUT, "PUT", url, body, listener, headers, tag, true);
    }

    public static void delete(Context context, String url, ResponseListener listener,
                              Map<String, String> headers, String tag) {
        send(context, Request.Method.DELETE, "DELETE", url, null, listener, headers, tag, true);
    }

    /**
     * mayRefresh is false only for the replay after a refresh.
     */
    private static void send(final Context context, final int method, final String methodName, final String url,
                             final byte[] body, final ResponseListener listener,
                             final Map<String, String> headers, final String tag, final boolean mayRefresh) {
        // The success and error listeners, the retry and the queue all use the application
        // context, not the caller's.
        final Context appContext = context.getApplicationContext();
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                logCall(appContext, "Response", url, methodName, headers, body, "OK");
                try {
                    // A JSONException thrown by onJsonResult is only written to ErrorLogger; the
                    // listener then gets no onJsonError for that call.
                    listener.onJsonResult(response, tag);
                } catch (JSONException e) {
                    ErrorLogger.logError(appContext, "onResponse()", e.getMessage(),
                            Log.getStackTraceString(e), "ApiRequest");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse networkResponse = error.networkResponse;
                // When there is no network response (a timeout or no connection), the status is
                // "", so such an error is never treated as a 401.
                String statusCode = networkResponse != null ? String.valueOf(networkResponse.statusCode) : "";
                logCall(appContext, "Error", url, methodName, headers, body, statusCode);
                // The portal's error body is passed on when there is one; otherwise the listener
                // gets the VolleyError's own text.
                final String result = networkResponse != null && networkResponse.data != null
                        ? new String(networkResponse.data, StandardCharsets.UTF_8) : error.toString();
                final String authorization = Constants.INSTANCE.getAuthorizationHeader();
                // Only a first attempt that got a 401 and sent the authorization header is
                // refreshed. A call without that header, or a replay, gets the 401 body in
                // onJsonError.
                if (!mayRefresh || !"401".equals(statusCode) || !headers.containsKey(authorization)) {
                    listener.onJsonError(result, error, tag);
                    return;
                }
                TokenInterface retry = new TokenInterface() {
                    @Override
                    public void onTokenRefreshed(String refreshed, String identifierUrl) {
                        // The replay keeps every original header and swaps only the authorization
                        // value for the token just stored, read back through
                        // LaunchState.getHeaders.
                        Map<String, String> fresh = new HashMap<>(headers);
                        fresh.put(authorization, ApiConfig.LaunchState.getHeaders(appContext).get(authorization));
                        send(appContext, method, methodName, url, body, listener, fresh, tag, false);
                    }

                    @Override
                    public void onTokenError(String refused, String identifierUrl) {
                        // On a refused refresh the listener gets the original 401 result and
                        // error, not the refresh's answer.
                        listener.onJsonError(result, error, tag);
                    }
                };
                // An expired access token: one refresh serves every call refused meanwhile.
                if (waitingForToken != null) {
                    waitingForToken.add(retry);
                    return;
                }
                // The first refused call creates the list holding its own retry before the refresh
                // starts, so calls refused while the refresh runs are appended above.
                waitingForToken = new ArrayList<>(Collections.singletonList(retry));
                new AccessTokenPresenter(appContext, new TokenInterface() {
                    @Override
                    public void onTokenRefreshed(String refreshed, String identifierUrl) {
                        // takeWaiting detaches the list before any waiting call runs, so a call
                        // refused after this point starts a new refresh instead of joining a
                        // finished one.
                        for (TokenInterface waiting : takeWaiting())
                            waiting.onTokenRefreshed(refreshed, identifierUrl);
                    }

                    @Override
                    public void onTokenError(String refused, String identifierUrl) {
                        for (TokenInterface waiting : takeWaiting())
                            waiting.onTokenError(refused, identifierUrl);
                    }
                }).refreshAccessToken(appContext);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return headers;
            }

            @Override
            public String getBodyContentType() {
                // Every request, including GET and DELETE, declares a JSON body type.
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                return body;
            }
        };
        VolleyManager.getInstance(appContext).addToRequestQueue(request);
    }

    /**
     * Returns the waiting calls and sets the field back to null, which marks that no refresh is
     * running.
     */
    private static List<TokenInterface> takeWaiting() {
        List<TokenInterface> waiting = waitingForToken;
        waitingForToken = null;
        return waiting;
    }

    private static void logCall(Context context, String type, String url, String methodName,
                                Map<String, String> headers, byte[] body, String statusCode) {
        // ErrorLogger lets database failures through; a call that could not be logged still
        // reaches its listener.
        try {
            // statusCode is "OK" on success and the numeric code, or "", on an error; the headers
            // are written as the map's string form.
            ErrorLogger.instance.logNetworkCall(context, type, url, methodName, String.valueOf(headers),
                    body != null ? body : new byte[0], statusCode);
        } catch (Exception ignore) {
        }
    }
}
