/*
 * Builds device-list and notification-count requests from ApiConfig headers and URL parts, and
 * registers itself as the ResponseListener for both. Each request stores the caller's context,
 * which onJsonResult later uses to resolve the identifier strings and route the reply. Device-list
 * replies go to parseDeviceList, which re-decodes the text and maps it with Gson to a DeviceResult
 * for the view. For a notification reply, its count field goes to showNotificationCount. A request
 * method must run before any callback, because the context and the Gson instance are set only
 * there.
 */
package app.device.list

import android.content.Context
import android.net.Uri

import app.net.api.ApiConfig
import app.net.api.ApiRequest
import app.net.api.ErrorLogger
import app.net.api.Logger
import app.net.api.ResponseListener

import com.android.volley.VolleyError

import com.google.gson.Gson
import com.renviza.shorelineioticast.DataClass.device_info.DeviceResult
import com.renviza.stridepocketportal.R

import org.json.JSONObject

/**
 * Presenter for the device list and the notification count; both replies arrive in the same
 * onJsonResult and are told apart by their identifier.
 */
class DeviceListPresenter(private val deviceListViewInterface: DeviceInfoView) : ResponseListener {

    private var context: Context? = null
    /**
     * Holds the DeviceResult from the latest parse. It becomes null when gson has not been
     * created, and then showDevices is skipped.
     */
    private var deviceResult: DeviceResult? = null
    /**
     * Created fresh on each getDeviceList2 call and read through a safe call, so it stays null
     * until a device list has been requested.
     */
    private var gson: Gson? = null


    /**
     * Get Notification
     */
    fun getNotificationCount2(context: Context?) {

        try {

            // The context is kept so onJsonResult can later resolve the identifier strings; a
            // response before any request has set it throws there.
            this.context = context

            // A null context throws here, and the catch block below throws again on the same null,
            // so the error leaves the method.
            ApiConfig.LaunchState.getHeaders(context ?: throw NullPointerException()).let mapHeader@ { mapHeader ->

                val appUrl = ApiConfig.LaunchState.getBaseUrl()
                // The notification path is appended to the URL and is also passed as the
                // identifier that onJsonResult matches against.
                val route = ApiConfig.LaunchState.getApiPath()

                // create the api url
                ApiRequest.request(context,
                    appUrl + route + context.getString(R.string.url_notification_count),
                    this, mapHeader, context.getString(R.string.url_notification_count))
            }

        } catch (e: Exception) {
            ErrorLogger.logError(context ?: throw NullPointerException(),"getNotificationCount()", e.message, e.printStackTrace().toString(), "DeviceListPresenter")
            e.printStackTrace()
        }
    }

    /**
     * Get List of devices
     */
    fun getDeviceList2(context: Context?, status: String, search: String, isNext: Boolean, nextUrl: String,
                       offset: Int) {

        try {
            gson = Gson()

            this@DeviceListPresenter.context = context

            ApiConfig.LaunchState.getHeaders(context ?: throw NullPointerException()).let mapHeader@ { mapHeader ->

                var url = ""

                // check pagination
                if (isNext)
                    // When isNext is true, the URL is built from the base URL, the API path, the
                    // device path and the device_parameter format filled with status, the
                    // Uri-encoded search and offset. Otherwise nextUrl is used as given. A search
                    // of "a b" is sent as "a%20b".
                    url += ApiConfig.LaunchState.getBaseUrl() + ApiConfig.LaunchState.getApiPath() + context!!.getString(
                        R.string.url_get_devices_all) +
                            context.getString(R.string.device_parameter, status, Uri.encode(search), offset)
                else
                    url = nextUrl

                // create the api url
                ApiRequest.request(context,
                    url,
                    this, mapHeader, this@DeviceListPresenter.context?.getString(R.string.url_get_devices_all))
            }

        } catch (e: Exception) {
            e.printStackTrace()
            ErrorLogger.logError(this.context ?: throw NullPointerException(),"getDeviceList()", e.message, e.printStackTrace().toString(), "DeviceListPresenter")
        }

    }

    /**
     * API response callback
     */
    override fun onJsonResult(result: Any?, identifierUrl: String?) {
        Logger.debugTagged("CRASH", "1")
        // Identifiers are compared ignoring case. A null identifierUrl matches neither branch, so
        // the reply is dropped.
        if (identifierUrl.equals(this.context?.getString(R.string.url_get_devices_all) ?: throw NullPointerException(), ignoreCase = true)) {
            Logger.debugTagged("CRASH", "2")
            parseDeviceList(result, identifierUrl)
        } else if (identifierUrl.equals(this.context?.getString(R.string.url_notification_count) ?: throw NullPointerException(), ignoreCase = true)) {
            Logger.debugTagged("CRASH", "3")
            // There is no try here, so a notification body that is not a JSON object throws out of
            // the callback. A reply without "count" is ignored.
            val res = JSONObject(result.toString())

            if (res.has("count")) {
                Logger.debugTagged("CRASH", "4")
                deviceListViewInterface.showNotificationCount(res.getString("count"))
            }
        }
    }

    /**
     * API error callback
     */
    override fun onJsonError(result: String?, error: VolleyError?, identifierUrl: String) {
        // A null result reaches the view as the text "null".
        deviceListViewInterface.onFailureResponse(result.toString(), identifierUrl)
    }

    fun parseDeviceList(result: Any?, identifierUrl: String?) {

        Logger.log("DEVICE LIST RES: $result")

        try {
            // 1.) get your bytearray:
            val byteArray = result.toString().toByteArray(Charsets.ISO_8859_1)

            // 2.) read back from byte array:
            val s = String(byteArray, Charsets.UTF_8)

            deviceResult = gson?.fromJson(s, DeviceResult::class.java)

            if (deviceResult != null) {
                deviceListViewInterface.showDevices(deviceResult!!)
            }
        } catch (e: Exception) {
            ErrorLogger.logError(context ?: throw NullPointerException(),"getResponse()", e.message, e.printStackTrace().toString(), "DeviceListPresenter")
            if (identifierUrl != null)
                // The generic error message is sent only when an identifier exists to report it
                // under.
                deviceListViewInterface.onFailureResponse(context!!.getString(R.string.something_wrong), identifierUrl)
        }
    }
}
