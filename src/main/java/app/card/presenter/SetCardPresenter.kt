package app.card.presenter

import android.content.Context
import app.network.ApiConfig
import app.network.ApiError
import app.network.ApiRequest
import app.network.ErrorLogger
import app.network.ResponseListener
import app.presenter.accesstoken.AccessTokenHelper
import com.renviza.stridepocketportal.R
import org.json.JSONObject

/**
 * The constructor's context parameter is not stored; setCardToOrg2 takes its own context for each
 * request.
 */
class SetCardPresenter(context: Context, private val interfaceSetCards: InterfaceSetCards
): ResponseListener {

    fun setCardToOrg2(context: Context, cardId: String, orgId: String){
        try{
            val headerList = ApiConfig.LaunchState.getHeaders(context)

            val jsonMainObject: JSONObject = JSONObject()
            jsonMainObject.put("card_id", cardId)
            val body = jsonMainObject.toString().toByteArray(Charsets.UTF_8)
            //call api
            ApiRequest.post(context, (ApiConfig.LaunchState.baseUrl() + ApiConfig.LaunchState.apiVersion() + context.getString(R.string.url_save_org)
                    + context.getString(R.string.url_set_card, orgId)), body, this, headerList, context.getString(R.string.url_save_org))
        }catch (e: Exception){
            val errorMessage = e.message
            e.printStackTrace()

            ErrorLogger.log(context, "setCardToOrg()", errorMessage, Unit.toString(), "SetCardPresenter")
            e.printStackTrace()
        }
    }


    /**
     * Even a success body goes through the error-response parser before it reaches the view.
     */
    override fun onSuccess(result: Any, identifierUrl: String) {
        val parsed = AccessTokenHelper.parseErrorResponse(result.toString())
        interfaceSetCards.onSuccess(parsed, identifierUrl)
    }

    /**
     * The ApiError is not forwarded; only the raw result text and identifier reach the view.
     */
    override fun onError(result: String, error: ApiError, identifierUrl: String) {
        interfaceSetCards.onError(result.toString(), identifierUrl)
    }
}
