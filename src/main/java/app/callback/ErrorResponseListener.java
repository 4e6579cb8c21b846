package app.callback;

/** Receives the row picked in OrgBottomSheet, with the position of its organization. */
public interface ErrorResponseListener {
    void onItemChanged(int position);

    void onItemRemoved(int position);

    void onItemAdded(int position);
}
