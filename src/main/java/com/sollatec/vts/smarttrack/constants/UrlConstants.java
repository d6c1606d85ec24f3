package com.sollatec.vts.smarttrack.constants;

public class UrlConstants {

    public static final String SERVER_BASE_URL = "https://tracking-server.example/";

    // NOTE : Login
    public static final String LOGIN = "sspl.svc/login_n15";
    public static final String LOGIN_NEW = "sspl.svc/login_n15new";

    // VALIDATE OTP
    public static final String VALIDATE_OTP = "sspl.svc/otp";

    // FETCH DATA
    public static final String FETCH_DATA = "sspl.svc/vtsfdata";

    //FETCH DATA OBD
    public static final String FETCH_DATA_OBD = "sspl.svc/vtsfdataOBD";

    // ALL MAP
    public static final String ALL_MAP = "sspl.svc/vtsallmap";

    // distance chart
    public static final String DISTANCE_CHART = "sspl.svc/vtsdistancechart";

    // trip summary
    public static final String TRIP_SUMMARY = "sspl.svc/vtstripsum";

    // logout
    public static final String LOGOUT = "sspl.svc/vtslogout";

    //Forgot Password
    public static final String FORGOT_PASSWORD = "sspl.svc/forgotpassword";

    // All Trip
    public static final String ALL_TRIP = "sspl.svc/vtsalltrip";

    // Start Stop
    public static final String TRIP_START_STOP = "sspl.svc/vtstripss";

    // Harsh Brake
    public static final String HARSH_BRAKE = "sspl.svc/vtsharshbrake";

    // Speed Violation
    public static final String TRIP_SPEED_VIOLATION = "sspl.svc/vtstripsv";

    // StartStopMap
    public static final String START_STOP_MAP = "sspl.svc/vtsssmap";

    // HISTORY = Trip Histories
    public static final String HISTORY = "sspl.svc/vtshistory";

    // Violation chart
    public static final String VIOLATION_CHART = "sspl.svc/vtsviolationchart";

    // Health Check Chart
    public static final String HEALTH_CHECK_CHART = "sspl.svc/vtshealthcheckchart";

    // Register Complaint
    public static final String REGISTER_COMPLAINT = "sspl.svc/complaint";

    // Deactivate Profile
    public static final String DEACTIVATE_PROFILE = "sspl.svc/deactivateprofile";

    // Get Company Name
    public static final String GET_COMPANY_INFO = "sspl.svc/Company_Name/";

    // Terms & Conditions
    public static final String TERMS_CONDITIONS = "sspl.svc/TermsConditions";

    // User Profile
    public static final String USER_PROFILE = "sspl.svc/userprofile";
}
