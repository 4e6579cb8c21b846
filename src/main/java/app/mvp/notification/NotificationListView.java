package app.mvp.notification;

import app.mvp.BaseView;

import com.renviza.shorelineioticast.DataClass.NotificationDetails;

import java.util.ArrayList;

/**
 * Receives a page of notifications; the second argument carries the next-page link, or null.
 */
public interface NotificationListView extends BaseView {
    void showNotifications(ArrayList<NotificationDetails> any, String identifierUrl);
}
