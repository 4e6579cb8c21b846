package app.presenter.setdefaultorg

import android.content.Context
import app.api.ApiConfig
import app.api.ApiRequest
import app.api.ErrorLogger
import app.api.ResponseListener
import b.a.a.t
import com.google.gson.Gson
import com.renviza.shorelineioticast.DataClass.OrgModel
import com.renviza.stridepocketportal.R
import org.json.JSONObject

class SetDefaultOrgPresenter(context: Context, setDefaultOrgInterface: OrgBottomListView) : ResponseListener {
    private val setDefaultOrgInterface: OrgBottomListView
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
            val headers: HashMap<String, String> = ApiConfig.LaunchState.headers(appContext)
            ApiRequest.put(
                context,
                ApiConfig.LaunchState.serverUrl() + ApiConfig.LaunchState.apiPath() + context.getString(
                    R.string.set_default_org_parameter, orgId
                ),
                setDefaultOrgDataBytes,
                this,
                headers,
                context.getString(R.string.url_get_org_all)
            )
        } catch (e: Exception) {
            ErrorLogger.log(
                context,
                "setDefault()",
                e.message,
                e.printStackTrace().toString(),
                "SetDefaultOrgPresenter"
            )
            e.printStackTrace()
        }
    }

    override fun onSuccess(result: Any, identifierUrl: String) {
        handleResponse(result.toString(), identifierUrl)
    }

    override fun onError(result: String, error: t, identifierUrl: String) {
        setDefaultOrgInterface.showError(result)
    }

    fun handleResponse(response: String, identifierUrl: String) {
        try {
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
            ErrorLogger.log(
                appContext,
                "getResponse()",
                e.message,
                e.printStackTrace().toString(),
                "SetDefaultOrgPresenter"
            )
            setDefaultOrgInterface.showError(appContext.getString(R.string.something_wrong))
        }
    }

    init {
        appContext = context
        this.setDefaultOrgInterface = setDefaultOrgInterface
    }
}
