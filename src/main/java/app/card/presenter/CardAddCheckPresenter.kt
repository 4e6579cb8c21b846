package app.card.presenter

import android.content.Context
import app.net.api.ApiConfig
import app.net.api.ApiRequest
import app.net.api.Constants
import app.net.api.ErrorLogger
import app.net.api.KeystoreSharedPref
import app.net.api.ResponseListener
import com.android.volley.VolleyError
import com.renviza.stridepocketportal.R
import org.json.JSONObject

/**
 * Asks the portal whether the organization awaiting payment (stored under the polling key) has a
 * card yet; the payment page calls it on a timer.
 */
class CardAddCheckPresenter(context: Context, private val cardAddCheckCallback: CardAddCheckCallback) : ResponseListener {

    fun checkCardStatus(context: Context) {
        try {
            val headerList = ApiConfig.LaunchState.getHeaders(context)
            // The polling key must hold the organization id before polling starts.
            val orgId = KeystoreSharedPref.getInstance(context).getString(Constants.INSTANCE.pollingOrgIdKey)
            // The URL joins base, API path, save-org path and the card-status path filled with
            // orgId. The unformatted card-status string tags the reply.
            ApiRequest.request(context, ApiConfig.LaunchState.getBaseUrl() + ApiConfig.LaunchState.getApiPath() + context.getString(R.string.url_save_org)
                    + context.getString(R.string.url_card_status, orgId), this, headerList, context.getString(R.string.url_card_status))
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorLogger.logError(context, "checkCardStatus()", e.message, e.stackTraceToString(), "CardAddCheckPresenter")
        }
    }

    /**
     * Only card_added true counts as success; any other answer goes on as a plain response.
     */
    override fun onJsonResult(result: Any, identifierUrl: String) {
        val response = JSONObject(result.toString())
        // An absent card_added counts as false, so polling goes on.
        if (response.optBoolean("card_added", false)) {
            cardAddCheckCallback.onCardAddSuccess(identifierUrl)
        } else {
            cardAddCheckCallback.onSuccessResponse(result, identifierUrl)
        }
    }

    override fun onJsonError(result: String, error: VolleyError, identifierUrl: String) {
        // The raw error body goes on as the failure text.
        cardAddCheckCallback.onFailureResponse(result, identifierUrl)
    }
}
