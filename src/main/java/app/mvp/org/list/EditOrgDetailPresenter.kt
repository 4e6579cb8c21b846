/*
 * Loads and edits an organization's details over the network, and checks the edit form's fields
 * before a save. getOrgDetails2 fetches either the full organization list or, given an id, a
 * single organization. saveDetails2 sends a PUT with the edited fields. Every reply comes back
 * through onJsonResult, which routes on the identifier URL. A fetch by id and a save share the
 * url_save_org identifier, so the orgId and httpMethod fields decide whether that reply is shown
 * as details or as an update message. Parsed results, failures and field errors all go to the
 * OrgListView passed in.
 */
package app.mvp.org.list

import android.content.Context
import android.view.View
import app.net.api.ApiConfig
import app.net.api.ApiRequest
import app.net.api.Constants
import app.net.api.ErrorLogger
import app.net.api.KeystoreSharedPref
import app.net.api.ResponseListener
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.renviza.shorelineioticast.DataClass.GetOrgResult
import com.renviza.shorelineioticast.DataClass.OrgInnerModel
import com.renviza.shorelineioticast.custom_views.ETRobotoRegular
import com.renviza.shorelineioticast.custom_views.TVRobotoRegular
import com.renviza.stridepocketportal.R
import org.json.JSONObject

class EditOrgDetailPresenter(private val context: Context, private val interfaceEditOrg: OrgListView) : ResponseListener {
    private var orgResult: GetOrgResult? = null
    private var orgInnerModel: OrgInnerModel? = null
    /**
     * Created at the start of each request method. The parse methods use it through ?., so if no
     * request method ran first, parsing yields null and they return without telling the view
     * anything.
     */
    private var gson: Gson? = null
    /**
     * Id from the most recent getOrgDetails2 call. Empty selects the list fetch there and the
     * plain update message in onJsonResult. saveDetails2 sends this value, not its own argument,
     * as the org id header.
     */
    private var orgId = ""
    /**
     * Set to "PUT" by saveDetails2 and cleared by getOrgDetails2 or by the save reply. A non-empty
     * value marks the next url_save_org reply as the answer to a save.
     */
    private var httpMethod = ""

    fun getOrgDetails2(context: Context, orgId: String) {
        val headers = HashMap<String, String>()
        gson = Gson()
        this.orgId = orgId
        // A fetch answers with details to show, whatever became of an earlier save.
        this.httpMethod = ""
        try {
            // Empty id: the whole list is fetched with the shared launch headers, and the
            // url_get_org_all identifier routes the reply to getResponse2.
            if (orgId.isEmpty()) {
                val headers = ApiConfig.LaunchState.getHeaders(context)
                ApiRequest.request(context, ApiConfig.LaunchState.getBaseUrl() + ApiConfig.LaunchState.getApiPath() + context.getString(R.string.url_get_org_all) + context.getString(R.string.get_edit_org_parameter), this, headers, context.getString(R.string.url_get_org_all))
            } else {
                // With an id, the headers are built here from the keystore bearer token, the org
                // id and a JSON content type. The request goes to the save-org path with
                // device_id_parameter formatted using the id, and it is tagged url_save_org.
                headers[Constants.INSTANCE.authorizationHeader] = Constants.INSTANCE.bearerPrefix + KeystoreSharedPref.getInstance(context).getString(Constants.INSTANCE.spAccessTokenKey)
                headers[Constants.INSTANCE.orgIdHeader] = orgId
                headers["Content-Type"] = "application/json"
                ApiRequest.request(context, ApiConfig.LaunchState.getBaseUrl() + ApiConfig.LaunchState.getApiPath() + context.getString(R.string.url_save_org) + context.getString(R.string.device_id_parameter, orgId), this, headers, context.getString(R.string.url_save_org))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorLogger.logError(context, "getOrgDetails()", e.message, e.printStackTrace().toString(), "EditOrgDetailPresenter")
        }
    }

    override fun onJsonResult(result: Any, identifierUrl: String) {
        // Get Orgs
        if (identifierUrl.equals(context.getString(R.string.url_get_org_all), ignoreCase = true)) {
            getResponse2(result.toString(), identifierUrl)
        } else if (identifierUrl.equals(context.getString(R.string.url_save_org), ignoreCase = true)) {
            // The orgId checked here is the one stored by the last getOrgDetails2, not the org_id
            // passed to saveDetails2.
            if (orgId.isEmpty()) {
                interfaceEditOrg.showMessage("Organization details updated", identifierUrl)
            } else {
                responseForGETMethod2(result.toString(), identifierUrl)
            }
        }
    }

    override fun onJsonError(result: String, error: VolleyError, identifierUrl: String) {
        // Errors are forwarded raw for every identifier. httpMethod is not touched, so after a
        // failed save it stays "PUT" until getOrgDetails2 or a later save reply clears it.
        interfaceEditOrg.onFailureResponse(result, identifierUrl)
    }

    fun getResponse2(response: String, identifierUrl: String) {
        try {
            // A null parse result returns quietly. Malformed JSON throws instead and ends in the
            // generic something_wrong failure.
            orgResult = gson?.fromJson(response, GetOrgResult::class.java)
            interfaceEditOrg.showOrgResult(orgResult ?: return)
        } catch (e: Exception) {
            ErrorLogger.logError(context, "getResponse()", e.message, e.printStackTrace().toString(), "EditOrgDetailPresenter")
            interfaceEditOrg.onFailureResponse(context.getString(R.string.something_wrong), identifierUrl)
        }
    }

    fun responseForGETMethod2(response: String, identifierUrl: String) {
        try {
            orgInnerModel = gson?.fromJson(response, OrgInnerModel::class.java)
            if (orgInnerModel == null) return
            // A non-empty value means this reply answers saveDetails2. The flag is cleared first,
            // so the next reply on this identifier is shown as details again.
            if (httpMethod.isNotEmpty()) {
                httpMethod = ""
                interfaceEditOrg.showMessage("Organization details updated", identifierUrl)
            } else {
                interfaceEditOrg.showOrgInnerModel(orgInnerModel ?: return)
            }
        } catch (e: Exception) {
            ErrorLogger.logError(context, "responseForGETMethod()", e.message, e.printStackTrace().toString(), "EditOrgDetailPresenter")
            interfaceEditOrg.onFailureResponse(context.getString(R.string.something_wrong), identifierUrl)
        }
    }

    fun saveDetails2(context: Context, org_id: String, orgName: String, website: String, taxInfo: String, billingEmailId: String, isPortal: Boolean) {
        val headers: HashMap<String, String>
        gson = Gson()
        this.httpMethod = "PUT"
        var body: ByteArray
        // Portal requests send the bearer token and org id explicitly
        if (isPortal) {
            headers = HashMap<String, String>()
            headers.put(Constants.INSTANCE.authorizationHeader, Constants.INSTANCE.bearerPrefix + KeystoreSharedPref.getInstance(context).getString(Constants.INSTANCE.spAccessTokenKey))
            // The org id header uses the orgId field set by the last getOrgDetails2, while the URL
            // below uses the org_id argument.
            headers.put(Constants.INSTANCE.orgIdHeader, orgId)
            headers["Content-Type"] = "application/json"
        } else {
            headers = ApiConfig.LaunchState.getHeaders(context)
        }
        // Only these four fields are sent. For example, name "Acme" and website "acme.io" become a
        // JSON object holding those values under "name" and "website"; address and postal values
        // are not in the body.
        val jsonObject = HashMap<String, String>()
        jsonObject.put("name", orgName)
        jsonObject.put("billing_email_id", billingEmailId)
        jsonObject.put("website", website)
        jsonObject.put("tax_information", taxInfo)

        body = JSONObject(jsonObject).toString().toByteArray(Charsets.UTF_8)
        // Only the request call is guarded. The headers and body are built outside the try, so a
        // failure there propagates to the caller.
        try {
            ApiRequest.put(context, ApiConfig.LaunchState.getBaseUrl() + ApiConfig.LaunchState.getApiPath() + context.getString(R.string.url_save_org) + context.getString(R.string.device_id_parameter, org_id), body, this, headers, context.getString(R.string.url_save_org))
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorLogger.logError(context, "saveDetails()", e.message, e.printStackTrace().toString(), "EditOrgDetailPresenter")
        }
    }

    fun validateName(etOrgName: ETRobotoRegular, tvErrOrgName: TVRobotoRegular): Boolean {
        var message = ""
        // Empty text gives error_org_name. Text made only of spaces, such as "   ", passes this
        // test and gives empty_space after trim.
        if (etOrgName.text.toString().isEmpty()) {
            message = context.getString(R.string.error_org_name)
        } else if (etOrgName.text.toString().trim() == "") {
            message = context.getString(R.string.empty_space)
        } else {
            // Success resets the error label and border directly on the views, while failure is
            // reported through the view interface.
            tvErrOrgName.visibility = View.GONE
            etOrgName.setBackgroundResource(R.drawable.edittext_grey_border)
            return true
        }
        interfaceEditOrg.showNameError(message)
        return false
    }

    fun validateWebsite(etOrgWebsite: ETRobotoRegular, tvErrOrgWebsite: TVRobotoRegular): Boolean {
        // Always passes, so the website field never blocks the form.
        return true
    }

    fun validateTax(etOrgTax: ETRobotoRegular, tvErrOrgTax: TVRobotoRegular): Boolean {
        return true
    }

    fun validateAddress(etOrgAddress: ETRobotoRegular, tvErrOrgAddress: TVRobotoRegular): Boolean {
        // Only exactly empty text fails; a value made of spaces passes and clears the error.
        if (etOrgAddress.text.toString() == "") {
            interfaceEditOrg.showAddressError("Enter Address")
            return false
        } else {
            tvErrOrgAddress.visibility = View.GONE
            etOrgAddress.setBackgroundResource(R.drawable.edittext_grey_border)
            return true
        }
    }

    fun validatePostal(etOrgPostal: ETRobotoRegular, tvErrOrgPostal: TVRobotoRegular): Boolean {
        if (etOrgPostal.text.toString() == "") {
            interfaceEditOrg.showPostalError("Enter Postal Code")
            return false
        } else {
            tvErrOrgPostal.visibility = View.GONE
            etOrgPostal.setBackgroundResource(R.drawable.edittext_grey_border)
            return true
        }
    }

    fun validateForm(etOrgName: ETRobotoRegular, tvErrOrgName: TVRobotoRegular, etOrgAddress: ETRobotoRegular, tvErrOrgAddress: TVRobotoRegular, etOrgPostal: ETRobotoRegular, tvErrOrgPostal: TVRobotoRegular, etOrgWebsite: ETRobotoRegular, tvErrOrgWebsite: TVRobotoRegular, etOrgTax: ETRobotoRegular, tvErrOrgTax: TVRobotoRegular): Boolean {
        var isValidate = true
        // Each check runs even after an earlier one fails, so every checked field's error display
        // updates in one pass. Since website and tax always pass, the result equals
        // validateName's.
        if (!validateName(etOrgName, tvErrOrgName)) isValidate = false
        if (!validateWebsite(etOrgWebsite, tvErrOrgWebsite)) isValidate = false
        if (!validateTax(etOrgTax, tvErrOrgTax)) isValidate = false
        return isValidate
    }

}
