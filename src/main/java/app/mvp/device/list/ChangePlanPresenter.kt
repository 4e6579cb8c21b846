/*
 * Sends a subscription plan change for either an organization or a device and routes the server's
 * JSON reply to the DeviceListView. Both request methods build the same one-field body, take
 * headers from ApiConfig and register this presenter as the ResponseListener. They also pass a
 * resource path string as the identifier, so the view can tell which kind of request a callback
 * answers. On a reply, any org_id is stored in KeystoreSharedPref, then the view either opens the
 * payment URL or shows a parsed message.
 */
package app.mvp.device.list

import android.content.Context
import app.net.api.ApiConfig
import com.android.volley.VolleyError
import app.net.api.ApiRequest
import app.net.api.ResponseListener
import app.presenter.accesstoken.AccessTokenHelper
import app.net.api.Constants
import app.net.api.ErrorLogger
import app.net.api.KeystoreSharedPref
import com.renviza.stridepocketportal.R
import org.json.JSONObject

class ChangePlanPresenter(context: Context, private val interfaceChangePlan: DeviceListView) : ResponseListener{

    /**
     * Kept because onJsonResult gets no context parameter but needs one for KeystoreSharedPref.
     */
    private val appContext: Context? = context
    //UPDATE ORGANIZATION PLAN
    fun setOrganizationPlan2(
        context: Context,
        planId: String,
        orgId: String
    ) {
        // Header lookup, body building and the post are all guarded; on an exception the error is
        // printed and logged, and the view gets no callback.
        try {
            val headerMap = ApiConfig.LaunchState.getHeaders(context)
            val jsonParams = JSONObject()
            jsonParams.put("subscription_plan_id", planId)
            // For planId "p1" the body is the UTF-8 bytes of {"subscription_plan_id":"p1"}.
            val body: ByteArray = (jsonParams).toString().toByteArray(Charsets.UTF_8)

            // URL is base + API path + organization resource + the change-plan suffix formatted
            // with orgId; the organization resource string is also the identifier echoed in
            // callbacks.
            ApiRequest.post(
                context, ApiConfig.LaunchState.getBaseUrl() + ApiConfig.LaunchState.getApiPath() + context.getString(R.string.url_save_org) + context.getString(R.string.url_change_plan, orgId), body, this,headerMap, context.getString(R.string.url_save_org)
            )
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorLogger.logError(context,"setOrganizationPlan()", e.message, e.stackTraceToString(),"ChangePlanPresenter")
        }

    }

    override fun onJsonResult(result: Any, identifierUrl: String) {
        // This is a substring test on the raw reply text, so the JSON is parsed only after the
        // key's name is found somewhere in it.
        if(result.toString().contains("org_id")) {
            KeystoreSharedPref.getInstance(appContext).putString(
                Constants.INSTANCE.pollingOrgIdKey,
                JSONObject(result.toString()).get("org_id").toString()
            )
        }

        // Any reply without a payment URL, successful or not, goes to the else branch and is shown
        // through AccessTokenHelper.parseErrorResponse.
        if(result.toString().contains("payment_method_request_url"))  {
            interfaceChangePlan.openPaymentUrl(JSONObject(result.toString()).get("payment_method_request_url").toString())
        } else {
            val errorMessage: String = AccessTokenHelper.parseErrorResponse(result.toString())
            interfaceChangePlan.showPlanMessage(errorMessage,identifierUrl)
        }
    }

    /**
     * Only the result text and identifier reach the view; the VolleyError itself is not passed on.
     */
    override fun onJsonError(result: String, error: VolleyError, identifierUrl: String) {
        interfaceChangePlan.onFailureResponse(result,identifierUrl)
    }

    //UPDATE DEVICE PLAN
    fun setPlan2(
        context: Context,
        planId: String,
        deviceId: String){
        try {

            val headerMap = ApiConfig.LaunchState.getHeaders(context)
            val jsonParams = JSONObject()
            jsonParams.put("subscription_plan_id", planId)
            val body: ByteArray = (jsonParams).toString().toByteArray(Charsets.UTF_8)

            // Same as the organization variant but on the device list resource with deviceId, so
            // device callbacks carry the device list resource as identifier.
            ApiRequest.post(
                context, ApiConfig.LaunchState.getBaseUrl() + ApiConfig.LaunchState.getApiPath() + context.getString(R.string.url_get_device_list) + context.getString(R.string.url_change_plan,deviceId), body, this,headerMap, context.getString(R.string.url_get_device_list)
            )
        } catch (e: Exception) {
           e.printStackTrace()
            ErrorLogger.logError(context,"setPlan()", e.message, e.stackTraceToString(),"ChangePlanPresenter")
        }
    }

}
