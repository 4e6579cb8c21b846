/*
 * Sends a delete request for one device and turns the reply into a message for a DeleteDeviceView.
 * deleteDevice builds the URL and registers this presenter as the listener, so the reply arrives
 * in onJsonResult, which passes its text to getResponse. The context given to the constructor is
 * the one getResponse uses for logging, while deleteDevice uses the context passed with each call.
 */
package app.mvp.device.delete;

import android.content.Context;

import app.net.api.ApiConfig;
import app.net.api.ApiRequest;
import app.net.api.Constants;
import app.net.api.ErrorLogger;
import app.net.api.ResponseListener;
import com.android.volley.VolleyError;
import app.mvp.BaseView;

import com.renviza.stridepocketportal.R;

import java.util.HashMap;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Sends a device delete request and reports the outcome to a DeleteDeviceView; errors from the
 * transport go to onFailureResponse.
 */
public final class DeleteDevicePresenter implements ResponseListener {
    private BaseView baseView;

    private DeleteDeviceView view;

    private Context context;

    public DeleteDevicePresenter(Context context, DeleteDeviceView interfaceUpdateProfile) {
        this.context=context;
        view = interfaceUpdateProfile;
    }

    public void deleteDevice(Context context, String deviceId){
        // Headers come from ApiConfig.LaunchState, the same shared source other presenters use for
        // authorised requests.
        HashMap<String, String> headers = ApiConfig.LaunchState.getHeaders(context);
        try{
            baseView = view;
            // URL is base + API path + device-list path + the device-id parameter formatted with
            // deviceId; the device-list path string is also passed as the identifier that comes
            // back in the callbacks.
            ApiRequest.delete(context, ApiConfig.LaunchState.getBaseUrl() + ApiConfig.LaunchState.getApiPath() + context.getString(R.string.url_get_device_list) + context.getString(R.string.device_id_parameter, deviceId), this, headers, context.getString(R.string.url_get_device_list));
        }catch (Exception e){
            e.printStackTrace();
            e.printStackTrace();
            // Any exception while building or sending the request is logged under this method and
            // class name, and the view gets no callback at all.
            ErrorLogger.logError(context, "deleteDevice()", e.getMessage(), Unit.INSTANCE.toString(), "DeleteDevicePresenter");
        }
    }

    @Override
    public void onJsonResult(@NotNull Object result, @NotNull String identifierUrl) {
        getResponse(result.toString(), identifierUrl);
    }

    @Override
    public void onJsonError(@NotNull String result, @NotNull VolleyError error, @NotNull String identifierUrl) {
        view.onFailureResponse(result, identifierUrl);
    }

    private void getResponse(String result, String identifierUrl) {
        try {
            // An empty body is treated as success and the view gets a fixed message.
            if (result.isEmpty())
                view.showDeleteResult("Device deleted successfully", identifierUrl);
            else {
                JSONObject jsonObject = new JSONObject(result);
                // When the JSON has the status-detail key its text is shown; otherwise the same
                // fixed success message is used.
                if (jsonObject.has(Constants.INSTANCE.getStatusDetail()))
                    view.showDeleteResult(jsonObject.getString(Constants.INSTANCE.getStatusDetail()), identifierUrl);
                else
                    view.showDeleteResult("Device deleted successfully", identifierUrl);
            }
        } catch (Exception e) {
            // A body that cannot be parsed is logged together with its text and still reported
            // with the success message, since only onJsonError routes to onFailureResponse.
            ErrorLogger.logError(context, "getResponse()" + result, e.getMessage(), Unit.INSTANCE.toString(), "DeleteDevicePresenter");
            e.printStackTrace();
            view.showDeleteResult("Device deleted successfully", identifierUrl);
        }
    }
}
