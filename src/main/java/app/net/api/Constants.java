/*
 * Holds the fixed strings and integers other code uses as keys, tags, titles, header names, action
 * names and permission strings, and hands them out through getters on one shared instance. Callers
 * go through INSTANCE, for example Constants.INSTANCE.getNumberTwo(), because the private
 * constructor stops any other instance from being made. The values sit in private static fields
 * that two static initializer blocks fill when the class is first initialized. No method writes
 * them afterwards, so each getter returns the same value for the life of the process.
 */
package app.net.api;

/**
 * These are the commonly used constants in this app.
 */
public final class Constants {

    /**
     * Java runs static initializers in textual order, so this object is created before either
     * static block runs. The constructor reads no field, so nothing is lost here, but a
     * constructor that did read one would see null or 0.
     */
    public static final Constants INSTANCE = new Constants();

    /**
     * Private so that INSTANCE stays the only object; it sets no state.
     */
    private Constants() {
    }

    /**
     * In the pattern letters of Java's date formatters, hh is the 12-hour clock and a is the AM/PM
     * marker, so a time of 14:05:09 is written 02:05:09 PM. Without the marker, morning and
     * afternoon times of the same hour would print alike.
     */
    public final String getDateFormatFull() {
        return DATE_FORMAT_FULL;
    }

    /**
     * MMM gives the month's abbreviated name in the formatter's locale, and the time has no
     * seconds, so 14:05:09 shows as 02:05 PM after the date part.
     */
    public final String getDateFormatShort() {
        return DATE_FORMAT_SHORT;
    }

    public final String getFcmTokenKey() {
        return FCM_TOKEN_KEY;
    }

    public final String getCloudPrefsName() {
        return CLOUD_PREFS_NAME;
    }

    /**
     * Returns the same text as getAppFlavor; the two fields are assigned separately, so changing
     * one leaves the other as it was.
     */
    public final String getPortalPrefsName() {
        return PORTAL_PREFS_NAME;
    }

    public final String getIsLoggedInKey() {
        return IS_LOGGED_IN_KEY;
    }

    public final String getUsernameKey() {
        return USERNAME_KEY;
    }

    public final String getIcastNamePrefKey() {
        return ICAST_NAME_PREF_KEY;
    }

    public final String getMessageKey() {
        return MESSAGE_KEY;
    }

    /**
     * Returns the same text as getMessageKey, so within one bundle or intent a value written under
     * either key is read and overwritten under the other.
     */
    public final String getMessageExtraKey() {
        return MESSAGE_EXTRA_KEY;
    }

    /**
     * DeleteLogTask looks up this key in KeystoreSharedPref to find the email whose logs it
     * deletes.
     */
    public final String getSharedPref_userEmailId() {
        return SharedPref_userEmailId;
    }

    public final String getPasswordKey() {
        return PASSWORD_KEY;
    }

    public final String getLoginEmailKey() {
        return LOGIN_EMAIL_KEY;
    }

    public final String getForgotPasswordEmailKey() {
        return FORGOT_PASSWORD_EMAIL_KEY;
    }

    public final String getForgotPasswordStatusKey() {
        return FORGOT_PASSWORD_STATUS_KEY;
    }

    public final String getRegisterUserBytesKey() {
        return REGISTER_USER_BYTES_KEY;
    }

    public final String getIntentFromKey() {
        return INTENT_FROM_KEY;
    }

    /**
     * Fragment tags contain spaces, as in DEVICE FRAGMENT, and a lookup by tag matches only the
     * identical text, case and spaces included.
     */
    public final String getDeviceFragmentTag() {
        return DEVICE_FRAGMENT_TAG;
    }

    public final String getUserSettingFragmentTag() {
        return USER_SETTING_FRAGMENT_TAG;
    }

    public final String getMonitorFragmentTag() {
        return MONITOR_FRAGMENT_TAG;
    }

    public final String getHelpFragmentTag() {
        return HELP_FRAGMENT_TAG;
    }

    public final String getDeviceTokenKey() {
        return DEVICE_TOKEN_KEY;
    }

    public final String getDeviceIdPrefKey() {
        return DEVICE_ID_PREF_KEY;
    }

    public final String getOrgIdPrefKey() {
        return ORG_ID_PREF_KEY;
    }

    public final String getBaseUrlProvisionKey() {
        return BASE_URL_PROVISION_KEY;
    }

    public final String getDataTitle() {
        return DATA_TITLE;
    }

    public final String getSettingsTitle() {
        return SETTINGS_TITLE;
    }

    public final String getUsageMonitorTitle() {
        return USAGE_MONITOR_TITLE;
    }

    public final String getProfileDataTitle() {
        return PROFILE_DATA_TITLE;
    }

    public final String getChangeOrgBundledData() {
        return CHANGE_ORG_BUNDLED_DATA;
    }

    public final String getBoolType() {
        return BOOL_TYPE;
    }

    /**
     * The two codes differ from each other, so a caller branching on a returned code can tell
     * which one it got.
     */
    public final int getResultCode100() {
        return RESULT_CODE_100;
    }

    public final int getResultCode101() {
        return RESULT_CODE_101;
    }

    public final String getDataLogsTitle() {
        return DATA_LOGS_TITLE;
    }

    public final String getExportLogsTitle() {
        return EXPORT_LOGS_TITLE;
    }

    public final String getViewChartsTitle() {
        return VIEW_CHARTS_TITLE;
    }

    public final String getDeviceIdExtraKey() {
        return DEVICE_ID_EXTRA_KEY;
    }

    public final String getAllowApiExecuteKey() {
        return ALLOW_API_EXECUTE_KEY;
    }

    /**
     * Each key text that starts with SP_ is distinct, including SP_LOGIN_RESPONSE behind
     * getLoginResponseKey, so none of them overwrites another in a single store.
     */
    public final String getSpAccessTokenKey() {
        return SP_ACCESS_TOKEN_KEY;
    }

    public final String getSpRefreshTokenKey() {
        return SP_REFRESH_TOKEN_KEY;
    }

    public final String getSpOrgIdKey() {
        return SP_ORG_ID_KEY;
    }

    public final String getSpOrgNameKey() {
        return SP_ORG_NAME_KEY;
    }

    public final String getSpFirstNameKey() {
        return SP_FIRST_NAME_KEY;
    }

    public final String getSpLastNameKey() {
        return SP_LAST_NAME_KEY;
    }

    public final String getSpIsUpgradeKey() {
        return SP_IS_UPGRADE_KEY;
    }

    /**
     * The trailing space is part of the value: appending a token t gives "Bearer " + t, the scheme
     * word and a space that the HTTP Authorization header's Bearer scheme expects before the
     * token.
     */
    public final String getBearerPrefix() {
        return BEARER_PREFIX;
    }

    /**
     * Reads the blank final ZERO, while getOne and getMinusOne read ordinary static fields that
     * only the first static block assigns.
     */
    public final int getZero() {
        return ZERO;
    }

    public final int getOne() {
        return ONE;
    }

    public final int getMinusOne() {
        return MINUS_ONE;
    }

    /**
     * Returns only the header name; HTTP header names are case-insensitive, so a server matches
     * Authorization or org-id in any letter case.
     */
    public final String getAuthorizationHeader() {
        return AUTHORIZATION_HEADER;
    }

    public final String getOrgIdHeader() {
        return ORG_ID_HEADER;
    }

    public final int getNumberTen() {
        return NUMBER_TEN;
    }

    /**
     * Like the other number getters, the name states the value, 100000, and not its use.
     */
    public final int getNumber100000() {
        return NUMBER_100000;
    }

    public final int getNumberSixteen() {
        return NUMBER_SIXTEEN;
    }

    /**
     * The coordinate keys are the short texts lat and long, not the full words.
     */
    public final String getLatitudeKey() {
        return LATITUDE_KEY;
    }

    public final String getLongitudeKey() {
        return LONGITUDE_KEY;
    }

    public final String getDeviceNameKey() {
        return DEVICE_NAME_KEY;
    }

    /**
     * The three environment names are distinct and uppercase; String.equals is case-sensitive, so
     * Production would not match getEnvProduction.
     */
    public final String getEnvDevelopment() {
        return ENV_DEVELOPMENT;
    }

    public final String getEnvProduction() {
        return ENV_PRODUCTION;
    }

    public final String getEnvTesting() {
        return ENV_TESTING;
    }

    public final String getOrgNameKey() {
        return ORG_NAME_KEY;
    }

    public final String getCreateOrgModelKey() {
        return CREATE_ORG_MODEL_KEY;
    }

    public final String getPaymentType() {
        return PAYMENT_TYPE;
    }

    public final String getResendMailAction() {
        return RESEND_MAIL_ACTION;
    }

    public final String getCreateOrgAction() {
        return CREATE_ORG_ACTION;
    }

    public final String getCurrentPlanIdKey() {
        return CURRENT_PLAN_ID_KEY;
    }

    public final String getCurrentOrgIdKey() {
        return CURRENT_ORG_ID_KEY;
    }

    public final String getChangeDevicePlanAction() {
        return CHANGE_DEVICE_PLAN_ACTION;
    }

    public final String getSensorIdKey() {
        return SENSOR_ID_KEY;
    }

    public final String getSensorNameKey() {
        return SENSOR_NAME_KEY;
    }

    public final String getSensorUnitKey() {
        return SENSOR_UNIT_KEY;
    }

    /**
     * Reads the field TWO, and getNumberThree reads THREE. DeleteLogTask returns this value when
     * its delete succeeds.
     */
    public final int getNumberTwo() {
        return TWO;
    }

    public final int getNumberThree() {
        return THREE;
    }

    public final String getDataLogsAction() {
        return DATA_LOGS_ACTION;
    }

    public final String getExportLogsAction() {
        return EXPORT_LOGS_ACTION;
    }

    /**
     * Permission strings take the form resource:action, with underscores joining words inside
     * either part, as in device_profile:attach. A check by string equality matches only this exact
     * spelling.
     */
    public final String getOrgViewListPermission() {
        return ORG_VIEW_LIST_PERMISSION;
    }

    public final String getOrgViewDetailsPermission() {
        return ORG_VIEW_DETAILS_PERMISSION;
    }

    public final String getOrgUpdatePermission() {
        return ORG_UPDATE_PERMISSION;
    }

    public final String getDeviceAddPermission() {
        return DEVICE_ADD_PERMISSION;
    }

    public final String getDeviceViewPermission() {
        return DEVICE_VIEW_PERMISSION;
    }

    public final String getDeviceViewDetailsPermission() {
        return DEVICE_VIEW_DETAILS_PERMISSION;
    }

    public final String getDeviceUpdatePermission() {
        return DEVICE_UPDATE_PERMISSION;
    }

    public final String getDeviceActionsPermission() {
        return DEVICE_ACTIONS_PERMISSION;
    }

    public final String getDeviceProfileAttachPermission() {
        return DEVICE_PROFILE_ATTACH_PERMISSION;
    }

    public final String getDeviceDeletePermission() {
        return DEVICE_DELETE_PERMISSION;
    }

    public final String getDeviceReprovisionPermission() {
        return DEVICE_REPROVISION_PERMISSION;
    }

    public final String getDeviceChangePlanPermission() {
        return DEVICE_CHANGE_PLAN_PERMISSION;
    }

    /**
     * The resource here is user_organization, not organization, so this string differs from every
     * permission whose text starts with organization:.
     */
    public final String getUserOrgChangePlanPermission() {
        return USER_ORG_CHANGE_PLAN_PERMISSION;
    }

    public final String getUpdateOrgAction() {
        return UPDATE_ORG_ACTION;
    }

    public final String getLoginResponseKey() {
        return LOGIN_RESPONSE_KEY;
    }

    public final String getDeviceNameExportLogKey() {
        return DEVICE_NAME_EXPORT_LOG_KEY;
    }

    public final String getDeviceIdExportLogKey() {
        return DEVICE_ID_EXPORT_LOG_KEY;
    }

    public final String getModelIdKey() {
        return MODEL_ID_KEY;
    }

    /**
     * Three keys name a device id with different spellings, DeviceId, deviceId and device_id. A
     * case-sensitive lookup treats them as three separate keys.
     */
    public final String getDeviceIdParam() {
        return DEVICE_ID_PARAM;
    }

    public final String getApplyPlanAction() {
        return APPLY_PLAN_ACTION;
    }

    public final String getPollingOrgIdKey() {
        return POLLING_ORG_ID_KEY;
    }

    /**
     * Offline is 0, online 1 and idle 2, so the values are distinct but not in the order the
     * getters appear; a status maps to a getter by value, not by position.
     */
    public final int getStatusOnline() {
        return STATUS_ONLINE;
    }

    public final int getStatusOffline() {
        return STATUS_OFFLINE;
    }

    public final int getStatusIdle() {
        return STATUS_IDLE;
    }

    public final String getStatusDetail() {
        return STATUS_DETAIL;
    }

    public final String getAppFlavor() {
        return APP_FLAVOR;
    }

    public final String getTestTextKey() {
        return TEST_TEXT_KEY;
    }

    public final String getPaymentUrlKey() {
        return PAYMENT_URL_KEY;
    }

    public final String getPermissionForUpdateKey() {
        return PERMISSION_FOR_UPDATE_KEY;
    }

    /**
     * Returns device, the same lowercase word used as the resource in the device: permissions. It
     * is a separate field, so changing it leaves those permission strings as they are.
     */
    public final String getProfileTypeParam() {
        return PROFILE_TYPE_PARAM;
    }

    /**
     * The only final field is a blank final, so Java requires exactly one assignment to it in a
     * static block; a missing or second assignment fails to compile.
     */
    private static final int ZERO;
    /**
     * Apart from ZERO these fields are not final, but only the two static blocks assign them;
     * until the blocks run during class initialization they hold null or 0.
     */
    private static String DATE_FORMAT_FULL;
    private static String DATE_FORMAT_SHORT;
    private static String FCM_TOKEN_KEY;
    private static String CLOUD_PREFS_NAME;
    private static String PORTAL_PREFS_NAME;
    private static String IS_LOGGED_IN_KEY;
    private static String USERNAME_KEY;
    private static String ICAST_NAME_PREF_KEY;
    private static String MESSAGE_KEY;
    private static String MESSAGE_EXTRA_KEY;
    private static String SharedPref_userEmailId;
    private static String PASSWORD_KEY;
    private static String LOGIN_EMAIL_KEY;
    private static String FORGOT_PASSWORD_EMAIL_KEY;
    private static String FORGOT_PASSWORD_STATUS_KEY;
    private static String REGISTER_USER_BYTES_KEY;
    private static String INTENT_FROM_KEY;

    private static String DEVICE_FRAGMENT_TAG;
    private static String USER_SETTING_FRAGMENT_TAG;
    private static String MONITOR_FRAGMENT_TAG;
    private static String HELP_FRAGMENT_TAG;
    private static String DEVICE_TOKEN_KEY;
    private static String DEVICE_ID_PREF_KEY;
    private static String ORG_ID_PREF_KEY;
    private static String POLLING_ORG_ID_KEY;

    private static String BASE_URL_PROVISION_KEY;


    private static String SETTINGS_TITLE;
    private static String DATA_TITLE;
    private static String USAGE_MONITOR_TITLE;
    private static String PROFILE_DATA_TITLE;
    private static String CHANGE_ORG_BUNDLED_DATA;

    private static String BOOL_TYPE;

    private static int RESULT_CODE_100;
    private static int RESULT_CODE_101;

    private static String DATA_LOGS_TITLE;
    private static String EXPORT_LOGS_TITLE;
    private static String VIEW_CHARTS_TITLE;

    private static String DEVICE_ID_EXTRA_KEY;

    private static String ALLOW_API_EXECUTE_KEY;
    private static String SP_ACCESS_TOKEN_KEY;
    private static String SP_REFRESH_TOKEN_KEY;

    private static String SP_ORG_ID_KEY;
    private static String SP_ORG_NAME_KEY;
    private static String SP_FIRST_NAME_KEY;
    private static String SP_LAST_NAME_KEY;
    private static String SP_IS_UPGRADE_KEY;
    private static String BEARER_PREFIX;

    private static int ONE;
    private static int MINUS_ONE;

    private static String AUTHORIZATION_HEADER;
    private static String ORG_ID_HEADER;
    private static int NUMBER_TEN;
    private static int NUMBER_100000;
    private static int NUMBER_SIXTEEN;

    private static String LATITUDE_KEY;
    private static String LONGITUDE_KEY;
    private static String DEVICE_NAME_KEY;

    private static String ENV_DEVELOPMENT;
    private static String ENV_PRODUCTION;
    private static String ENV_TESTING;

    private static String PAYMENT_TYPE;
    private static String RESEND_MAIL_ACTION;

    private static String CREATE_ORG_ACTION;
    private static String ORG_NAME_KEY;
    private static String CREATE_ORG_MODEL_KEY;
    private static String CURRENT_PLAN_ID_KEY;
    private static String CURRENT_ORG_ID_KEY;

    private static String CHANGE_DEVICE_PLAN_ACTION;
    private static String SENSOR_ID_KEY;
    private static String SENSOR_NAME_KEY;
    private static String SENSOR_UNIT_KEY;

    private static int TWO;
    private static int THREE;

    private static String DATA_LOGS_ACTION;
    private static String EXPORT_LOGS_ACTION;
    private static String ORG_VIEW_LIST_PERMISSION;
    private static String ORG_VIEW_DETAILS_PERMISSION;
    private static String ORG_UPDATE_PERMISSION;
    private static String DEVICE_ADD_PERMISSION;
    private static String DEVICE_VIEW_PERMISSION;
    private static String DEVICE_VIEW_DETAILS_PERMISSION;
    private static String DEVICE_UPDATE_PERMISSION;
    private static String DEVICE_ACTIONS_PERMISSION;
    private static String DEVICE_PROFILE_ATTACH_PERMISSION;
    private static String DEVICE_DELETE_PERMISSION;
    private static String DEVICE_REPROVISION_PERMISSION;
    private static String DEVICE_CHANGE_PLAN_PERMISSION;
    private static String USER_ORG_CHANGE_PLAN_PERMISSION;
    private static String UPDATE_ORG_ACTION;
    private static String LOGIN_RESPONSE_KEY;
    private static String DEVICE_NAME_EXPORT_LOG_KEY;
    private static String DEVICE_ID_EXPORT_LOG_KEY;

    private static String MODEL_ID_KEY;
    private static String DEVICE_ID_PARAM;
    private static String APPLY_PLAN_ACTION;

    private static int STATUS_ONLINE;
    private static int STATUS_OFFLINE;
    private static int STATUS_IDLE;
    private static String STATUS_DETAIL;
    private static String APP_FLAVOR;
    private static String TEST_TEXT_KEY;
    private static String PAYMENT_URL_KEY;
    private static String PERMISSION_FOR_UPDATE_KEY;
    private static String PROFILE_TYPE_PARAM;

    static {
        // First of the two static blocks, which Java runs in textual order after INSTANCE is
        // created. Neither block reads a field the other sets, so their order does not change any
        // value.
        SETTINGS_TITLE = "Settings";
        DATA_TITLE = "Data";
        USAGE_MONITOR_TITLE = "Usage Monitor";
        PROFILE_DATA_TITLE = "ProfileData";
        CHANGE_ORG_BUNDLED_DATA = "ChangeOrgBundledData";
        BOOL_TYPE = "BOOL";
        RESULT_CODE_100 = 100;
        RESULT_CODE_101 = 101;
        DATA_LOGS_TITLE = "Data Logs";
        EXPORT_LOGS_TITLE = "Export Logs";
        VIEW_CHARTS_TITLE = "View Charts";
        DEVICE_ID_EXTRA_KEY = "DeviceId";
        ALLOW_API_EXECUTE_KEY = "AllowAPIToExecute";
        SP_ACCESS_TOKEN_KEY = "SP_ACCESS_TOKEN";
        SP_REFRESH_TOKEN_KEY = "SP_REFRESH_TOKEN";
        SP_ORG_ID_KEY = "SP_ORG_ID";
        SP_ORG_NAME_KEY = "SP_ORG_NAME";
        SP_FIRST_NAME_KEY = "SP_FIRST_NAME";
        SP_LAST_NAME_KEY = "SP_LAST_NAME";
        SP_IS_UPGRADE_KEY = "SP_IS_UPGRADE";
        BEARER_PREFIX = "Bearer ";
        ZERO = 0;
        ONE = 1;
        MINUS_ONE = -1;
        AUTHORIZATION_HEADER = "Authorization";
        ORG_ID_HEADER = "org-id";
        NUMBER_TEN = 10;
        NUMBER_100000 = 100000;
        NUMBER_SIXTEEN = 16;
        LATITUDE_KEY = "lat";
        LONGITUDE_KEY = "long";
        DEVICE_NAME_KEY = "deviceName";
        ENV_DEVELOPMENT = "DEVELOPMENT";
        ENV_PRODUCTION = "PRODUCTION";
        ENV_TESTING = "TESTING";
        PAYMENT_TYPE = "PAYMENT";
        RESEND_MAIL_ACTION = "RESEND_MAIL";
        CREATE_ORG_ACTION = "CREATE_ORG";
        ORG_NAME_KEY = "ORG_NAME";
        CREATE_ORG_MODEL_KEY = "CREATE_ORG_MODEL";
        CURRENT_PLAN_ID_KEY = "CURRENT_PLAN_ID";
        CURRENT_ORG_ID_KEY = "CURRENT_ORG_ID";
        CHANGE_DEVICE_PLAN_ACTION = "CHANGE_DEVICE_PLAN";
        SENSOR_ID_KEY = "SENSOR_ID";
        SENSOR_NAME_KEY = "SENSOR_NAME";
        SENSOR_UNIT_KEY = "SENSOR_UNIT";
        TWO = 2;
        THREE = 3;
        DATA_LOGS_ACTION = "DATA_LOGS";
        EXPORT_LOGS_ACTION = "EXPORT_LOGS";
        ORG_VIEW_LIST_PERMISSION = "organization:view_list";
        ORG_VIEW_DETAILS_PERMISSION = "organization:view_details";
        ORG_UPDATE_PERMISSION = "organization:update";
        DEVICE_ADD_PERMISSION = "device:add";
        DEVICE_VIEW_PERMISSION = "device:view";
        DEVICE_VIEW_DETAILS_PERMISSION = "device:view_details";
        DEVICE_UPDATE_PERMISSION = "device:update";
        DEVICE_ACTIONS_PERMISSION = "device:actions";
        DEVICE_PROFILE_ATTACH_PERMISSION = "device_profile:attach";
        DEVICE_DELETE_PERMISSION = "device:delete";
        DEVICE_REPROVISION_PERMISSION = "device:reprovision";
        DEVICE_CHANGE_PLAN_PERMISSION = "device:change_plan";
        USER_ORG_CHANGE_PLAN_PERMISSION = "user_organization:change_plan";
        UPDATE_ORG_ACTION = "UPDATE_ORG";
        LOGIN_RESPONSE_KEY = "SP_LOGIN_RESPONSE";
        // These key texts have no separators, unlike the SP_ keys, so a reader of the stored value
        // must use exactly this run of letters.
        DEVICE_NAME_EXPORT_LOG_KEY = "DEVICENAMEFOREXPORTLOG";
        DEVICE_ID_EXPORT_LOG_KEY = "DEVICEIDFOREXPORTLOG";
        // Lowercase with underscores, unlike the camel-case and uppercase keys elsewhere in this
        // block.
        MODEL_ID_KEY = "model_id";
        DEVICE_ID_PARAM = "device_id";
        APPLY_PLAN_ACTION = "apply_plan";
        // Device status codes of the portal's device count and device list replies.
        STATUS_ONLINE = 1;
        // Offline equals the default value of an int, so a status field that was never assigned
        // compares equal to it.
        STATUS_OFFLINE = 0;
        STATUS_IDLE = 2;
        // The reply field that carries the portal's result text of a device or user update.
        STATUS_DETAIL = "status_detail";
        APP_FLAVOR = "stridepocketportal";
        TEST_TEXT_KEY = "TEST_TEXT";
        PAYMENT_URL_KEY = "PAYMENT_URL";
        PERMISSION_FOR_UPDATE_KEY = "PERMISSION_FOR_UPDATE";
        PROFILE_TYPE_PARAM = "device";
    }

    static {
        // Second static block, run after the first. It assigns the fields declared first in the
        // class, and both blocks finish before a getter called from another class returns.
        DATE_FORMAT_FULL = "yyyy/MM/dd hh:mm:ss a";
        DATE_FORMAT_SHORT = "dd MMM yyyy hh:mm a";
        FCM_TOKEN_KEY = "FCM_TOKEN";
        CLOUD_PREFS_NAME = "shorelineiotcloud";
        PORTAL_PREFS_NAME = "stridepocketportal";
        IS_LOGGED_IN_KEY = "isLoggedIn";
        USERNAME_KEY = "username";
        ICAST_NAME_PREF_KEY = "SharedPref_IcastName";
        MESSAGE_KEY = "message";
        MESSAGE_EXTRA_KEY = "message";
        SharedPref_userEmailId = "useremail";
        PASSWORD_KEY = "password";
        LOGIN_EMAIL_KEY = "LoginEmail";
        FORGOT_PASSWORD_EMAIL_KEY = "ForgotPasswordEmail";
        FORGOT_PASSWORD_STATUS_KEY = "ForgotPasswordStatusMessage";
        REGISTER_USER_BYTES_KEY = "ByteArrayForRegisterUser";
        INTENT_FROM_KEY = "IntentFrom";

        DEVICE_FRAGMENT_TAG = "DEVICE FRAGMENT";
        USER_SETTING_FRAGMENT_TAG = "USER SETTING FRAGMENT";
        MONITOR_FRAGMENT_TAG = "MONITOR FRAGMENT";
        HELP_FRAGMENT_TAG = "HELP FRAGMENT";
        DEVICE_TOKEN_KEY = "deviceToken";
        DEVICE_ID_PREF_KEY = "deviceId";
        ORG_ID_PREF_KEY = "orgID";
        // A key distinct from orgID, which getOrgIdPrefKey returns, so both values can sit side by
        // side in one store.
        POLLING_ORG_ID_KEY = "polling_orgID";

        // Last assignment in the class; a new non-final field left unassigned in both blocks makes
        // its getter return null, or 0 for an int.
        BASE_URL_PROVISION_KEY = "BaseURLProvision";
    }
}
