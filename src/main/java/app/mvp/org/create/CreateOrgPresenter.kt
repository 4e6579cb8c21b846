/*
 * Creates an organization with a chosen plan and turns the server reply into a CreateOrgModel for
 * the OrgCreateView. createOrganization2 posts the stored user email as billing email, the name, a
 * registration_id and the plan id; onJsonResult hands the reply to parseOrgResponse. That parser
 * stores the new id in KeystoreSharedPref, fills id, payment URL and card list into the orgModel
 * field, and passes it to showOrgCreated. Because orgModel lives as long as the presenter, an id
 * or payment URL from an earlier reply stays set when a later reply lacks it, while the card list
 * is replaced on each reply.
 */
package app.mvp.org.create

import android.content.Context
import app.net.api.ApiConfig
import com.android.volley.VolleyError
import app.net.api.ApiRequest
import app.net.api.ResponseListener
import app.net.api.Constants
import app.net.api.ErrorLogger
import app.net.api.KeystoreSharedPref
import com.renviza.shorelineioticast.DataClass.CardModel
import com.renviza.shorelineioticast.DataClass.CreateOrgModel
import com.renviza.stridepocketportal.R
import org.json.JSONObject

class CreateOrgPresenter(context: Context, private val interfaceGetCards: OrgCreateView) : ResponseListener{

    private val appContext: Context? = context
    /**
     * Shared by all replies handled by this presenter; see parseOrgResponse for which fields are
     * overwritten.
     */
    private var orgModel: CreateOrgModel = CreateOrgModel()

    //CREATE ORGANIZATION FUNCTION
    fun createOrganization2(
        context: Context,
        orgName: String,
        planId: String
    ){
        try {
            val headerMap = ApiConfig.LaunchState.getHeaders(context)
            val jsonParams = JSONObject()
            // The billing email is read from KeystoreSharedPref under the user email key.
            jsonParams.put("billing_email_id", KeystoreSharedPref.getInstance(context).getString(Constants.INSTANCE.getSharedPref_userEmailId()))
            jsonParams.put("name", orgName)
            jsonParams.put("registration_id", "")
            jsonParams.put("subscription_plan_id", planId)
            val body: ByteArray = (jsonParams).toString().toByteArray(Charsets.UTF_8)

            // URL is base + API path + organization resource, and that resource string is also the
            // callback identifier.
            ApiRequest.post(context, ApiConfig.LaunchState.getBaseUrl() + ApiConfig.LaunchState.getApiPath() + context.getString(R.string.url_save_org), body, this,headerMap, context.getString(R.string.url_save_org))
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorLogger.logError(context,"createOrganization()",
                e.message, e.printStackTrace().toString(),"CreateOrgPresenter")
        }
    }

    override fun onJsonResult(result: Any, identifierUrl: String) {
        parseOrgResponse(result.toString(), identifierUrl)
    }

    override fun onJsonError(result: String, error: VolleyError, identifierUrl: String) {
        interfaceGetCards.onFailureResponse(result, identifierUrl)
    }

    /**
     * This API gives the response of create organization with plan id and payment method url
     */
    private fun parseOrgResponse(responsePayload: String?, identifierUrl: String) {
        // A null or non-JSON payload makes this constructor throw; nothing here catches it, so it
        // leaves onJsonResult.
        val jsonObject = JSONObject(responsePayload)
        // The new organization id is written under pollingOrgIdKey before the model is filled.
        if (jsonObject.has("id")) {
            KeystoreSharedPref.getInstance(appContext).putString(Constants.INSTANCE.pollingOrgIdKey,jsonObject.getString("id"))
        }

        if (jsonObject.has("id")) {
            //getting id from org response
            orgModel.id = jsonObject.getString("id")
        }
        if (jsonObject.has("payment_method_request_url")) {
            //getting payment url from org response
            orgModel.payment_method_request_url =
                jsonObject.getString("payment_method_request_url")
        }
        // Built fresh per reply; it stays empty when "cards" is missing or has no entries, and the
        // model still gets it.
        val cardModelArray = ArrayList<CardModel>()
        if (jsonObject.has("cards")) {
            if (jsonObject.getJSONArray("cards").length() > 0) {
                // For "cards":[{"id":"c1","last_four_digit":"1234"}] this yields one CardModel
                // with id c1, last_four_digit 1234 and the other four fields set to "".
                for (i in 0 until jsonObject.getJSONArray("cards").length()) {
                    val card = jsonObject.getJSONArray("cards").getJSONObject(i)
                    val cardModel = CardModel()
                    // Each missing card field is set to an empty string, so every CardModel field
                    // is set by this parse.
                    if (card.has("id")) cardModel.id = card.getString("id") else cardModel.id =
                        ""
                    if (card.has("last_four_digit")) cardModel.last_four_digit =
                        card.getString("last_four_digit") else cardModel.last_four_digit = ""
                    if (card.has("name")) cardModel.name = card.getString("name") else cardModel.name =
                        ""
                    if (card.has("expiry_year")) cardModel.expiry_year =
                        card.getString("expiry_year") else cardModel.expiry_year = ""
                    if (card.has("expiry_month")) cardModel.expiry_month =
                        card.getString("expiry_month") else cardModel.expiry_month = ""
                    if (card.has("card_type")) cardModel.card_type =
                        card.getString("card_type") else cardModel.card_type = ""
                    cardModelArray.add(cardModel)
                }

            }
        }
        orgModel.cards =cardModelArray
        // The view always gets the model after a parsed reply, even if it holds no id, URL or
        // cards.
        interfaceGetCards.showOrgCreated(orgModel,identifierUrl)
    }

}
