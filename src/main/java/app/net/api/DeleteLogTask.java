/*
 * Deletes the stored logs of the current user off the main thread and reports the outcome to a
 * DatabaseCallback. A caller first runs prepareDelete, which builds the DatabaseHelper once, reads
 * the user's email from KeystoreSharedPref and keeps the listener, and then calls execute.
 * doInBackground deletes the rows for that email, and onPostExecute hands its result to the
 * listener on the main thread. As with any AsyncTask, an instance runs only once.
 */
package app.net.api;

import android.content.Context;
import android.os.AsyncTask;
import app.database.DatabaseHelper;

/**
 * This is a DeleteLogTask class is used for delete the logs in async task.
 */
public final class DeleteLogTask extends AsyncTask<Void, Void, Integer> {

    private String userEmail = "";
    private DatabaseHelper _logDatabase;
    private DatabaseCallback listener;

    @Override
    protected Integer doInBackground(Void... voids) {
        try {
            // If neither setup method has run, _logDatabase is null, this call throws, and the
            // task returns 0.
            _logDatabase.deleteLogs(userEmail);
            return Constants.INSTANCE.getNumberTwo();
        } catch (Exception ignore) {
        }
        return 0;
    }

    /**
     * Same setup as prepareDelete but sets no listener, so onPostExecute returns without a
     * callback.
     */
    public final void loadUserEmail(Context context) {
        try {
            if (_logDatabase == null)
                _logDatabase = new DatabaseHelper(context, DatabaseHelper.Companion.getDatabaseName(), null, DatabaseHelper.Companion.getDatabaseVersion());
            if (KeystoreSharedPref.getInstance(context).getString(Constants.INSTANCE.getSharedPref_userEmailId()) != null)
                userEmail = KeystoreSharedPref.getInstance(context).getString(Constants.INSTANCE.getSharedPref_userEmailId());
        } catch (Exception ignore) {
        }
    }

    public final void prepareDelete(Context context, DatabaseCallback deleteLog) {
        try {
            if (_logDatabase == null)
                _logDatabase = new DatabaseHelper(context, DatabaseHelper.Companion.getDatabaseName(), null, DatabaseHelper.Companion.getDatabaseVersion());
            if (KeystoreSharedPref.getInstance(context).getString(Constants.INSTANCE.getSharedPref_userEmailId()) != null)
                userEmail = KeystoreSharedPref.getInstance(context).getString(Constants.INSTANCE.getSharedPref_userEmailId());
            listener = deleteLog;
        } catch (Exception ignore) {
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        try {
            if (listener == null)
                return;
            // The listener receives 2 when the logs were deleted and 0 when the delete failed.
            listener.onResult(result);
        } catch (Exception ignore) {
        }
    }
}
