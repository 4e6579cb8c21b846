package app.net.api;

import android.content.Context;
import android.os.Build;

import com.renviza.shorelineioticast.DataClass.device_info.DeviceData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Where the portal is, the session's headers, and what the app keeps in memory while it runs
 * (selected organization, role and permissions, log texts and buffers).
 */
public final class ApiConfig {

    /**
     * Label of the lines StatusLogger writes for data read from the device.
     */
    public static final String READ_STATUS = "Read";

    /**
     * Empty means none picked; getHeaders then sends the organization stored at sign-in.
     */
    private static String selectedOrgUuid = "";
    /**
     * reset() replaces these buffers with new ones, so read them through the getters each time; a
     * kept reference would write to a buffer no one reads anymore.
     */
    private static StringBuffer debugBuffer = new StringBuffer();
    private static StringBuffer responseBuffer = new StringBuffer();
    private static StringBuffer logBuffer = new StringBuffer();

    private ApiConfig() {
    }

    public static String getSelectedOrgUuid() {
        return selectedOrgUuid;
    }

    public static void setSelectedOrgUuid(String uuid) {
        selectedOrgUuid = uuid;
    }

    /**
     * The name of the organization the user switched to, where the drawer and settings read it.
     */
    public static void setSelectedOrgName(String name) {
        // Same field as LaunchState.getOrganizationName, so reset() and clearData() clear this
        // name too.
        LaunchState.saveOrgName(name);
    }

    public static StringBuffer getDebugBuffer() {
        return debugBuffer;
    }

    public static StringBuffer getResponseBuffer() {
        return responseBuffer;
    }

    public static StringBuffer getLogBuffer() {
        return logBuffer;
    }

    /**
     * Forgets everything held in memory: the selected organization, role, permissions, log texts
     * and buffers. Stored preferences are left alone.
     */
    public static void reset() {
        selectedOrgUuid = "";
        debugBuffer = new StringBuffer();
        responseBuffer = new StringBuffer();
        logBuffer = new StringBuffer();
        LaunchState.roleName = "";
        LaunchState.organizationName = "";
        // permissions is final and handed out by getPermissions, so it is cleared in place; a list
        // a caller holds empties with it.
        LaunchState.permissions.clear();
        LaunchState.log1 = new StringBuffer();
        LaunchState.log2 = new StringBuffer();
        LaunchState.log3 = new StringBuffer();
        LaunchState.cloudProvisioningFailed = false;
        LaunchState.connectionFailed = false;
        // A fresh DeviceData, not null, so getDeviceData still returns an object after sign-out.
        LaunchState.deviceData = new DeviceData();
        LaunchState.downgradeMessage = "";
    }

    /**
     * The portal's address, the request headers and the state of the running session.
     */
    public static final class LaunchState {

        private static final String API_PATH = "api/v1/";
        private static final String APP_KEY = "android-mobile";

        private static String roleName = "";
        private static String organizationName = "";
        private static final List<String> permissions = new ArrayList<>();
        private static StringBuffer log1 = new StringBuffer();
        private static StringBuffer log2 = new StringBuffer();
        private static StringBuffer log3 = new StringBuffer();
        private static boolean cloudProvisioningFailed;
        private static boolean connectionFailed;
        private static DeviceData deviceData = new DeviceData();
        private static String downgradeMessage = "";

        private LaunchState() {
        }

        /**
         * The portal's base URL, ending with "/". It is the system property portal.url, read on
         * every call, so runs and tests can point the app at their own server.
         */
        public static String getBaseUrl() {
            // With the property unset, requests go to a local server.
            return System.getProperty("portal.url", "http://localhost:8080/");
        }

        /**
         * The path of the REST API below the base URL.
         */
        public static String getApiPath() {
            return API_PATH;
        }

        /**
         * The key the app sends with its sign-in and token requests.
         */
        public static String getAppKey() {
            return APP_KEY;
        }

        /**
         * Headers of a signed-in request: the stored access token and the organization the user
         * selected, else the stored one.
         */
        public static HashMap<String, String> getHeaders(Context context) {
            // The first use creates the preference store, so this may be the call that needs the
            // Context.
            KeystoreSharedPref pref = KeystoreSharedPref.getInstance(context);
            HashMap<String, String> headers = new HashMap<>();
            headers.put(Constants.INSTANCE.getAuthorizationHeader(),
                    Constants.INSTANCE.getBearerPrefix() + pref.getString(Constants.INSTANCE.getSpAccessTokenKey()));
            String orgId = ApiConfig.getSelectedOrgUuid();
            // The in-memory choice wins over the stored default; with both empty the header value
            // is empty.
            if (orgId == null || orgId.isEmpty())
                orgId = pref.getString(Constants.INSTANCE.getSpOrgIdKey());
            headers.put(Constants.INSTANCE.getOrgIdHeader(), orgId);
            return headers;
        }

        /**
         * The user's default organization, which the sign-in stores.
         */
        public static String getDefaultOrgId() {
            // Passes no Context, so KeystoreSharedPref must already have been created with one;
            // before that this call fails.
            return KeystoreSharedPref.getInstance(null).getString(Constants.INSTANCE.getSpOrgIdKey());
        }

        public static void saveOrgName(String name) {
            organizationName = name;
        }

        public static String getOrganizationName() {
            return organizationName;
        }

        public static void saveRoleName(String name) {
            roleName = name;
        }

        public static String getUserRole() {
            return roleName;
        }

        /**
         * The permissions of the user in the default organization; callers replace its content.
         */
        public static List<String> getPermissions() {
            // The live list, not a copy: hasPermission reads whatever callers put here.
            return permissions;
        }

        public static boolean hasPermission(String permission) {
            // Exact, case-sensitive match against the stored names.
            return permissions.contains(permission);
        }

        /**
         * The system log text read from the database for the log report.
         */
        public static StringBuffer getLog1() {
            return log1;
        }

        public static void setLog1(StringBuffer log) {
            log1 = log;
        }

        /**
         * The full provisioning log text read from the database for the log report.
         */
        public static StringBuffer getLog2() {
            return log2;
        }

        public static void setLog2(StringBuffer log) {
            log2 = log;
        }

        /**
         * The short provisioning log text read from the database for the log report.
         */
        public static StringBuffer getLog3() {
            return log3;
        }

        public static void setLog3(StringBuffer log) {
            log3 = log;
        }

        /**
         * The phone and the in-memory buffers, sent with the log report.
         */
        public static String getExtraData() {
            // Gives for example "Android 12, Maker Model", then the debug, response and log
            // buffers, each on its own line.
            return "Android " + Build.VERSION.RELEASE + ", " + Build.MANUFACTURER + " " + Build.MODEL
                    + "\n" + ApiConfig.getDebugBuffer() + "\n" + ApiConfig.getResponseBuffer()
                    + "\n" + ApiConfig.getLogBuffer();
        }

        /**
         * Labels of the provisioning status lines StatusLogger writes.
         */
        public static String getSentStatus() {
            return "Sent";
        }

        public static String getWriteStatus() {
            return "Write";
        }

        public static String getSuccessStatus() {
            return "Success";
        }

        public static String getFailureStatus() {
            return "Failure";
        }

        public static void setCloudProvisioningFailed(boolean failed) {
            cloudProvisioningFailed = failed;
        }

        public static void setConnectionFailed(boolean failed) {
            connectionFailed = failed;
        }

        /**
         * The device the user picked last.
         */
        public static DeviceData getDeviceData() {
            return deviceData;
        }

        public static void setDeviceData(DeviceData data) {
            deviceData = data;
        }

        /**
         * The plan downgrade text of the device whose usage is shown, "" when none applies.
         */
        public static String getDowngradeMessage() {
            return downgradeMessage;
        }

        public static void setDowngradeMessage(String message) {
            downgradeMessage = message;
        }

        /**
         * Signs the user out on this phone: removes the stored session and forgets the in-memory
         * state.
         */
        public static void clearData(Context context) {
            KeystoreSharedPref pref = KeystoreSharedPref.getInstance(context);
            // Only these keys go; other stored preferences survive sign-out.
            pref.remove(Constants.INSTANCE.getSpAccessTokenKey());
            pref.remove(Constants.INSTANCE.getSpRefreshTokenKey());
            pref.remove(Constants.INSTANCE.getSpOrgIdKey());
            pref.remove(Constants.INSTANCE.getSpOrgNameKey());
            pref.remove(Constants.INSTANCE.getSpFirstNameKey());
            pref.remove(Constants.INSTANCE.getSpLastNameKey());
            pref.remove(Constants.INSTANCE.getSharedPref_userEmailId());
            pref.remove(Constants.INSTANCE.getUsernameKey());
            pref.remove(Constants.INSTANCE.getLoginResponseKey());
            pref.remove(Constants.INSTANCE.getIsLoggedInKey());
            // After this, getHeaders finds neither a token nor an organization.
            ApiConfig.reset();
        }
    }
}
