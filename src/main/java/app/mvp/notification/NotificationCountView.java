package app.mvp.notification;

/**
 * Receives the notification count as an int; unlike the other views it does not extend BaseView.
 */
public interface NotificationCountView  {
    void showNotificationCount(int any);
}
