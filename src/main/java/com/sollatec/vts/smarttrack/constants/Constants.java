/*
 * Holds the app's fixed values as static fields and small nested holder classes: time spans, input
 * length limits, display defaults, preference file names and their keys, numeric codes for device,
 * user, chart period, notification, report and result types, Android request codes and permission
 * names. Several holders pair a string with an index for the same item, such as DeviceType and
 * ChartPeriod. Fields marked static final with constant initializers are compile-time constants,
 * inlined where they are read. Fields in ResponseStatus, REQUEST_TYPE and ERROR_CODE, and the two
 * permission arrays, are not final, so they are read at runtime and can be reassigned.
 */
package com.sollatec.vts.smarttrack.constants;

public class Constants {

    /**
     * Milliseconds: 2 * 60 * 1000 = 120000, computed in int and widened to long.
     */
    public static final long MAX_SESSION_TIME = 2 * 60 * 1000; // 2 minute
    public static final long BACK_PRESS_DELAY = 2 * 1000; // 2 sec
    public static final long SPLASH_DELAY = 2 * 1000; // 2 sec
    public static final int OTP_MIN_LENGTH = 6;
    public static final int MIN_PHONE_LENGTH = 10;
    public static final String OTP_SMS_PREFIX = "Your OTP is SS-";
    public static final int NOTIFICATION_CHANNEL_ID = 10101;
    /**
     * Unlike its neighbours this is in seconds, not milliseconds: 30 * 24 * 60 * 60 = 2,592,000,
     * which fits in an int.
     */
    public static final int NOTIFICATION_EXPIRY_TIME_SEC = 30 * 24 * 60 * 60; // 30 days
    /**
     * Milliseconds, typed int while the other millisecond spans here are long.
     */
    public static final int DEFAULT_DATA_LOAD_TIME = 30 * 1000; // 30 sec
    public static final int MIN_REFRESH_PLAYING_DURATION = 1000; // 1 sec
    public static final long DEFAULT_REFRESH_INTERVAL = 20 * 1000; // 20 sec
    /**
     * The 24L makes the whole product long arithmetic: 24 * 60 * 60 * 1000 = 86,400,000 ms.
     */
    public static final long DEFAULT_TIME_DIFFERENCE_FOR_COMPLAINT = 24L * 60 * 60 * 1000; // 1 day
    public static final String DEFAULT_COUNTRY_CODE = "IN";
    public static final String DEFAULT_CITY = "Mumbai";
    public static final String DEFAULT_COUNTRY = "India";
    public static final String DEFAULT_SERVICE_CHARGES = "Rs. 500 + GST";
    public static final int DEFAULT_MAP_PADDING = 200;
    public static final int DEFAULT_ZOOM_LEVEL = 13;
    public static final String DATA = "data";
    public static final String MESSAGE = "message";

    public static final boolean SHOW_BAD_REQUEST = false;

    // NOTE : Response status
    public static class ResponseStatus {
        /**
         * These are not final, so each read sees the current value rather than an inlined copy.
         */
        public static String OK = "Ok";
        public static int SUCCESS = 1;
        public static int FAIL = 0;
    }

    // NOTE : Network request
    public static class REQUEST_TYPE {
        /**
         * GET has no initializer and takes Java's default of 0, which keeps it distinct from POST
         * at 1.
         */
        public static int GET;
        public static int POST = 1;
    }

    // NOTE : Application prefs
    public static final String APP_PREFS = "app_prefs";
    /**
     * Key names for entries in the APP_PREFS file; DEVICE_ID has the same text as JsonTags.DID.
     */
    public static final String JSON_DATA = "json_data";
    public static final String FCM_TOKEN = "FCM_TOKEN";
    public static final String DEVICE_ID = "did";
    public static final String PLATFORM_VALUE = "1";
    public static final String NOTIFICATION_LOCAL_ID = "notification_id";
    public static final String NOTIFY_ID = "notify_id";

    // NOTE : User prefs
    public static final String USER_PREFS = "user_prefs";
    /**
     * Key names for entries in the USER_PREFS file; several match JsonTags values exactly, such as
     * mobile_no, user_id, sub_user_id, email_id, user_type, profile_name and terms_conditions.
     */
    public static final String MOBILE_NO = "mobile_no";
    public static final String PASSWORD = "password";
    public static final String AUTO_LOGIN = "auto_login";
    public static final String PROFILE_NAME = "profile_name";
    public static final String USER_NAME = "user_name";
    public static final String USER_ID = "user_id";
    public static final String SUB_USER_ID = "sub_user_id";
    public static final String EMAIL_ID = "email_id";
    public static final String USER_TYPE = "user_type";
    public static final String SERVICE_CHARGES = "SERVICE_CHARGES";
    public static final String LAST_LOGIN_TIME = "LAST_LOGIN_TIME";
    public static final String TERMS_CONDITIONS = "terms_conditions";

    // NOTE : Device Type
    public class DeviceType {
        /**
         * DeviceType is an inner, non-static class, but its static final constants are read
         * through the class name, so no Constants instance is needed.
         */
        public static final String GPS = "GPS";
        public static final String OBD = "OBD";
        public static final String COBD = "COBD";
        public static final String TOBDC = "TOBDC";
        public static final String TOBDL = "TOBDL";

        /**
         * Each index pairs with the string above in the same order, from GPS = 0 through TOBDL =
         * 4.
         */
        public static final int GPS_I = 0;
        public static final int OBD_I = 1;
        public static final int COBD_I = 2;
        public static final int TOBDC_I = 3;
        public static final int TOBDL_I = 4;
    }

    public class UserType {
        public static final String SUPER_ADMIN = "spadmin";
        public static final String CLIENT_ADMIN = "cladmin";
        public static final String SUB_USER = "subuser";
    }

    // NOTE : Distance chart period
    public class ChartPeriod {
        public static final String DAY = "day";
        public static final String WEEK = "week";
        public static final String MONTH = "month";

        /**
         * These indexes pair with DAY, WEEK and MONTH above, numbered 0 to 2 in that order.
         */
        public static final int DAY_VALUE = 0;
        public static final int WEEK_VALUE = 1;
        public static final int MONTH_VALUE = 2;
    }

    public static class ERROR_CODE {
        /**
         * Not final, like ResponseStatus, so the values are read at runtime.
         */
        public static int COMPANY_ID_NOT_MATCH = 107;
        public static int CREATE_PROFILE = 108;
    }

    // Notifications
    public static final String TYPE = "type";

    public class NotificationType {
        /**
         * Numbered 1 to 10; JsonTags has a FCM_ string constant with the same name for each of
         * these ten.
         */
        public static final int FCM_PANIC = 1;
        public static final int FCM_AC = 2;
        public static final int FCM_SPEED = 3;
        public static final int FCM_DOOR = 4;
        public static final int FCM_IMM = 5;
        public static final int FCM_IDLE = 6;
        public static final int FCM_POWER = 7;
        public static final int FCM_MOTION = 8;
        public static final int FCM_GEOFENCE = 9;
        public static final int FCM_SSPL = 10;
    }

    public class NotificationSubTypes {
        public static final String MOTION_IGNITION_OFF = "Ignition OFF";
        public static final String MOTION_IGNITION_ON = "Ignition ON";
    }

    public class NotificationPeriod {
        /**
         * Ordered from the shortest window, LAST_HOUR = 1, to ALL = 8, so a larger number means a
         * wider span.
         */
        public static final int LAST_HOUR = 1;
        public static final int LAST_3_HOURS = 2;
        public static final int LAST_6_HOURS = 3;
        public static final int LAST_12_HOURS = 4;
        public static final int TODAY = 5;
        public static final int THIS_WEEK = 6;
        public static final int THIS_MONTH = 7;
        public static final int ALL = 8;
    }

    public static final int REQUEST_CODE_NOTIFICATION = 99;

    public class MapReportRequestType {
        /**
         * Numbered 1 to 4; START_STOP is 3.
         */
        public static final int VEHICLE_DETAILS = 1;
        public static final int RASH_DRIVING = 2;
        public static final int START_STOP = 3;
        public static final int SPEED_VIOLATION = 4;
    }

    /**
     * Together with the request codes below and REQUEST_CODE_NOTIFICATION = 99, every request code
     * in this class has a different value: 99, 9000 and 100 to 104.
     */
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    public static final int REQUEST_PERMISSION_LOCATION = 100;
    public static final int REQUEST_ENABLE_MAP_LOCATION = 101;
    public static final int REQUEST_POINT_MARKER_TO_CURRENT_LOCATION = 102;
    public static final int REQUEST_GET_LOCATION = 103;
    public static final int REQUEST_SMS_READ = 104;
    /**
     * Android manifest permission names. The arrays and their elements can be changed, because
     * neither the field nor the array is final.
     */
    public static String[] PERMISSIONS_LOCATION = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
    public static String[] PERMISSIONS_SMS = {"android.permission.READ_SMS", "android.permission.RECEIVE_SMS"};

    // Reports Intervals
    public class ReportInterval {
        /**
         * 7L * 24 * 60 * 60 * 1000 = 604,800,000 ms; the L keeps the product in long arithmetic.
         */
        public static final long START_STOP_INTERVAL = 7L * 24 * 60 * 60 * 1000; // 7 days
        public static final long RASH_DRIVING_INTERVAL = 7L * 24 * 60 * 60 * 1000; // 7 days
        public static final long SPEED_VIOLATION_INTERVAL = 7L * 24 * 60 * 60 * 1000; // 7 days
    }

    public class ResultType {
        /**
         * These are capitalized text values, so a case-sensitive equals against "true" or "yes"
         * would not match them.
         */
        public static final String TRUE = "True";
        public static final String FALSE = "False";

        public static final String YES = "Yes";
        public static final String NO = "No";
    }
}
