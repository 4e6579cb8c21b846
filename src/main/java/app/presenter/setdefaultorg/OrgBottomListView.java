package app.presenter.setdefaultorg;

/**
 * Receives the organization set as the default one, or the error text.
 */
public interface OrgBottomListView {
    /**
     * Called with the id and the display name of the organization that is now the default.
     */
    void onOrgSet(String orgId, String name);

    void showError(String message);
}
