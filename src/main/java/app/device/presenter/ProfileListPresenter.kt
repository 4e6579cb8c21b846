/*
 * Loads profiles page by page and hands each page to InterfaceProfileList. getProfileList2 stores
 * the context and the selectDefault flag, then requests either the URL it is given or a first-page
 * URL. onJsonResult reads "results" and "next" from the reply and passes them to addToProfile2.
 * addToProfile2 builds ProfileInfo objects and calls showProfiles. The view gets the next-page URL
 * back, so it can call getProfileList2 again with it, and receives null when there are no more
 * pages.
 */
package app.device.presenter

import android.content.Context
import app.net.api.ApiConfig
import com.android.volley.VolleyError
import app.net.api.ApiRequest
import app.net.api.Constants
import app.net.api.ErrorLogger
import app.net.api.ResponseListener
import com.renviza.shorelineioticast.DataClass.ProfileInfo
import com.renviza.stridepocketportal.R
import org.json.JSONArray
import org.json.JSONObject

class ProfileListPresenter(private val interfaceProfile: InterfaceProfileList): ResponseListener {

    /**
     * Both fields are set on each getProfileList2 call. addToProfile2 reads this.selectDefault to
     * decide whether a default profile is separated out from the list.
     */
    private var context: Context? = null
    private var selectDefault = false

    fun getProfileList2(context: Context?, nextUrl: String, selectDefault: Boolean){
        try {
            this.context = context
            this.selectDefault = selectDefault
            val headerList = ApiConfig.LaunchState.getHeaders(context!!)
            var uri = nextUrl

            // An empty nextUrl means the first page: the URL is built from url_get_profiles plus
            // the profile_parameter query with profileTypeParam. Any other value, such as a "next"
            // link from an earlier reply, is used unchanged.
            if(uri=="") {
                uri = ApiConfig.LaunchState.getBaseUrl() +
                        ApiConfig.LaunchState.getApiPath() +
                        context.getString(R.string.url_get_profiles) + context.getString(R.string.profile_parameter,
                        Constants.INSTANCE.profileTypeParam)
             }

            //call api
            ApiRequest.request(context, uri, this, headerList, context.getString(R.string.url_get_profiles))
        } catch (e: Exception) {
            val errorMessage = e.message
            e.printStackTrace()
            ErrorLogger.logError(context!!, "getProfileList()", errorMessage, Unit.toString(), "ProfileListGet")
            e.printStackTrace()
        }
    }


    override fun onJsonResult(result: Any?, identifierUrl: String?) {
        try{
            val profileArray: JSONArray
            var nextUrl: String? = null
            val jsonMainObject = JSONObject(result.toString())

            // A reply without "results" makes no call to the view at all.
            if(jsonMainObject.has("results")){
                if(jsonMainObject.has("next"))
                    nextUrl = jsonMainObject.getString("next")
                // On the last page, a JSON null "next" is read by getString as the text "null". It
                // is turned back into null so the view sees no further page.
                if(nextUrl == "null")
                    nextUrl = null

                profileArray = jsonMainObject.getJSONArray("results")
                addToProfile2(profileArray, nextUrl, selectDefault)
            }
        }catch (e: Exception){
            val errorMessage = e.message
            e.printStackTrace()
            ErrorLogger.logError(context!!, "onSuccess()", errorMessage, Unit.toString(), "ProfileListGet")
        }
    }

    /**
     * A failed request is told to the view with the server's answer.
     */
    override fun onJsonError(result: String?, error: VolleyError?, identifierUrl: String?) {
        // A null result or identifier is passed on as an empty string.
        interfaceProfile.onFailureResponse(result ?: "", identifierUrl ?: "")

    }



    fun addToProfile2(profileList: JSONArray, nextUrl: String?, selectDefault: Boolean) {
        try {
            val profiles = ArrayList<ProfileInfo>()
            var defaultProfile : ProfileInfo ?= null

            // Each array element must be a JSON object. Otherwise the cast throws, the catch logs
            // the error, and showProfiles is not called.
            for (i in 0..profileList.length() - 1) {
                val profileObject = profileList[i] as JSONObject

                //get name
                val name = if (profileObject.has("name")) profileObject.getString("name") else ""
                //get id
                val id = if (profileObject.has("id")) profileObject.getString("id") else ""
                // Missing fields default to "" for name and id, and to false for is_default.
                val isDefault = if (profileObject.has("is_default") ) profileObject.getBoolean("is_default") else false
                //add profile
                if(isDefault && this.selectDefault)
                    defaultProfile = ProfileInfo(name, id, isDefault)
                else
                    profiles.add(ProfileInfo(name, id, isDefault))
            }

            interfaceProfile.showProfiles(profiles, defaultProfile, nextUrl)
        }catch (e: Exception){
            val errorMessage = e.message
            e.printStackTrace()
            ErrorLogger.logError(context!!, "addToProfile()", errorMessage, Unit.toString(), "ProfileListGet")
        }
    }



}
