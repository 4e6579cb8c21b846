package app.interfaces;

/**
 * Lets a fragment set up its host's toolbar and drawer.
 */
public interface ToolbarHandlerCallback {
    /**
     * fragmentTag picks which toolbar setup the host applies.
     */
    void setToolbarAsPerFragment(String fragmentTag);

    void setUserRoleToDrawer(String userRole);

    void updateNotificationCount(String totalEventCount);
}
