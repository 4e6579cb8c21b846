/*
 * Registers a device with the server and stores the provisioning values the server returns.
 * addDevice2 keeps the context and view in fields, then posts the name, type and attached profile
 * as JSON. Because the callbacks read those fields, addDevice2 must run before any callback.
 * onJsonResult copies each known key in the reply into KeystoreSharedPref, then reports a small
 * status object to the view. onJsonError passes the failure straight to the same view.
 */
package app.device.presenter

import android.content.Context
import app.net.api.ApiConfig
import com.android.volley.VolleyError
import app.net.api.ApiRequest
import app.net.api.Constants
import app.net.api.ErrorLogger
import app.net.api.KeystoreSharedPref
import app.net.api.ResponseListener
import app.mvp.BaseView
import com.renviza.stridepocketportal.R
import org.json.JSONObject

class AddDevicePresenter(): ResponseListener {

    /**
     * Both fields stay null until addDevice2 sets them. The callbacks use them to reach the view
     * and the key store.
     */
    private var listener: BaseView? = null
    private var context: Context? = null


    /**
     * For example, ("Lobby", "tv", "p1") becomes
     * {"name":"Lobby","device_type":"tv","attached_profile":"p1"} as UTF-8 bytes. The key order is
     * not fixed, because the map is a HashMap.
     */
    private fun buildRequestBody(name: String, deviceType: String, attachedProfile: String): ByteArray {
        val payload = HashMap<String, String>().apply {
            put("name", name)
            put("device_type", deviceType)
            put("attached_profile", attachedProfile)
        }
        val json = JSONObject(payload as Map<*, *>).toString()
        return json.toByteArray(Charsets.UTF_8)
    }

    fun addDevice2(
        context: Context?,
        interface_RequestResponse: BaseView,
        name: String,
        type: String,
        attached_profile: String
    ) {
        try {
            this.context = context
            this.listener = interface_RequestResponse

            // A null context makes this line throw, so no request is sent in that case.
            val headerList = ApiConfig.LaunchState.getHeaders(context!!)
            val url = ApiConfig.LaunchState.getBaseUrl() + ApiConfig.LaunchState.getApiPath() +
                    context.getString(R.string.url_add_devices)
            val body = buildRequestBody(name, type, attached_profile)

            // The last argument, the bare url_add_devices string, comes back as identifierUrl in
            // both callbacks.
            ApiRequest.post(
                context,
                url,
                body,
                this,
                headerList,
                context.getString(R.string.url_add_devices)
            )
        } catch (e: Exception) {
            val errorMessage = e.message
            e.printStackTrace()
            ErrorLogger.logError(context!!, "addDevice()", errorMessage,
                Unit.toString(), "AddDevicePost")
            e.printStackTrace()
        }
    }

    /**
     * The response text must parse as a JSON object. Each expected key that is present is written
     * under its Constants key. An absent key leaves the stored value as it was.
     */
    override fun onJsonResult(result: Any?, identifierUrl: String?) {
        val jsonObject = JSONObject(result.toString())
        var deviceId = ""

        val map = HashMap<String, Any?>()

        // The OTP is written before the context null check below, so it goes through
        // getInstance(context) even when the context is null.
        if (jsonObject.has("device_otp")) {
            KeystoreSharedPref.getInstance(context).putString(
                Constants.INSTANCE.deviceTokenKey,
                jsonObject.getString("device_otp")
            )
        }
        val ctx = context ?: throw NullPointerException()
        // The presence check and the read use the same literal key "device_id".
        if (jsonObject.has("device_id")) {
            deviceId = jsonObject.getString("device_id")
            KeystoreSharedPref.getInstance(ctx).putString(
                Constants.INSTANCE.deviceIdPrefKey,
                jsonObject.getString("device_id")
            )
        }
        // The same org_id value is saved under two keys, orgIdPrefKey and pollingOrgIdKey.
        if (jsonObject.has("org_id")) {
            KeystoreSharedPref.getInstance(ctx).putString(
                Constants.INSTANCE.orgIdPrefKey,
                jsonObject.getString("org_id")
            )
            KeystoreSharedPref.getInstance(ctx).putString(
                Constants.INSTANCE.pollingOrgIdKey,
                jsonObject.getString("org_id")
            )
        }
        if (jsonObject.has("base_url")) {
            KeystoreSharedPref.getInstance(ctx).putString(
                Constants.INSTANCE.baseUrlProvisionKey,
                jsonObject.getString("base_url")
            )
        }
        // The view receives {"status":true,"deviceId":"..."}. deviceId stays "" when the reply has
        // no device_id.
        map["status"] = true
        map["deviceId"] = deviceId
        listener?.onSuccessResponse(JSONObject(map), identifierUrl!!)
    }

    /**
     * Only the result text and identifier are forwarded; the VolleyError is dropped.
     */
    override fun onJsonError(result: String?, error: VolleyError?, identifierUrl: String?) {
        listener?.onFailureResponse(result!!, identifierUrl!!)
    }
}
