/*
 * Loads notifications one page at a time and hands each page to a NotificationListView with the
 * link to the next page. getNotificationList stores the context and sends the request, building
 * the first-page URL itself or reusing a nextUrl from the previous page. The reply reaches
 * onJsonResult, which parses it only when its identifier matches the notification path, and
 * getNotificationResponse turns the "results" array into NotificationDetails. The stored context
 * is needed for that match, so a reply handled before any getNotificationList call is dropped.
 */
package app.mvp.notification;

import android.content.Context;

import app.net.api.ApiConfig;
import app.net.api.ApiRequest;
import app.net.api.Constants;
import app.net.api.ErrorLogger;
import app.net.api.ResponseListener;
import com.android.volley.VolleyError;

import com.renviza.shorelineioticast.DataClass.NotificationDetails;
import com.renviza.stridepocketportal.R;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;

public final class NotificationListPresenter implements ResponseListener {
    private Context context;
    private final NotificationListView view;

    /**
     * Replaced with a new list on every reply, so each page given to the view is its own list.
     */
    private ArrayList<NotificationDetails> notifications;

    public NotificationListPresenter(NotificationListView interface_NotificationListView) {
        this.view = interface_NotificationListView;
    }

    /**
     * With firstPage true any nextUrl passed in is ignored; with firstPage false nextUrl must be
     * non-null.
     */
    public void getNotificationList(Context context, boolean firstPage, String nextUrl, String level){
        try {
            this.context = context;
            // A null context throws here, and the catch below throws again, so a null context
            // escapes the method instead of only being logged.
            if (this.context == null)
                throw new NullPointerException();
            HashMap<String, String> headers = ApiConfig.LaunchState.getHeaders(this.context);
            // First-page URL is base + API path + notification path + a page-size query formatted
            // with the constant ten and the requested level.
            if (firstPage)
                nextUrl  = ApiConfig.LaunchState.getBaseUrl() + ApiConfig.LaunchState.getApiPath() + this.context.getString(R.string.url_get_notification) + this.context.getString(R.string.notification_page_size, Constants.INSTANCE.getNumberTen(), level);
            else if (nextUrl == null)
                throw new NullPointerException();
            // The notification path is the identifier that onJsonResult later compares against.
            ApiRequest.request(context, nextUrl, this, headers, this.context.getString(R.string.url_get_notification));
        }catch (Exception e){
            // Logging needs a context, so without one the failure is thrown rather than recorded.
            if (this.context == null)
                throw new NullPointerException();
            e.printStackTrace();
            ErrorLogger.logError(this.context, "getNotificationList()", e.getMessage(), Unit.INSTANCE.toString(), "NotificationListPresenter");
            e.printStackTrace();
        }
    }

    @Override
    public void onJsonError(@Nullable String result, @Nullable VolleyError error, @NotNull String identifierUrl) {
        // String.valueOf turns a null result into the text "null" before it reaches the view.
        view.onFailureResponse(String.valueOf(result), identifierUrl);
    }

    @Override
    public void onJsonResult(@Nullable Object result, @Nullable String identifierUrl) {
        // check is null only when identifierUrl is null, which throws; a different identifier, or
        // no stored context, gives false and the reply is ignored.
        Boolean check = identifierUrl != null
                ? identifierUrl.equalsIgnoreCase(context != null ? context.getString(R.string.url_get_notification) : null)
                : null;
        if (check == null)
            throw new NullPointerException();
        if (check)
            getNotificationResponse(result, identifierUrl);
    }

    public void getNotificationResponse(@Nullable Object result, @Nullable String identifierUrl){
        notifications = new ArrayList<>();
        try {
            // A null result becomes "null", which fails to parse and lands in the catch.
            JSONObject jsonObject = new JSONObject(String.valueOf(result));
            // A missing "results" array throws and fails the whole page.
            JSONArray notificationsArray = jsonObject.getJSONArray("results");
            for (int i = 0; i < notificationsArray.length(); i++){
                JSONObject jsonObjectN = notificationsArray.getJSONObject(i);
                NotificationDetails notificationDetails = new NotificationDetails();
                // Each field is optional; absent keys leave that NotificationDetails field at its
                // default.
                if(jsonObjectN.has("header"))
                    notificationDetails.setDeviceName(jsonObjectN.getString("header"));
                if(jsonObjectN.has("body"))
                    notificationDetails.setMsg(jsonObjectN.getString("body"));
                if(jsonObjectN.has("created_at"))
                    notificationDetails.setTime(jsonObjectN.getString("created_at"));
                if(jsonObjectN.has("level"))
                    notificationDetails.setLevel(jsonObjectN.getInt("level"));
                notifications.add(notificationDetails);
            }
            // nextUrl stays null when "next" is absent or holds JSON null, whose string form is
            // "null"; null tells the view there is no further page.
            String nextUrl = null;
            if (jsonObject.has("next"))
                if (!jsonObject.getString("next").equals("null"))
                    nextUrl = jsonObject.getString("next");
            // Both branches call showNotifications, so an empty page is still delivered to the
            // view.
            if ((notifications != null ? Integer.valueOf(notifications.size()) : null) > 0) {
                view.showNotifications(notifications, nextUrl);
            } else {
                view.showNotifications(notifications, nextUrl);
            }
        } catch (Exception e) {
            if (context == null)
                throw new NullPointerException();
            ErrorLogger.logError(context, "getResponse()", e.getMessage(), Unit.INSTANCE.toString(), "NotificationListPresenter");
            e.printStackTrace();
            // The failure message is sent only when a non-null identifier is available to tag it
            // with.
            if (identifierUrl!=null)
                view.onFailureResponse(context.getResources().getString(R.string.something_wrong),identifierUrl);
        }
    }

}
