/*
 * Assigns a card to an organization on the server and passes the server's reply to the
 * InterfaceSetCards view given at construction. setCardToOrg2 posts the card id as JSON to a URL
 * that carries the org id, and registers this presenter as the ResponseListener. The reply comes
 * back through onJsonResult or onJsonError, tagged with the url_save_org string as its identifier.
 */
package app.card.presenter

import android.content.Context
import app.net.api.ApiConfig
import com.android.volley.VolleyError
import app.net.api.ApiRequest
import app.net.api.ErrorLogger
import app.net.api.ResponseListener
import app.presenter.accesstoken.AccessTokenHelper
import com.renviza.stridepocketportal.R
import org.json.JSONObject

class SetCardPresenter(context: Context, private val interfaceSetCards: InterfaceSetCards
): ResponseListener {

    fun setCardToOrg2(context: Context, cardId: String, orgId: String){
        try{
            val headerList = ApiConfig.LaunchState.getHeaders(context)

            val jsonMainObject: JSONObject = JSONObject()
            jsonMainObject.put("card_id", cardId)
            // The body is the UTF-8 bytes of a one-field object, for example {"card_id":"42"}. The
            // org id is sent only in the URL, through the url_set_card format string.
            val body = jsonMainObject.toString().toByteArray(Charsets.UTF_8)
            //call api
            ApiRequest.post(context, (ApiConfig.LaunchState.getBaseUrl() + ApiConfig.LaunchState.getApiPath() + context.getString(R.string.url_save_org)
                    + context.getString(R.string.url_set_card, orgId)), body, this, headerList, context.getString(R.string.url_save_org))
        }catch (e: Exception){
            val errorMessage = e.message
            e.printStackTrace()

            ErrorLogger.logError(context, "setCardToOrg()", errorMessage, e.stackTraceToString(), "SetCardPresenter")
            e.printStackTrace()
        }
    }


    override fun onJsonResult(result: Any, identifierUrl: String) {
        // The success text goes through AccessTokenHelper.parseErrorResponse first, so the view
        // receives that helper's result and not the raw response body.
        val parsed = AccessTokenHelper.parseErrorResponse(result.toString())
        interfaceSetCards.onSuccessResponse(parsed, identifierUrl)
    }

    /**
     * The VolleyError is not forwarded; only the raw result text and identifier reach the view.
     */
    override fun onJsonError(result: String, error: VolleyError, identifierUrl: String) {
        interfaceSetCards.onFailureResponse(result, identifierUrl)
    }
}
