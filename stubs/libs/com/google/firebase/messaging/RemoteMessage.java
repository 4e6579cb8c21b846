// Stand-in for Firebase Cloud Messaging's RemoteMessage (firebase-messaging is not served here).
package com.google.firebase.messaging;

/**
 * One message: its sender and, unless it is data-only, the notification (title and body) it carries.
 */
public class RemoteMessage {

    private final String from;
    private final Notification notification;

    /** A data-only message has a null notification. */
    public RemoteMessage(String from, Notification notification) {
        this.from = from;
        this.notification = notification;
    }

    public String getFrom() {
        return from;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {

        private final String title;
        private final String body;

        public Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
