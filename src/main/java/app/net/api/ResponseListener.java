package app.net.api;

import com.android.volley.VolleyError;

import org.json.JSONException;

/**
 * An interface used to handle the responses of server calls.<br/>
 * Classes that must handle the responses must implement this interface.
 */
public interface ResponseListener {

    /**
     * Interface used to return data to the class the implements ResponseListener
     * @param response The response from the server
     * @param responseType An identifier for the call results received
     * @throws JSONException thrown by the methods be aware implementing class must handle it
     */
    void onJsonResult(Object response, String responseType) throws JSONException;

    /**
     * Interface used to return error data to the class the implements ResponseListener
     * @param result The body of the error answer, or the error text when there is none
     * @param apiError The error of the request call
     * @param responseType An identifier for the error received
     */
    void onJsonError(String result, VolleyError apiError, String responseType);

}
