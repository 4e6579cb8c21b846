package app.net.api;

/**
 * This is a interface class is used to get the result after delete the rows in DB.
 */
public interface DatabaseCallback {

    /**
     * This function is used to get callback for delete the data.
     *
     * @param result the result code of the delete.
     */
    void onResult(Integer result);
}
