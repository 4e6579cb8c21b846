package app.mvp.notification;

/**
 * Receives the level picked in the notification filter: 0 for all, otherwise the level number.
 */
public interface NotificationFilterView {
    /**
     * 0 means no filter, so no real level may use 0.
     */
    void onFilterChange(int filterType);
}
