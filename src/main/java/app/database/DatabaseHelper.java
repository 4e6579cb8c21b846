/*
 * Stores log lines and remembered Wi-Fi passwords in one SQLite database through SQLiteOpenHelper.
 * Each log line carries the user's e-mail, so reads and deletes cover only that user, and
 * provisioning lines also carry a source naming their log. Reads join a user's lines in insertion
 * order into one buffer. Wi-Fi entries are keyed by SSID, so storing a network again replaces its
 * password. The nested Companion supplies the file name and version the constructor takes.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database: provisioning logs, system logs (exceptions and network calls) and the
 * Wi-Fi credentials the user chose to remember.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TABLE_PROVISION_LOGS = "provision_logs";
    private static final String TABLE_SYSTEM_LOGS = "system_logs";
    private static final String TABLE_WIFI = "wifi_info";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_TEXT = "log_text";
    private static final String COLUMN_SOURCE = "source";
    private static final String COLUMN_EMAIL = "user_email";
    private static final String COLUMN_SSID = "ssid";
    private static final String COLUMN_PASSWORD = "password";

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Ids autoincrement and readLogs orders by them, so lines come back in the order they were
        // inserted.
        db.execSQL("CREATE TABLE " + TABLE_PROVISION_LOGS + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_TEXT + " TEXT, " + COLUMN_SOURCE + " TEXT, " + COLUMN_EMAIL + " TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_SYSTEM_LOGS + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_TEXT + " TEXT, " + COLUMN_EMAIL + " TEXT)");
        // With the SSID as primary key there is at most one row per network; insertInfo relies on
        // the conflict this raises.
        db.execSQL("CREATE TABLE " + TABLE_WIFI + " (" + COLUMN_SSID + " TEXT PRIMARY KEY, "
                + COLUMN_PASSWORD + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops all three tables and creates them anew, so logs and remembered
        // passwords do not survive an upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PROVISION_LOGS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SYSTEM_LOGS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_WIFI);
        onCreate(db);
    }

    /**
     * @param source the log the line belongs to (Constants' cloud or portal prefs name)
     */
    public void insertProvisionLogs(String text, String source, String userEmail) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TEXT, text);
        values.put(COLUMN_SOURCE, source);
        values.put(COLUMN_EMAIL, userEmail);
        // getWritableDatabase opens the file on first use, creating it through onCreate when it
        // does not exist yet.
        getWritableDatabase().insert(TABLE_PROVISION_LOGS, null, values);
    }

    public void insertSystemLogs(String text, String userEmail) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TEXT, text);
        values.put(COLUMN_EMAIL, userEmail);
        getWritableDatabase().insert(TABLE_SYSTEM_LOGS, null, values);
    }

    /**
     * The user's provisioning lines of one log, oldest first.
     */
    public StringBuffer readProvisionLogs(String source, String userEmail) {
        return readLogs(TABLE_PROVISION_LOGS, COLUMN_SOURCE + " = ? AND " + COLUMN_EMAIL + " = ?",
                new String[]{source, userEmail});
    }

    /**
     * The user's system log lines, oldest first.
     */
    public StringBuffer readSystemLogs(String userEmail) {
        return readLogs(TABLE_SYSTEM_LOGS, COLUMN_EMAIL + " = ?", new String[]{userEmail});
    }

    private StringBuffer readLogs(String table, String selection, String[] selectionArgs) {
        // Lines are appended with no separator, so a break between entries appears only if each
        // stored text ends with one. An unknown user or source yields an empty buffer.
        StringBuffer logs = new StringBuffer();
        Cursor cursor = getReadableDatabase().query(table, new String[]{COLUMN_TEXT}, selection, selectionArgs,
                null, null, COLUMN_ID);
        try {
            while (cursor.moveToNext())
                logs.append(cursor.getString(0));
        } finally {
            // Closed in finally, so a failing read still frees the cursor.
            cursor.close();
        }
        return logs;
    }

    /**
     * Removes the user's provisioning and system logs.
     */
    public void deleteLogs(String userEmail) {
        SQLiteDatabase db = getWritableDatabase();
        // Both log tables are cleared for this user; Wi-Fi entries have no user column and stay.
        db.delete(TABLE_PROVISION_LOGS, COLUMN_EMAIL + " = ?", new String[]{userEmail});
        db.delete(TABLE_SYSTEM_LOGS, COLUMN_EMAIL + " = ?", new String[]{userEmail});
    }

    /**
     * Remembers the password of a Wi-Fi network, replacing the one stored before.
     */
    public void insertInfo(String ssid, String password) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_SSID, ssid);
        values.put(COLUMN_PASSWORD, password);
        // CONFLICT_REPLACE deletes the row with the same SSID and inserts the new one, so saving a
        // network twice leaves one entry with the latest password.
        getWritableDatabase().insertWithOnConflict(TABLE_WIFI, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public boolean findSSID(String ssid) {
        Cursor cursor = getReadableDatabase().query(TABLE_WIFI, new String[]{COLUMN_SSID}, COLUMN_SSID + " = ?",
                new String[]{ssid}, null, null, null);
        try {
            // True when a row matches; with the SSID as key that is zero or one row.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * The remembered password of a Wi-Fi network that findSSID finds.
     */
    public String findPassword(String ssid) {
        // stringForQuery throws SQLiteDoneException when no row matches, so this call needs a
        // prior true result from findSSID.
        return DatabaseUtils.stringForQuery(getReadableDatabase(), "SELECT " + COLUMN_PASSWORD + " FROM " + TABLE_WIFI
                + " WHERE " + COLUMN_SSID + " = ?", new String[]{ssid});
    }

    public void deleteSSID(String ssid) {
        // Deleting an SSID that was never stored changes nothing.
        getWritableDatabase().delete(TABLE_WIFI, COLUMN_SSID + " = ?", new String[]{ssid});
    }

    /**
     * Name and version of the database file.
     */
    public static final class Companion {

        /**
         * Private, so Companion is never instantiated and serves only its static getters.
         */
        private Companion() {
        }

        public static String getDatabaseName() {
            return "app_logs.db";
        }

        /**
         * Passed to the constructor with the name; raising it makes onUpgrade wipe every table.
         */
        public static int getDatabaseVersion() {
            return 1;
        }
    }
}
