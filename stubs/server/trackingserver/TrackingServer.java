/*
 * Stand-in for the remote tracking server (test scope): a small HTTP server on 127.0.0.1 that
 * answers the endpoints of intf/RestAPIInterface the app calls, computing each answer from the
 * request and the records of trackingserver/data.json (see Store and Reports).
 */
package trackingserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import trackingserver.Store.Profile;

/**
 * Start with {@link #start(int)} (port 0 = any free port, see {@link #getPort()}) or
 * {@code main} (port from the first argument, else the system property "server.port", else
 * 8089). State lives in memory per instance; {@link #reset()} reloads the data file.
 */
public final class TrackingServer {

    private static final String PREFIX = "sspl.svc/";
    /** Report dates as the app sends them, unpadded: "2019-3-5 9:7:00". */
    private static final String REQUEST_DATE = "yyyy-M-d H:m:s";

    private final HttpServer server;
    private final Map<String, String> lastSms = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private Store store;

    private TrackingServer(int port) throws IOException {
        store = new Store();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static TrackingServer start(int port) throws IOException {
        TrackingServer s = new TrackingServer(port);
        s.server.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("server.port", "8089"));
        TrackingServer s = start(port);
        System.out.println("Tracking server on " + s.getBaseUrl());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The base URL for the app's "smarttrack.baseUrl" setting. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** The last SMS text sent to a mobile number (e.g. "Your OTP is SS-123456."), or null. */
    public String getLastSms(String mobileNo) {
        return lastSms.get(mobileNo);
    }

    /**
     * Takes a new position record of a vehicle, timed now, as its tracking device would send it;
     * lat and lng NaN stand for a record without a position fix.
     */
    public synchronized void report(String vehicleNo, double lat, double lng, int speed, boolean motion, String location) {
        Store.Fix f = new Store.Fix();
        f.time = System.currentTimeMillis();
        f.lat = lat;
        f.lng = lng;
        f.speed = speed;
        f.motion = motion;
        f.location = location;
        store.fixes.get(vehicleNo).add(f);
    }

    /** Drops every change and reloads the data file, with times relative to now. */
    public synchronized void reset() throws IOException {
        store = new Store();
        lastSms.clear();
    }

    public void stop() {
        server.stop(0);
    }

    // ---- HTTP plumbing ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/logo/")) {
                sendLogo(ex, path.substring("/logo/".length()));
                return;
            }
            int at = path.indexOf(PREFIX);
            String call = at < 0 ? "" : path.substring(at + PREFIX.length());
            if (call.startsWith("Company_Name/") && ex.getRequestMethod().equals("GET")) {
                send(ex, 200, company(call.substring("Company_Name/".length()), ex.getRequestHeaders().getFirst("Host")));
                return;
            }
            if (!ex.getRequestMethod().equals("POST")) {
                send(ex, 404, null);
                return;
            }
            JsonElement parsed = new JsonParser().parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            if (!parsed.isJsonObject()) {
                send(ex, 400, null);
                return;
            }
            JsonElement reply = answer(call, parsed.getAsJsonObject());
            send(ex, reply == null ? 404 : 200, reply);
        } catch (RuntimeException | ParseException e) {
            // Malformed JSON, a missing key that a rule needs, or an unreadable date.
            send(ex, 400, null);
        }
    }

    /** The reply of a POST call, or null for an unknown call or vehicle (404). */
    private JsonElement answer(String call, JsonObject req) throws ParseException {
        String vehicleNo = Store.s(req, "vehicle_no");
        switch (call) {
            case "login_n15new":
                return login(req);
            case "vtslogout":
                return logout(req);
            case "TermsConditions":
                return terms(req);
            case "userprofile":
                return userProfile(req);
            case "otp":
                return validateOtp(req);
            case "forgotpassword":
                return forgotPassword(req);
            case "deactivateprofile":
                return deactivate(req);
            case "complaint":
                return complaint(req);
            case "vtsallmap":
                return Reports.allMap(store, Store.s(req, "username"));
            case "vtsfdata":
                return Reports.details(store, vehicleNo, false);
            case "vtsfdataOBD":
                return Reports.details(store, vehicleNo, true);
            case "vtshistory":
                return Reports.history(store, vehicleNo);
            case "vtsharshbrake":
                return Reports.harshBrake(store, vehicleNo, date(req, "fdate"), date(req, "todate"));
            case "vtstripsv":
                return Reports.speedViolation(store, vehicleNo, date(req, "fdate"), date(req, "todate"),
                        Integer.parseInt(Store.s(req, "speed")));
            case "vtstripss":
                return Reports.startStop(store, vehicleNo, date(req, "fdate"), date(req, "todate"));
            case "vtstripsum":
                return Reports.tripSummary(store, vehicleNo, date(req, "fdate"), date(req, "todate"));
            case "vtsalltrip":
                return Reports.allTrip(store, Store.s(req, "username"), date(req, "fdate"), date(req, "todate"));
            case "vtsdistancechart":
            case "vtsviolationchart":
                // fdate is "yyyy-MM-dd 00:00:00.000"; only its day counts.
                long fdate = new SimpleDateFormat("yyyy-M-d", Locale.US).parse(Store.s(req, "fdate")).getTime();
                return Reports.chart(store, Store.s(req, "username"), fdate, Store.s(req, "period"),
                        call.equals("vtsviolationchart"));
            default:
                return null;
        }
    }

    private static long date(JsonObject req, String name) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(REQUEST_DATE, Locale.US);
        format.setLenient(false);
        return format.parse(Store.s(req, name)).getTime();
    }

    private static void send(HttpExchange ex, int code, JsonElement body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void sendLogo(HttpExchange ex, String file) throws IOException {
        InputStream in = file.contains("/") ? null
                : TrackingServer.class.getClassLoader().getResourceAsStream("trackingserver/logo/" + file);
        if (in == null) {
            send(ex, 404, null);
            return;
        }
        byte[] bytes;
        try (InputStream i = in) {
            bytes = readAll(i);
        }
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static JsonObject base(String status, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("description", description);
        return o;
    }

    // ---- account endpoints ----

    /** Company_Name/{Id}: the company, its logo served by this server; unknown id: empty values. */
    private JsonObject company(String id, String host) {
        JsonObject c = store.companies.get(id);
        JsonObject o = new JsonObject();
        o.addProperty("name", c == null ? "" : Store.s(c, "name"));
        o.addProperty("ipaddress", c == null ? "" : Store.s(c, "ipaddress"));
        o.addProperty("aport", c == null ? "" : Store.s(c, "aport"));
        o.addProperty("iport", c == null ? "" : Store.s(c, "iport"));
        String logo = c == null ? "" : Store.s(c, "logo");
        o.addProperty("logo", logo.isEmpty() || host == null ? "" : "http://" + host + "/logo/" + logo);
        return o;
    }

    /**
     * login_n15new: checks company, user and password; returns the user's vehicles (and a super
     * admin's clients). Without an active profile for this user on this device: code 108.
     */
    private JsonObject login(JsonObject req) {
        String username = Store.s(req, "username"), did = Store.s(req, "did");
        String compId = Store.s(req, "comp_id");
        JsonObject user = store.user(username);
        JsonObject o;
        if (compId == null || !store.companies.containsKey(compId)) {
            o = base("0", "Company ID does not match");
            o.addProperty("code", "107");
        } else if (user == null || !compId.equals(Store.s(user, "comp_id"))
                || !Store.s(user, "password").equals(Store.s(req, "pass"))) {
            o = base("0", "Invalid username or password");
            o.addProperty("code", "101");
        } else {
            Profile profile = store.profiles.get(Store.key(username, did));
            boolean hasProfile = profile != null && profile.active;
            o = base(hasProfile ? "1" : "0", hasProfile ? "Login successful" : "Please create your profile");
            o.addProperty("code", hasProfile ? "0" : "108");
            o.addProperty("user_id", Store.s(user, "user_id"));
            o.addProperty("sub_user_id", Store.s(user, "sub_user_id"));
            o.addProperty("user_type", Store.s(user, "user_type"));
            o.addProperty("service_charge", Store.s(store.companies.get(compId), "service_charge"));
            o.add("client", clients(user));
            store.sessions.put(Store.key(username, did), String.valueOf(Store.s(req, "sender_to_key")));
        }
        o.add("vehicles", vehicleList(user == null || !o.has("user_type") ? null : user));
        return o;
    }

    private JsonArray vehicleList(JsonObject user) {
        JsonArray out = new JsonArray();
        for (String no : Store.strings(user, "vehicle_nos")) {
            JsonObject v = store.vehicles.get(no);
            Store.Fix f = store.latest(no);
            JsonObject o = new JsonObject();
            o.addProperty("vehicle_no", no);
            o.addProperty("vehicle_type", Store.s(v, "vehicle_type"));
            o.addProperty("motion", f != null && f.motion ? "True" : "False");
            o.addProperty("cdt", f == null ? "" : Reports.date(f.time));
            o.addProperty("speed", f == null ? "0" : String.valueOf(f.speed));
            o.addProperty("DeviceType", Store.s(v, "DeviceType"));
            out.add(o);
        }
        return out;
    }

    private JsonArray clients(JsonObject user) {
        JsonArray out = new JsonArray();
        for (String name : Store.strings(user, "clients")) {
            JsonObject c = store.user(name);
            JsonObject o = new JsonObject();
            o.addProperty("client_name", Store.s(store.companies.get(Store.s(c, "comp_id")), "name"));
            o.addProperty("comp_id", Store.s(c, "comp_id"));
            o.addProperty("user_id", Store.s(c, "user_id"));
            o.addProperty("user_name", name);
            o.addProperty("user_pass", Store.s(c, "password"));
            o.addProperty("user_type", Store.s(c, "user_type"));
            out.add(o);
        }
        return out;
    }

    /** vtslogout: ends the device's session. */
    private JsonObject logout(JsonObject req) {
        boolean ended = store.sessions.remove(Store.key(Store.s(req, "username"), Store.s(req, "did"))) != null;
        return ended ? base("1", "Logged out") : base("0", "No session for this device");
    }

    /** TermsConditions: the terms of the user's company; unknown user: empty text. */
    private JsonObject terms(JsonObject req) {
        JsonObject user = store.user(Store.s(req, "username"));
        JsonObject o = new JsonObject();
        o.addProperty("terms_conditions",
                user == null ? "" : Store.s(store.companies.get(Store.s(user, "comp_id")), "terms_conditions"));
        return o;
    }

    /**
     * userprofile: stores the device's profile. A mobile number the user has verified before
     * makes it active at once ("Ok"); otherwise an OTP is sent by SMS and the profile waits.
     */
    private JsonObject userProfile(JsonObject req) {
        String username = Store.s(req, "username");
        String name = Store.s(req, "profile_name"), mobile = Store.s(req, "mobile_no");
        if (store.user(username) == null) {
            return base("0", "Unknown user");
        }
        if (name == null || name.trim().isEmpty() || mobile == null || !mobile.matches("\\d{10,}")) {
            return base("0", "Please enter a profile name and a valid mobile number");
        }
        Profile p = new Profile();
        p.profileName = name;
        p.mobileNo = mobile;
        p.emailId = Store.s(req, "email_id");
        p.terms = Store.s(req, "terms_conditions");
        p.fcmKey = Store.s(req, "sender_to_key");
        store.profiles.put(Store.key(username, Store.s(req, "did")), p);
        if (store.verifiedMobiles.get(username).contains(mobile)) {
            p.active = true;
            return base("1", "Ok");
        }
        p.pendingOtp = String.format(Locale.US, "%06d", random.nextInt(1_000_000));
        sendSms(mobile, "Your OTP is SS-" + p.pendingOtp + ".");
        return base("1", "OTP sent to " + mobile);
    }

    /** otp: the pending OTP of the device's profile activates it and verifies its mobile. */
    private JsonObject validateOtp(JsonObject req) {
        String username = Store.s(req, "username");
        Profile p = store.profiles.get(Store.key(username, Store.s(req, "did")));
        if (p == null || p.pendingOtp == null || !p.pendingOtp.equals(Store.s(req, "otp"))) {
            return base("0", "Invalid OTP");
        }
        p.pendingOtp = null;
        p.active = true;
        store.verifiedMobiles.get(username).add(p.mobileNo);
        return base("1", "Ok");
    }

    /**
     * forgotpassword: sends the password by SMS to the mobile of the device's profile, else to a
     * mobile number the user has verified.
     */
    private JsonObject forgotPassword(JsonObject req) {
        String username = Store.s(req, "username");
        JsonObject user = store.user(username);
        if (user == null) {
            return base("0", "Unknown user " + username);
        }
        Profile p = store.profiles.get(Store.key(username, Store.s(req, "did")));
        Set<String> verified = store.verifiedMobiles.get(username);
        String mobile = p != null && p.active ? p.mobileNo : verified.isEmpty() ? null : verified.iterator().next();
        if (mobile == null) {
            return base("0", "No registered mobile number for " + username);
        }
        sendSms(mobile, "Your password is " + Store.s(user, "password") + ".");
        return base("1", "Password sent to registered mobile");
    }

    /** deactivateprofile: removes the device's profile, so the next login answers code 108. */
    private JsonObject deactivate(JsonObject req) {
        Profile p = store.profiles.remove(Store.key(Store.s(req, "username"), Store.s(req, "did")));
        return p == null ? base("0", "No profile for this device") : base("1", "Profile deactivated");
    }

    /** complaint: registers a complaint for a vehicle the user sees. */
    private JsonObject complaint(JsonObject req) {
        String username = Store.s(req, "username"), vehicleNo = Store.s(req, "vehicle_no");
        JsonObject user = store.user(username);
        JsonObject o = new JsonObject();
        if (user == null || !store.vehicleNosOf(user).contains(vehicleNo)) {
            o.addProperty("text", "Vehicle " + vehicleNo + " is not registered to " + username + ".");
            return o;
        }
        String id = String.valueOf(1001 + store.complaints.size());
        JsonObject c = new JsonObject();
        c.addProperty("complaint_id", id);
        c.addProperty("username", username);
        c.addProperty("did", Store.s(req, "did"));
        c.addProperty("vehicle_no", vehicleNo);
        c.addProperty("profile_name", Store.s(req, "profile_name"));
        c.addProperty("created_at", Reports.date(System.currentTimeMillis()));
        store.complaints.add(c);
        String charge = Store.s(store.companies.get(Store.s(user, "comp_id")), "service_charge");
        o.addProperty("complaint_id", id);
        o.addProperty("text", "Complaint " + id + " registered for " + vehicleNo + ". Service charges " + charge + " apply.");
        return o;
    }

    private void sendSms(String mobile, String text) {
        lastSms.put(mobile, text);
        System.out.println("SMS to " + mobile + ": " + text);
    }
}
