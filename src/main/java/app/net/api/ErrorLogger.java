/*
 * Formats tab-separated log lines for caught exceptions and network calls, and stores them with
 * the current user's email through a DatabaseHelper that is created on first use. logException and
 * logNetworkCall each open the helper from the application context when needed, read the email
 * from KeystoreSharedPref, call a builder that writes the shared static logMessage, and then pass
 * that text to insertSystemLogs. logMessage, userEmail and logDatabase are static and shared, so
 * each build-then-insert pair relies on these synchronized methods running one at a time on the
 * single instance. logException swallows any failure, while logNetworkCall lets failures reach the
 * caller.
 */
package app.net.api;

import android.content.Context;

import app.database.DatabaseHelper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.Date;

/**
 * ErrorLogger object to write error logs to local database.
 */
public final class ErrorLogger {

    public static final ErrorLogger instance = new ErrorLogger();
    /**
     * Created once from the application context on the first log call and reused afterwards, so an
     * Activity context passed in is not held here.
     */
    private static DatabaseHelper logDatabase;
    /**
     * Keeps the last non-null email that was read. If the stored value later becomes null, the
     * previous email is still used.
     */
    private static String userEmail = "";
    /**
     * Written by a build method and read right afterwards by insertSystemLogs. It holds only the
     * most recent line.
     */
    private static String logMessage = "";

    private ErrorLogger() {
    }

    /**
     * Writes an exception line to the system logs; the form callers use.
     */
    public static void logError(Context context, String inWhichMethod,
                                String message, String printStackTrace, String localClassName) {
        instance.logException(context, inWhichMethod, message, printStackTrace, localClassName);
    }

    /**
     * Method to write exceptions to the database table
     *
     */
    public final synchronized void logException(@NotNull Context context, @NotNull String inWhichMethod,
                                   @Nullable String message, @NotNull String printStackTrace, @NotNull String localClassName) {
        try {
            if (logDatabase == null)
                logDatabase = new DatabaseHelper(context.getApplicationContext(), DatabaseHelper.Companion.getDatabaseName(),
                        null, DatabaseHelper.Companion.getDatabaseVersion());
            if (KeystoreSharedPref.getInstance(context).getString(Constants.INSTANCE.getSharedPref_userEmailId())
                    != null) {
                userEmail = KeystoreSharedPref.getInstance(context).getString(Constants.INSTANCE.getSharedPref_userEmailId());
            }
            buildExceptionMessage(inWhichMethod, message, printStackTrace, localClassName);
            //write logs in the stride database
            if (logDatabase != null) {
                logDatabase.insertSystemLogs(logMessage, userEmail);
            } else {
                // Throws a NullPointerException, which the catch below discards, so no row is
                // written.
                throw null;
            }
        } catch (Exception exception) {
        }
    }

    public final synchronized void logNetworkCall(@NotNull Context context, @NotNull String type,
                                   @NotNull String url, @NotNull String methodType,
                                     @NotNull String headers, @NotNull byte[] params,
                                     @NotNull String statusCode) {
        if (logDatabase == null)
            logDatabase = new DatabaseHelper(context.getApplicationContext(), DatabaseHelper.Companion.getDatabaseName(),
                    null, DatabaseHelper.Companion.getDatabaseVersion());
        if (KeystoreSharedPref.getInstance(context).getString(Constants.INSTANCE.getSharedPref_userEmailId())
                != null) {
            userEmail = KeystoreSharedPref.getInstance(context).getString(Constants.INSTANCE.getSharedPref_userEmailId());
        }
        buildNetworkMessage(type, url, methodType, headers, params, statusCode);
        //write logs in the stride database
        if (logDatabase != null) {
            logDatabase.insertSystemLogs(logMessage, userEmail);
        } else {
            // Here the NullPointerException is not caught and reaches the caller.
            throw null;
        }
    }

    public final void buildExceptionMessage(@NotNull String inWhichMethod, @Nullable String message,
                                            @NotNull String printStackTrace, @NotNull String localClassName){
        long timeStamp = new Date().getTime();
        // Timestamp prints in JDBC escape form with fractional seconds, and becomes the leading
        // field of the line.
        Timestamp timestamp = new Timestamp(timeStamp);
        try{
            // A null message appears as the text null. Each field is tab-separated, and the line
            // ends with a newline.
            logMessage = timestamp + "\t" + "Exception "+"\t"+localClassName+"\t"+inWhichMethod+"\t"+
                    message+"\t"+printStackTrace+"\n";
        }catch (Exception e){
            logMessage = timestamp + "\t" + "Exception "+"\t"+localClassName+"\t"
                    +"addExceptionLogs"+"\t"+message+"\t"+printStackTrace+"\n";
        }
    }

    /**
     * Method that creates the network log message
     */
    public final void buildNetworkMessage (@NotNull String type,
                                           @NotNull String url, @NotNull String methodType, @NotNull String headers,
                                           @NotNull byte[] params, @NotNull String statusCode){
        long timeStamp = new Date().getTime();
        Timestamp timestamp = new Timestamp(timeStamp);
        try{
            String parameters;
            // If this throws, for example on a null array, the catch writes the same line with an
            // empty parameters field.
            parameters = new String(params, StandardCharsets.UTF_8);
            logMessage = timestamp + "\t" + type+ "\t" + url + "\t"+methodType+"\t"
                    +parameters+"\t"+statusCode+ "\n";
        }catch (Exception e){
            // Without this the previous line would be written again.
            logMessage = timestamp + "\t" + type+ "\t" + url + "\t"+methodType+"\t"
                    +"\t"+statusCode+ "\n";
        }
    }
}
