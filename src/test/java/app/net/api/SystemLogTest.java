/*
 * Checks that an error logged through ErrorLogger becomes a row in the system-log table, read back
 * by the e-mail the setup stores as the signed-in user's. It also checks that DeleteLogTask then
 * empties that table. The test opens its own DatabaseHelper on the app's database name and version
 * so it sees the same rows the app writes.
 */
package app.net.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import app.database.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;

public class SystemLogTest extends PortalCase {
    private DatabaseHelper database;

    @Before
    public void signedInUser() {
        KeystoreSharedPref.getInstance(context).putString(Constants.INSTANCE.getSharedPref_userEmailId(), EMAIL);
        database = new DatabaseHelper(context, DatabaseHelper.Companion.getDatabaseName(), null, DatabaseHelper.Companion.getDatabaseVersion());
    }

    @Test
    public void anErrorLoggedIsARowThatDeleteLogTaskRemoves() throws Exception {
        ErrorLogger.logError(context, "load()", "disk full", "at X.load", "SettingsPresenter");
        String logs = database.readSystemLogs(EMAIL).toString();
        assertTrue(logs, logs.contains("SettingsPresenter\tload()\tdisk full"));

        Integer[] result = new Integer[1];
        DeleteLogTask task = new DeleteLogTask();
        task.prepareDelete(context, done -> result[0] = done);
        task.execute();
        // The task answers through its callback, so await idles the main looper until the one-slot
        // array is filled.
        PortalCase.await(() -> result[0] != null);
        assertEquals(Constants.INSTANCE.getNumberTwo(), (int) result[0]);
        assertEquals("", database.readSystemLogs(EMAIL).toString());
    }
}
