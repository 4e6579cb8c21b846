/*
 * setup must run before execute: it opens DatabaseHelper, reads the stored email and keeps the
 * callback. doInBackground then fills LaunchState log1, log2 and log3, and onPostExecute hands its
 * result code to the callback.
 */
package app.net.api;

import android.content.Context;
import android.os.AsyncTask;
import app.database.DatabaseHelper;

/**
 * Reads the stored logs of the signed-in user into LaunchState log1..log3 in an async task, then
 * reports through the callback.
 */
public final class SelectLogTask extends AsyncTask<Void, Void, Integer> {

    private String userEmail = "";
    private DatabaseHelper _logDatabase;
    private DatabaseCallback listener;

    @Override
    protected Integer doInBackground(Void... voids) {
        try {
            ApiConfig.LaunchState.setLog1(_logDatabase.readSystemLogs(userEmail));
            ApiConfig.LaunchState.setLog2(_logDatabase.readProvisionLogs(Constants.INSTANCE.getCloudPrefsName(), userEmail));
            ApiConfig.LaunchState.setLog3(_logDatabase.readProvisionLogs(Constants.INSTANCE.getPortalPrefsName(), userEmail));
            // If a later read throws, the logs replaced by earlier reads stay replaced.
            return Constants.INSTANCE.getNumberTwo();
        } catch (Exception ignore) {
        }
        // 0 is also returned when setup never opened the database, because the null _logDatabase
        // throws inside the try.
        return 0;
    }

    /**
     * Call this before execute: it opens the database and loads the stored email.
     */
    public final void setup(Context context, DatabaseCallback callback) {
        // A failure here is swallowed, so listener can stay null and onPostExecute then reports
        // nothing.
        try {
            if (_logDatabase == null)
                _logDatabase = new DatabaseHelper(context, DatabaseHelper.Companion.getDatabaseName(), null, DatabaseHelper.Companion.getDatabaseVersion());
            // getString returns "" when nothing is stored, so in that case userEmail stays "".
            if (KeystoreSharedPref.getInstance(context).getString(Constants.INSTANCE.getSharedPref_userEmailId()) != null)
                userEmail = KeystoreSharedPref.getInstance(context).getString(Constants.INSTANCE.getSharedPref_userEmailId());
            listener = callback;
        } catch (Exception ignore) {
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (listener != null)
            listener.onResult(result);
    }
}
