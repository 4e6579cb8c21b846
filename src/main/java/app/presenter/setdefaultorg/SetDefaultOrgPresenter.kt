/*
 * Marks an organisation as the user's default. setDefault2 sends a PUT with {"is_default": true}
 * to the org-specific URL. The response is parsed with Gson into an OrgModel, whose uuid and name
 * are handed to OrgBottomListView.onOrgSet. The gson field is created only inside setDefault2, so
 * responses are parsed only after that call has run. Server errors and parse errors both end in
 * showError.
 */
package app.presenter.setdefaultorg

import android.content.Context
import app.net.api.ApiConfig
import app.net.api.ApiRequest
import app.net.api.ErrorLogger
import app.net.api.ResponseListener
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.renviza.shorelineioticast.DataClass.OrgModel
import com.renviza.stridepocketportal.R
import org.json.JSONObject

class SetDefaultOrgPresenter(context: Context, setDefaultOrgInterface: OrgBottomListView) : ResponseListener {
    private val setDefaultOrgInterface: OrgBottomListView
    /**
     * Holds the most recently parsed response and is overwritten on each result.
     */
    private var orgModel: OrgModel? = null
    private val appContext: Context
    private var gson: Gson? = null

    fun setDefault2(context: Context, orgId: String) {
        val setDefaultOrgJson = JSONObject()
        setDefaultOrgJson.put("is_default", true)
        val setDefaultOrgData = setDefaultOrgJson.toString()
        var setDefaultOrgDataBytes = setDefaultOrgData.toByteArray()
        try {
            gson = Gson()
            // Headers come from the stored appContext, while the URL and the request itself use
            // the context argument.
            val headers: HashMap<String, String> = ApiConfig.LaunchState.getHeaders(appContext)
            // The identifier tag is the all-orgs string rather than the set-default path used in
            // the URL, so onJsonResult and onJsonError receive that value.
            ApiRequest.put(
                context,
                ApiConfig.LaunchState.getBaseUrl() + ApiConfig.LaunchState.getApiPath() + context.getString(
                    R.string.set_default_org_parameter, orgId
                ),
                setDefaultOrgDataBytes,
                this,
                headers,
                context.getString(R.string.url_get_org_all)
            )
        } catch (e: Exception) {
            ErrorLogger.logError(
                context,
                "setDefault()",
                e.message,
                e.stackTraceToString(),
                "SetDefaultOrgPresenter"
            )
            e.printStackTrace()
        }
    }

    override fun onJsonResult(result: Any, identifierUrl: String) {
        handleResponse(result.toString(), identifierUrl)
    }

    override fun onJsonError(result: String, error: VolleyError, identifierUrl: String) {
        setDefaultOrgInterface.showError(result)
    }

    /**
     * Each null check returns without telling the view, so a body lacking org_details or name
     * produces no callback; uuid is not checked.
     */
    fun handleResponse(response: String, identifierUrl: String) {
        try {
            // If gson is still null, this yields null and the method returns at the next check.
            orgModel = gson?.fromJson(response, OrgModel::class.java)
            if (orgModel == null) {
                return
            }
            if(orgModel!!.org_details == null) {
                return
            }
            if(orgModel!!.org_details.name == null) {
                return
            }
            setDefaultOrgInterface.onOrgSet(orgModel!!.org_details.uuid, orgModel!!.org_details.name)
        } catch (e: Exception) {
            ErrorLogger.logError(
                appContext,
                "getResponse()",
                e.message,
                e.stackTraceToString(),
                "SetDefaultOrgPresenter"
            )
            setDefaultOrgInterface.showError(appContext.getString(R.string.something_wrong))
        }
    }

    /**
     * The vals declared without initializers are assigned here during construction.
     */
    init {
        appContext = context
        this.setDefaultOrgInterface = setDefaultOrgInterface
    }
}
