/*
 * Fetches a device profile and turns its peripheral list into a flat list of PointConfig entries
 * for a PointConfigView. getProfile resets the running index and requests the profile, and
 * onJsonResult hands matching replies to parseResponse. parseResponse walks each peripheral and
 * either reads one config from it or, for Modbus, delegates to parsePointConfigs for many. Both
 * parsers number entries from the same index field, so getProfile must run before each parse for
 * numbering to start at zero. Missing or malformed sections send a generic error to the view, and
 * any configs collected are still shown.
 */
package app.pointconfig.view

import android.content.Context
import app.presenter.accesstoken.AccessTokenHelper
import app.net.api.ApiConfig
import app.net.api.ApiRequest
import app.net.api.ErrorLogger
import app.net.api.NetworkUtils
import app.net.api.ResponseListener
import com.android.volley.VolleyError
import com.renviza.shorelineioticast.DataClass.device_info.PointConfig
import com.renviza.stridepocketportal.R
import org.json.JSONArray
import org.json.JSONObject

class ProfileDetailsPresenter(private val context: Context, private val view: PointConfigView) : ResponseListener {
    /**
     * Replaced with a new list at the start of each parseResponse; it stays null until the first
     * reply is parsed.
     */
    private var pointConfigs: ArrayList<PointConfig>? = null
    /**
     * Running position given to each PointConfig as indexPosition. It is shared by parseResponse
     * and parsePointConfigs and reset only by getProfile.
     */
    private var index = 0

    fun getProfile(context: Context, profileId: String) {
        index = 0
        val headers = ApiConfig.LaunchState.getHeaders(context)
        try {
            ApiRequest.request(context, ApiConfig.LaunchState.getBaseUrl() + ApiConfig.LaunchState.getApiPath() +
                    context.getString(R.string.url_profile_details) +
                    context.getString(R.string.fetch_profile_parameter, profileId),
                    this, headers, context.getString(R.string.url_profile_details))
        } catch (e: java.lang.Exception) {
            ErrorLogger.logError(context, "getProfile()", e.message, e.printStackTrace().toString(), "ProfileDetailGet")
            e.printStackTrace()
        }
    }

    override fun onJsonResult(result: Any, identifierUrl: String) {
        if (identifierUrl.equals(context.getString(R.string.url_profile_details), true)) {
            parseResponse(result, identifierUrl)
        }
    }

    /**
     * Records the raw error text in the debug log, then sends the parsed error message to the view
     * whatever the status code.
     */
    override fun onJsonError(result: String, error: VolleyError, identifierUrl: String) {
        NetworkUtils.appendDebugLog(result)
        val errorResponse = AccessTokenHelper.parseErrorResponse(result)
        view.onFailureResponse(errorResponse, identifierUrl)
    }

    /**
     * Expects profile_objects.peripheral_config to be a non-empty array. If any level is missing
     * or empty, the view receives the something_wrong message and nothing is shown. A
     * JSONException or ClassCastException from a malformed element is caught, logged and turned
     * into the same error.
     */
    private fun parseResponse(result: Any, identifierUrl: String) {
        try {
            var protocol = ""
            var pointConfig: PointConfig
            pointConfigs = ArrayList()
            // A reply that is not a JSON object throws JSONException here and ends in the catch
            // block.
            val jsonObject = JSONObject(result.toString())
            if (jsonObject.has("profile_objects")) {
                if (jsonObject.getJSONObject("profile_objects").has("peripheral_config")) {
                    val peripheralArray = jsonObject.getJSONObject("profile_objects").getJSONArray("peripheral_config")
                    if (peripheralArray.length() > 0) {
                        val length: Int = peripheralArray.length()
                        for (i in 0 until length) {
                            // If the element is not a JSONObject, this cast throws
                            // ClassCastException. That ends the loop in the catch block, so
                            // peripherals after it are not parsed.
                            val peripheralObject = peripheralArray[i] as JSONObject
                            // Set per peripheral, so each Modbus peripheral with an incomplete
                            // slave section triggers its own showError call while the loop goes on
                            // to later peripherals.
                            var showError = false
                            // A peripheral without a protocol key is skipped without an error and
                            // takes no index.
                            if (peripheralObject.has("protocol")) {
                                protocol = peripheralObject.getString("protocol")

                                // A Modbus peripheral appends its points to the list, numbered on
                                // from the shared index. For example, two sensors get 0 and 1, then
                                // three Modbus points get 2 to 4, and the list holds all five.
                                if (protocol.equals("modbus", true)) {
                                    // Modbus points come from the first slave and follow the configs collected so far
                                    if (peripheralObject.has("slave_config") &&
                                            peripheralObject.getJSONArray("slave_config").length() > 0) {
                                        val slaveConfig = peripheralObject.getJSONArray("slave_config")
                                        if (slaveConfig.length() > 0) {
                                            val slaveObject = slaveConfig.get(0) as JSONObject
                                            if (slaveObject.has("point_config") && slaveObject.has("slave_name")) {
                                                val pointConfigArray = slaveObject.getJSONArray("point_config")
                                                if (pointConfigArray.length() > 0) {
                                                    val slaveName = slaveObject.getString("slave_name")
                                                    pointConfigs!!.addAll(parsePointConfigs(pointConfigArray,
                                                            protocol, slaveName))
                                                } else {
                                                    showError = true
                                                }
                                            } else {
                                                showError = true
                                            }
                                        } else {
                                            showError = true
                                        }
                                    } else {
                                        showError = true
                                    }
                                } else if (peripheralObject.has("protocol")) {
                                    // Any other protocol yields exactly one config from the
                                    // peripheral's own fields. Its name comes from the name key,
                                    // and its port and display bounds come from the nested profile
                                    // object.
                                    pointConfig = PointConfig()
                                    if (peripheralObject.has("sensor_id")) {
                                        pointConfig.sensor_id = peripheralObject.getString("sensor_id")
                                    }
                                    if (peripheralObject.has("datatype")) {
                                        pointConfig.datatype = peripheralObject.getString("datatype")
                                    }
                                    if (peripheralObject.has("iswritable")) {
                                        pointConfig.iswritable = peripheralObject.getBoolean("iswritable")
                                    }
                                    if (peripheralObject.has("name")) {
                                        pointConfig.name = peripheralObject.getString("name")
                                    }
                                    if (peripheralObject.has("unit")) {
                                        pointConfig.unit = peripheralObject.getString("unit")
                                    }
                                    if (peripheralObject.has("protocol")) {
                                        pointConfig.protocol = peripheralObject.getString("protocol")
                                    }
                                    // getJSONObject throws if profile is present but is not an
                                    // object, which sends the whole parse to the catch block.
                                    if (peripheralObject.has("profile") && peripheralObject.getJSONObject("profile").has("port")){
                                        pointConfig.port = peripheralObject.getJSONObject("profile").getString("port")
                                    }
                                    if (peripheralObject.has("profile") && peripheralObject.getJSONObject("profile").has("display_low")) {
                                        pointConfig.displayLow = peripheralObject.getJSONObject("profile").getString("display_low")
                                    }
                                    if (peripheralObject.has("profile") && peripheralObject.getJSONObject("profile").has("display_high")) {
                                        pointConfig.displayHigh = peripheralObject.getJSONObject("profile").getString("display_high")
                                    }
                                    pointConfig.indexPosition = index
                                    pointConfigs!!.add(pointConfig)
                                    index++
                                }
                            }
                            // Errors are reported per peripheral inside the loop, so the view may
                            // get several failure callbacks before showPointConfigs.
                            if (showError) {
                                showError(identifierUrl)
                            }
                        }
                        // The list is shown whenever at least one peripheral produced configs,
                        // even if others reported errors. If none did and no error fired, for
                        // example when every peripheral lacks a protocol, the view gets no
                        // callback at all.
                        if (pointConfigs!!.size > 0) {
                            view.showPointConfigs(pointConfigs!!, identifierUrl)
                        }
                    } else {
                        showError(identifierUrl)
                    }
                } else {
                    showError(identifierUrl)
                }
            } else {
                showError(identifierUrl)
            }
        } catch (e: Exception) {
            ErrorLogger.logError(context, "getDataFromResponse()", e.message ,
                    e.printStackTrace().toString(), "ProfileDetailGet")
            NetworkUtils.appendDebugLog(e.message)
            showError(identifierUrl)
        }
    }

    /**
     * Builds one PointConfig per element of a slave's point_config array and stamps each with the
     * peripheral's protocol, the slave name and the next index. The name comes from point_name
     * rather than name. periodic_write_update is read with getInt, so a non-numeric value throws
     * and the caller's catch reports an error. An empty array returns an empty list, though the
     * caller never passes one.
     */
    private fun parsePointConfigs(pointConfigArray: JSONArray, protocol: String, slaveName: String): ArrayList<PointConfig> {
        val pointConfigs = ArrayList<PointConfig>()
        var pointConfig: PointConfig
        for (i in 0 until pointConfigArray.length()) {
            pointConfig = PointConfig()
            val pointObject = pointConfigArray.getJSONObject(i)
            if (pointObject.has("sensor_id")) {
                pointConfig.sensor_id = pointObject.getString("sensor_id")
            }
            if (pointObject.has("datatype")) {
                pointConfig.datatype = pointObject.getString("datatype")
            }
            if (pointObject.has("iswritable")) {
                pointConfig.iswritable = pointObject.getBoolean("iswritable")
            }
            if (pointObject.has("point_name")) {
                pointConfig.name = pointObject.getString("point_name")
            }
            if (pointObject.has("unit")) {
                pointConfig.unit = pointObject.getString("unit")
            }
            if (pointObject.has("profile")) {
                if (pointObject.getJSONObject("profile").has("periodic_write_update")) {
                    pointConfig.periodic_write_update = pointObject.getJSONObject("profile").getInt("periodic_write_update")
                }
            }
            if (pointObject.has("profile") && pointObject.getJSONObject("profile").has("display_low")) {
                pointConfig.displayLow = pointObject.getJSONObject("profile").getString("display_low")
            }
            if (pointObject.has("profile") && pointObject.getJSONObject("profile").has("display_high")) {
                pointConfig.displayHigh = pointObject.getJSONObject("profile").getString("display_high")
            }
            pointConfig.protocol = protocol
            pointConfig.slaveName = slaveName
            pointConfig.indexPosition = index
            pointConfigs.add(pointConfig)
            // Advancing the shared field here keeps numbering continuous with configs added before
            // and after this slave.
            index++
        }
        return pointConfigs
    }

    /**
     * Uses the same something_wrong text for every parse failure, so the view cannot tell which
     * section was missing.
     */
    private fun showError(identifierUrl: String) {
        val errorResponse = context.resources.getString(R.string.something_wrong)
        view.onFailureResponse(errorResponse, identifierUrl)
    }
}
