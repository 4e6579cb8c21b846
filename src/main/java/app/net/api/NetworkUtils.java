package app.net.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.renviza.shorelineioticast.DataClass.TermsAddonModel;
import com.renviza.shorelineioticast.custom_views.ETRobotoRegular;
import com.renviza.shorelineioticast.custom_views.TVRobotoRegular;
import com.renviza.stridepocketportal.R;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

public class NetworkUtils {
    // Return the percent value x from y.
    public static double percentOf(double x, double y) {
        // Example: percentOf(25, 200) = 12.5. A y of 0 gives Infinity or NaN rather than an
        // exception.
        return 100 * x / y;
    }

    // Return the original value from percent and value.
    public static double valueFromPercent(double x, double y) {
        // Inverse of percentOf: valueFromPercent(12.5, 25) = 200.
        return y / (x / 100);
    }

    // Return the inverted percent value.
    public static double invertPercent(double x) {
        // Example: invertPercent(25) = 4.0, and an x of 0 gives Infinity.
        return 100 / x;
    }

    /**
     * Subtract the server timestamp from current timestamp to get the difference in minutes
     * @param dateTime The server timestamp
     * @param rawUnixTimeStamp The raw timestamp; lengths 10, 13, 16 and 19 are divided by their respective units
     * @param isSeconds Whether the timestamp is in seconds; then dateTime is compared instead
     * @return The time difference in minutes
     */
    private static int minutesSince(final long dateTime,
                                    @Nullable String rawUnixTimeStamp,
                                    final boolean isSeconds) {
        long timeStamp;
        long minutes;
        boolean compare = false;
        String rawUnixTimeStamps;
        if (rawUnixTimeStamp != null) {
            // Only values longer than 13 characters are cut to their first 13, so a 16- or
            // 19-digit raw value is read as milliseconds by truncation rather than by division.
            compare = rawUnixTimeStamp.length() > 13;
        }

        if (compare){
            rawUnixTimeStamps = rawUnixTimeStamp.substring(0, 13);
        } else {
            rawUnixTimeStamps = rawUnixTimeStamp;
        }

        timeStamp = now().getTime() - Long.valueOf(rawUnixTimeStamps);
        String.valueOf(timeStamp);
        if (isSeconds) {
            // With isSeconds, dateTime is already in milliseconds (timeAgo multiplied by 1000),
            // and the absolute gap is used: 150,000 ms gives 150 / 60 = 2 minutes.
            minutes = (Math.abs(now().getTime() - dateTime) / 1000) / 60;
        } else {
            // Digit count selects the unit: ten digits are seconds and thirteen are milliseconds.
            // A 13-digit value 125,000 ms old gives 125000 / 1000 / 60 = 2 minutes.
            if (rawUnixTimeStamps != null && rawUnixTimeStamps.length() == 10) {
                // ten digits time units are in seconds
                minutes = (Math.abs(now().getTime() / 1000 - Long.valueOf(rawUnixTimeStamps)) / 60);
            } else if (rawUnixTimeStamps != null && rawUnixTimeStamps.length() == 13) {
                // thousand (10^3) of a second
                minutes = (Math.abs(timeStamp) / 1000) / 60;
            } else if (rawUnixTimeStamps != null && rawUnixTimeStamps.length() == 16) {
                minutes = (Math.abs(timeStamp) / 1000000) / 60;
            } else if (rawUnixTimeStamps != null && rawUnixTimeStamps.length() == 19) {
                minutes = (Math.abs(timeStamp) / 1000000000) / 60;
            } else {
                minutes = (Math.abs(timeStamp) / 1000) / 60;
            }
        }
        // minutes is a long, so this overload yields an int; the value is already whole, so
        // nothing is rounded.
        return Math.round(minutes);
    }

    /**
     * Infers the unit from the decimal length and returns epoch milliseconds: 10 characters are
     * seconds, 13 milliseconds, 16 microseconds, 19 nanoseconds. Example: 1234567890 becomes
     * 1234567890000. Any other length comes back unchanged.
     */
    public static long normalizeTimestampMillis(long timestamp) {
        String timestampString = String.valueOf(timestamp);

        if (timestampString.length() == 10) {
            // long is in seconds
            return Math.abs(timestamp) * 1000;
        } else if (timestampString.length() == 13) {
            // long is already in milliseconds
            return timestamp;
        } else if (timestampString.length() == 16) {
            // long is microseconds
            return Math.abs(timestamp) / 1000;
        } else if (timestampString.length() == 19) {
            // long is nanoseconds
            return Math.abs(timestamp) / 1000000;
        }

        return timestamp;
    }

    public static String formatTimestamp(long timestamp, String pattern) {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe. It
        // uses the device's default zone and locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(normalizeTimestampMillis(timestamp));
        return simpleDateFormat.format(calendar.getTime());
    }

    /**
     * Format and return time.
     * @param sessionTimestamp The server session timestamp
     * @param isSeconds Whether the timestamp is in seconds
     * @return Return formatted time
     * */
    public static String timeAgo(String sessionTimestamp, boolean isSeconds) { // shows last seen.
        // Null or empty input yields "". A non-numeric string throws NumberFormatException from
        // parseLong.
        if (sessionTimestamp == null || sessionTimestamp.isEmpty()) return "";
        long longDateTime = Long.parseLong(sessionTimestamp);
        Date date; // server date
        if (isSeconds) {
            // times without milliseconds must be converted first
            date = new Date(longDateTime * 1000L);
        } else {
            date = new Date(longDateTime);
        }

        Date now = now();

        final String strTimeFormat = "yyyy-MM-dd HH:mm:ss";
        // get the current local time according to the device
        String strNow = new SimpleDateFormat(strTimeFormat).format(now);
        // convert server timestamp to current date time in a proper format
        String strDate = new SimpleDateFormat(strTimeFormat).format(date);

        long millisNow = now.getTime();

        String time;

        // A zero or negative timestamp returns null, while missing input returns "", so callers
        // must handle both.
        if (longDateTime <= 0) return "";
        int minutes = minutesSince(date.getTime(), sessionTimestamp, isSeconds);

        if (minutes == 0) {
            time = "Just now";
        } else if (minutes == 1) {
            return "1 minute ago";
        } else if (minutes >= 2 && minutes <= 44) {
            return minutes + " minutes ago";
        } else if (minutes >= 45 && minutes <= 89) {
            return "1 hour ago";
        } else if (minutes >= 90 && minutes <= 1439) {
            // Integer division runs before rounding, so hours are truncated: 150 minutes gives 2
            // hours.
            return Math.round((minutes / 60)) + " hours ago";
        } else if (minutes >= 1440 && minutes <= 2519) {
            return "1 day ago";
        } else if (minutes >= 2520 && minutes <= 43199) {
            // This range gives 2 to 30 days. Under 7 days shows days, 7 to 13 shows one week, and
            // beyond that (days + 2) / 7 weeks, e.g. 20 days gives 22 / 7 = 3 weeks.
            int days = Math.round(minutes / 1440f);
            return days < 7
                    ? days + " days ago"
                    : (days >= 1 && days <= 6) ? days + " days ago"
                    : (days >= 7 && days <= 13) ? "1 week ago" : (days > 13) ? (days + 2) / 7 + " weeks ago" : "";
        } else if (minutes >= 43200 && minutes <= 86399) {
            return "1 month ago";
        } else if (minutes >= 86400 && minutes <= 525599) {
            // 100,000 minutes gives 100000 / 43200 = 2 months.
            return Math.round((minutes / 43200)) + " months ago";
        } else if ((minutes >= 525600 && minutes <= 655199) || (minutes >= 655200 && minutes <= 914399)) {
            return "1 year ago";
        } else if (minutes >= 914400 && minutes <= 1051199) {
            return "2 years ago";
        } else {
            // 1,600,000 minutes gives 1600000 / 525600 = 3 years.
            return Math.round((minutes / 525600)) + " years ago";
        }
        return time;
    }


    /**
     * Each byte becomes two lowercase hex digits. The 0xFF mask drops the sign, so -1 gives "ff",
     * and 0x0A is padded to "0a". Output length is twice the byte count.
     */
    private static String toHex(byte[] bytes) {
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                hexString.append('0');
            }
            hexString.append(hex);
        }
        return hexString.toString();
    }

    private static Date now() {
        return Calendar.getInstance().getTime();
    }

    /**
     * Hide the software keyboard for a given activity.
     * @param activity The activity
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager)
                activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // check if no view has focus:
        View view = activity.getCurrentFocus();
        // With nothing focused, a new View stands in so getWindowToken is not called on null.
        if (view == null) {
            view = new View(activity);
        }
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Hide the software keyboard for a given activity and view.
     * @param activity The Activity
     * @param etv The EditText view
     */
    public static void hideKeyboardFor(Activity activity, ETRobotoRegular etv) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etv.getWindowToken(), 0);
    }

    /**
     * Shows dialog with edit text view.
     * @param context The context
     * @param callBack The dialog callbacks
     */
    public static void showReportDialog(
            final Context context,
            final ReportsDialogCallback callBack,
            final int errorCode
    ) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_report_dialog);

        final ETRobotoRegular message = dialog.findViewById(R.id.etSomeText);

        TVRobotoRegular submit = dialog.findViewById(R.id.btnSendLog);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // errorCode is passed through unchanged so the receiver knows which error the
                // report belongs to.
                dialog.dismiss();
                callBack.onSend(message.getText().toString(), errorCode);
            }
        });

        //for dismissing anywhere you touch
        dialog.setCancelable(true);
        // Cancelling by back press or outside touch closes the dialog without calling onSend.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Shows a toast message
     * @param context The context
     * @param toastMessage The message to display
     */
    public static void showToast(Context context, String toastMessage){
        // A null context or a null message shows nothing.
        if (context == null) return;
        if (toastMessage != null)
            Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();
    }

    public static void showChoiceDialog(Context context, String title, String message, final DialogCallback listener,
                                        boolean isChoice, final int errorCode, String negativeButton, String positiveButton){
        // Any exception while building the dialog is swallowed. No dialog appears and no callback
        // fires.
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_dialog);

            TVRobotoRegular tvtitle = dialog.findViewById(R.id.activity_header);
            tvtitle.setText(title);
            TVRobotoRegular msg = dialog.findViewById(R.id.textErrorMsg);
            msg.setText(message);

            TVRobotoRegular no = dialog.findViewById(R.id.btnNo);
            no.setText(negativeButton);
            TVRobotoRegular yes = dialog.findViewById(R.id.btnYes);
            TVRobotoRegular ok = dialog.findViewById(R.id.btnOK);
            yes.setText(positiveButton);

            final ImageView imgClose = dialog.findViewById(R.id.imgClose);

            imgClose.setVisibility(View.GONE);

            // A choice dialog shows No and Yes; otherwise only OK is visible.
            if (isChoice) {
                no.setVisibility(View.VISIBLE);
                yes.setVisibility(View.VISIBLE);
                ok.setVisibility(View.GONE);
            } else {
                // positiveButton must not be null here, or isEmpty throws and the catch above
                // hides the dialog entirely.
                if (!positiveButton.isEmpty())
                    ok.setText(positiveButton);
                no.setVisibility(View.GONE);
                yes.setVisibility(View.GONE);
                ok.setVisibility(View.VISIBLE);
            }

            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    listener.onNo(errorCode);
                }
            });

            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    listener.onYes(errorCode);
                }
            });

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    listener.onOk(errorCode);
                }
            });

            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Back presses and outside touches are ignored, so the dialog closes only through a
            // button and its callback.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }catch (Exception ignore){}
    }

    public static boolean isValidEmail(String target) {
        Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile(
                "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
        return EMAIL_ADDRESS_PATTERN.matcher(target).matches();
    }

    /**
     * Replace a fragment in the view @param container_id with @param fragment.
     * @param fragmentActivity The {@link android.support.v4.app.FragmentActivity}
     * @param container_id The fragment View where the fragment gets replaced.
     * @param fragment The fragment
     * @param tag Fragment tag
     */
    public static void replaceFragment(@NonNull FragmentActivity fragmentActivity,
                                       int container_id,
                                       @NonNull Fragment fragment,
                                       @Nullable String tag) {

        FragmentTransaction fragmentTransaction =
                fragmentActivity.getSupportFragmentManager().beginTransaction();

        fragmentTransaction.replace(container_id, fragment, tag);
        fragmentTransaction.commit();

        fragmentActivity.getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Replace a fragment in the view @param R.id.fragmentArea with @param fragment.
     * @param fragmentActivity The {@link android.support.v4.app.FragmentActivity}
     * @param fragment The fragment
     * @param tag Fragment tag
     */
    public static void replaceFragmentInArea(@NonNull FragmentActivity fragmentActivity,
                                             @NonNull Fragment fragment,
                                             @Nullable String tag) {

        FragmentTransaction fragmentTransaction =
                fragmentActivity.getSupportFragmentManager().beginTransaction();

        fragmentTransaction.replace(R.id.fragmentArea, fragment, tag);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

        fragmentActivity.getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Shows terms of service dialog.
     * @param fragmentManager The {@link android.support.v4.app.FragmentManager}
     * @param activity The {@link android.content.Context}
     * @param termsList A list of {@link TermsAddonModel}
     */
    public static void showTermsDialog(FragmentManager fragmentManager, Context activity, ArrayList<TermsAddonModel> termsList) {
        TermsDialogFragment termsDialogFragment = TermsDialogFragment.newInstance(activity, termsList);
        termsDialogFragment.show(fragmentManager,"");
    }

    /**
     * Set button background depending on whether it is enabled.
     * @param isEnabled Whether the button is enabled
     * @param view The view to change background for
     */
    public static void setButtonBackground(Boolean isEnabled, View view) {
        // isEnabled is unboxed, so a null value throws NullPointerException.
        int drawable = isEnabled ? R.drawable.button_border : R.drawable.button_border_deactivate;
        view.setBackgroundResource(drawable);
    }


    public static void ignore(String msgToBeIgnored) {
    }

    public static void appendInfoLog(String infoMsg) {
        // Once the buffer reaches the getNumber100000() threshold, as many leading characters as
        // the new message holds are dropped first. For example, a 40-character message at the
        // threshold removes 40 and appends 40, so the oldest text goes first and the length holds
        // steady.
        if (ApiConfig.getResponseBuffer().length() >= Constants.INSTANCE.getNumber100000()) {
            ApiConfig.getResponseBuffer().delete(0, infoMsg.length());
        }
        ApiConfig.getResponseBuffer().append(infoMsg);
    }

    public static void appendDebugLog(String debugMsg) {
        // Same bounded-append rule as appendInfoLog, applied to the debug buffer.
        if (ApiConfig.getDebugBuffer().length() >= Constants.INSTANCE.getNumber100000()) {
            ApiConfig.getDebugBuffer().delete(0, debugMsg.length());
        }
        ApiConfig.getDebugBuffer().append(debugMsg);
    }

    public static void appendErrorLog(String errorMsg) {
        // Same bounded-append rule as appendInfoLog, applied to the log buffer.
        if (ApiConfig.getLogBuffer().length() >= Constants.INSTANCE.getNumber100000()) {
            ApiConfig.getLogBuffer().delete(0, errorMsg.length());
        }
        ApiConfig.getLogBuffer().append(errorMsg);
    }

    /**
     * Each method receives the errorCode given to showChoiceDialog, so one listener can tell
     * several dialogs apart.
     */
    public interface DialogCallback {
        void onNo(int errorCode);
        void onYes(int errorCode);
        void onOk(int errorCode);
    }

    public interface ReportsDialogCallback {
        void onSend(String etMessageText, int errorCode);
    }

    public static String formatServerDate(String serverDate){
        String date = "";
        if (serverDate != null && !serverDate.isEmpty()){
            // A non-numeric serverDate throws NumberFormatException. Null or empty input returns
            // "".
            long t =  normalizeTimestampMillis(Long.parseLong(serverDate));
            Date d = new Date(t);
            String serverDateFormat = Constants.INSTANCE.getDateFormatFull();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(serverDateFormat);
            date = simpleDateFormat.format(d);
        }
        return date;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo returns null and this yields false.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void toggleKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager)
                activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Returns 64 lowercase hex characters of the SHA-256 digest of the UTF-8 bytes. It returns
     * null only if the algorithm lookup fails. A null original throws NullPointerException.
     */
    public static String hashSha256(String original) {
        String sHash = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest
                    .digest(original.getBytes(StandardCharsets.UTF_8));
            sHash = toHex(hash);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return sHash;
    }
}
