/*
 * Names the keys of JSON request and response objects as string constants, grouped by the kind of
 * payload: common request fields, vehicle data, notifications, map points, speed violations, harsh
 * driving, trip histories and complaints. Keys are matched exactly, so case and underscores
 * matter; for example DATA "data" and DATA_CAP "Data" are different keys. Some constants share a
 * value under two names: START_LOCATION and TRIP_START_LOCATION are both "slocation",
 * STOP_LOCATION and END_LOCATION are both "elocation", and FCM_POWER and POWER are both "power".
 */
package com.sollatec.vts.smarttrack.constants;

public class JsonTags {

    // Common
    public static final String USER_ID = "user_id";
    public static final String SUB_USER_ID = "sub_user_id";
    public static final String NAME = "name";
    public static final String PASS = "pass";
    public static final String DNAME = "dname";
    /**
     * Same text as Constants.DEVICE_ID.
     */
    public static final String DID = "did";
    /**
     * USERNAME "username" and USER_NAME "user_name" differ by an underscore, so they name
     * different keys.
     */
    public static final String USERNAME = "username";
    public static final String USER_NAME = "user_name";
    public static final String USER_PASS = "user_pass";
    public static final String MOBILE_NO = "mobile_no";
    public static final String EMAIL_ID = "email_id";
    public static final String OTP = "otp";
    public static final String DATA = "data";
    public static final String DATA_CAP = "Data";
    public static final String CODE = "code";
    public static final String USER_TYPE = "user_type";
    /**
     * Written in camel case, unlike the snake_case keys around it.
     */
    public static final String DEVICE_TYPE = "DeviceType";
    public static final String NOTI_TYPE = "noti_type";
    public static final String NOTI_ID = "noti_id";
    public static final String NOTI_DATE_TIME = "noti_date_time";
    public static final String IP_ADDRESS = "ipaddress";
    public static final String PLATFORM = "platform";
    public static final String PERIOD = "period";
    public static final String SENDER_TO_KEY = "sender_to_key";
    public static final String DATE_FROM = "date_from";
    public static final String DATE_TO = "date_to";
    public static final String CLIENT = "client";
    public static final String CLIENT_NAME = "client_name";
    public static final String DESCRIPTION = "description";
    public static final String COMP_ID = "comp_id";
    public static final String COMPLAINT_ID = "complaint_id";
    public static final String TERMS_CONDITIONS = "terms_conditions";
    public static final String PROFILE_NAME = "profile_name";

    // Data
    public static final String SERVICE_CHARGE = "service_charge";
    public static final String LOGO = "logo";
    public static final String VEHICLES = "vehicles";
    public static final String STATUS = "status";
    /**
     * The speed keys have no underscore, while idle_time and running_time do.
     */
    public static final String MAX_SPEED = "maxspeed";
    public static final String AVG_SPEED = "avgspeed";
    public static final String IDLE_TIME = "idle_time";
    public static final String RUNNING_TIME = "running_time";
    public static final String DISTANCE = "distance";
    /**
     * The constant names reverse the word order of their values, as in DISTANCE_TRAVELLED to
     * "travelled_distance".
     */
    public static final String DISTANCE_TRAVELLED = "travelled_distance";
    public static final String TIME_TRAVELLED = "travelled_time";
    public static final String TOTAL_DISTANCE = "total_distance";
    public static final String CDT = "cdt";
    public static final String DMOB = "dmob";
    public static final String DMOB1 = "dmob1";
    /**
     * LAT/LNG ("lat", "lng") and LATITUDE/LONGITUDE below are separate keys, not aliases.
     */
    public static final String LAT = "lat";
    public static final String LNG = "lng";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String VEHICLE_TYPE = "vehicle_type";
    public static final String VEHICLE_NO = "vehicle_no";
    public static final String SPEED = "speed";
    public static final String PANIC = "panic";
    public static final String AC = "ac";
    public static final String POWER = "power";
    public static final String DOOR = "door";
    /**
     * Each key ending in 1, from dname1 to location1, has an unsuffixed twin with the same stem:
     * DNAME, SPEED, PANIC, AC, POWER, DOOR, MOTION, DISTANCE, VEHICLE_TYPE, VEHICLE_NO and
     * LOCATION.
     */
    public static final String DNAME1 = "dname1";
    public static final String MOTION = "motion";
    public static final String SPEED1 = "speed1";
    public static final String PANIC1 = "panic1";
    public static final String AC1 = "ac1";
    public static final String POWER1 = "power1";
    public static final String DOOR1 = "door1";
    public static final String MOTION1 = "motion1";
    public static final String DISTANCE1 = "distance1";
    public static final String VEHICLE_TYPE1 = "vehicle_type1";
    public static final String VEHICLE_NO1 = "vehicle_no1";
    public static final String LOCATION1 = "location1";
    /**
     * "fdate" and "todate" are spelled differently from DATE_FROM "date_from" and DATE_TO
     * "date_to", so each pair addresses its own keys.
     */
    public static final String F_DATE = "fdate";
    public static final String TO_DATE = "todate";
    public static final String DATA_CHART = "data_chart";
    /**
     * "datetime" has no underscore; DATE_TIME further down is "date_time".
     */
    public static final String DATETIME = "datetime";
    public static final String ODOM = "odom";
    public static final String OBD_AC = "obdac";
    public static final String I_PORT = "iport";
    public static final String A_PORT = "aport";
    /**
     * Case matters for these keys: "Cool" and "DSEAT".
     */
    public static final String COOL = "Cool";
    public static final String D_SEAT = "DSEAT";
    public static final String STOP = "stop";
    public static final String ACCELERATION = "acceleration";
    public static final String BRAKE = "brake";

    // Notifications
    public static final String FCM_PANIC = "Panic";
    /**
     * These strings pair by name with the ints in Constants.NotificationType. All but FCM_POWER
     * start with a capital letter; its value "power" is the same as POWER.
     */
    public static final String FCM_AC = "AC";
    public static final String FCM_POWER = "power";
    public static final String FCM_DOOR = "Door";
    public static final String FCM_SPEED = "Speed";
    public static final String FCM_IDLE = "Idle";
    public static final String FCM_IMM = "Imm";
    public static final String FCM_MOTION = "Motion";
    public static final String FCM_GEOFENCE = "GeoFence";
    public static final String FCM_SSPL = "SSPL";

    /**
     * These keys are capitalized, with MIL in upper case.
     */
    public static final String FUEL = "Fuel";
    public static final String RANGE = "Range";
    public static final String MIL = "MIL";
    public static final String MILEAGE = "Mileage";
    public static final String TRIP = "Trip";
    public static final String SPEED_VIOLATION = "speed_violation";
    public static final String START_STOP = "start_stop";
    public static final String HARSH_DRIVING = "harsh_driving";
    public static final String TEXT = "text";
    public static final String TITLE = "title";

    // Map
    public static final String START_LOCATION = "slocation";
    public static final String LOCATION = "location";
    /**
     * START_ON "son" pairs with END_ON "eon" in the trip-history group.
     */
    public static final String STOP_LOCATION = "elocation";
    public static final String START_ON = "son";
    public static final String STOP_NO = "stop_no";

    // Speed Voilations
    public static final String SPEED_FROM = "speed_from";
    /**
     * SPEED_FROM and SPEED_TO bound a violation's speed range.
     */
    public static final String SPEED_TO = "speed_to";
    public static final String DATE_TIME = "date_time";

    // Harsh Driving
    public static final String VIOLATION = "violation";

    // Trip Histories
    public static final String STOPPAGE = "stopage";
    /**
     * Trip start and stop coordinates use full words, unlike the map keys "lat" and "lng".
     */
    public static final String START_LATITUDE = "start_latitude";
    public static final String START_LONGITUDE = "start_longitude";
    public static final String STOP_LATITUDE = "stop_latitude";
    public static final String STOP_LONGITUDE = "stop_longitude";
    public static final String TRIP_START_LOCATION = "slocation";
    public static final String END_LOCATION = "elocation";
    public static final String END_ON = "eon";
    /**
     * The key text here is "s_no", while STOP_NO earlier is "stop_no".
     */
    public static final String S_NO = "s_no";
    /**
     * "stopat" is one word and STARTED_AT is just "start"; since matching is exact, these values
     * must be used as written.
     */
    public static final String STOPPED_AT = "stopat";
    public static final String STARTED_AT = "start";
    /**
     * "stopped_for" keeps its underscore, unlike "stopat".
     */
    public static final String STOPPED_FOR = "stopped_for";

    // Complaint Register
    public static final String TOTAL_CASES = "total_cases";
}
