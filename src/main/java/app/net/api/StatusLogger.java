/*
 * Writes provisioning log lines, tagged with the current user's email, to a DatabaseHelper that is
 * created on first use. writeLog opens the helper from the application context when needed, reads
 * the email, and lets buildLogMessage fill the static logText and logTextNoData. It then stores
 * logText under the cloud prefs name. When logToBothDatabases is true, it also stores the shorter
 * logTextNoData under the portal prefs name. The text fields are static and shared, so the build
 * and insert steps rely on writeLog being synchronized, and any exception inside writeLog is
 * swallowed.
 */
package app.net.api;

import android.content.Context;

import app.database.DatabaseHelper;

import org.jetbrains.annotations.NotNull;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;

/**
 * StatusLogger object to write messages to local database.
 */
public final class StatusLogger {
    private static String logText = "";
    /**
     * Holds only the timestamp and message. It is refreshed only when logging to both targets, so
     * a single-target call leaves the earlier value in place.
     */
    private static String logTextNoData = "";
    private static int logType;
    public static final StatusLogger instance = new StatusLogger();
    private static DatabaseHelper logDatabase;
    private static String userEmail = "";

    private StatusLogger() {
    }

    public final synchronized void writeLog(@NotNull Context context, @NotNull String type,
                               byte[] id, String data, @NotNull String msg, boolean logToBothDatabases) {
        try {
            if (logDatabase == null)
                logDatabase = new DatabaseHelper(context.getApplicationContext(), DatabaseHelper.Companion.getDatabaseName(),
                        null, DatabaseHelper.Companion.getDatabaseVersion());
            if (KeystoreSharedPref.getInstance(context).getString(Constants.INSTANCE.getSharedPref_userEmailId())
                    != null) {
                userEmail = KeystoreSharedPref.getInstance(context).getString(Constants.INSTANCE.getSharedPref_userEmailId());
            }

            logType = logToBothDatabases ? 1 : 0;
            buildLogMessage(type, id, data, msg, logToBothDatabases);

            //if logging is set to be written for both dbs
            if (logType == 1) {
                if (logDatabase != null) {
                    logDatabase.insertProvisionLogs(logText, Constants.INSTANCE.getCloudPrefsName(), userEmail);
                    //write logs in the stride database too
                    if (logDatabase != null) {
                        logDatabase.insertProvisionLogs(logTextNoData, Constants.INSTANCE.getPortalPrefsName(), userEmail);
                    } else {
                        throw null;
                    }
                } else {
                    throw null;
                }
            } else {
                //else write only the main log
                DatabaseHelper loger = logDatabase;
                if (loger != null) {
                    loger.insertProvisionLogs(logText, Constants.INSTANCE.getCloudPrefsName(), userEmail);
                } else {
                    throw null;
                }
            }
        } catch (Exception ignore) {
        }
    }

    public final void buildLogMessage(@NotNull String type, byte[] id, String data, @NotNull String msg, Boolean logToBothDatabases) {
        long timeStamp = new Date().getTime();
        Timestamp timestamp = new Timestamp(timeStamp);
        try{
            String msgLog = "";
            // Arrays.toString gives [1, 2, 3] for bytes 1, 2 and 3, and replacing the commas turns
            // that into [1  2  3]. With a null id the field stays empty.
            if(id!=null) msgLog = Arrays.toString(id);
            msgLog = msgLog.replace(",", " ");
            // A null flag builds nothing and leaves both fields as the previous call set them,
            // though writeLog always passes a non-null value.
            if (logToBothDatabases != null) {
                if (logToBothDatabases) {
                    logText = timestamp + "\t" + type + "\t" + msg + " " + msgLog + "\t" + data + "\n";
                    logTextNoData = timestamp + "\t" + msg + "\n";
                } else {
                    logText = timestamp + "\t" + type + "\t" + msg + " " + msgLog + "\t" + data + "\n";
                }
            }
        }catch (Exception e){
            // Without this the previous lines would be written again.
            logText = timestamp + "\t" + type + "\t" + msg + "\t" + data + "\n";
            logTextNoData = timestamp + "\t" + msg + "\n";
        }
    }
}
