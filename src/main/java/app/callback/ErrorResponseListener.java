package app.callback;

/** Receives the row picked in OrgBottomSheet, with the position of its organization. */
public interface ErrorResponseListener {
    /**
     * All three report the same position; only the chosen action differs.
     */
    void onSetAsDefaultClicked(int position);

    void onEditClicked(int position);

    void onViewDetailsClicked(int position);
}
