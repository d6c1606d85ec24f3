/*
 * Stand-in for the remote tracking server's database (test scope): the records of the tracking
 * server replacement, kept in memory and loaded from trackingserver/data.json on the class path.
 */
package trackingserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Companies, users, vehicles, their position records and events, and the state the calls change. */
final class Store {

    static final String DATA = "trackingserver/data.json";
    static final long MINUTE = 60_000L;

    /** One position record of a vehicle. */
    static final class Fix {
        long time;
        double lat, lng;
        int speed;
        boolean motion, panic, power = true, ac, door;
        String location;
    }

    /** A harsh brake or harsh acceleration; its place is the vehicle's record nearest in time. */
    static final class Harsh {
        String vehicleNo, kind, speedFrom, speedTo;
        long from, to;
        Fix at;
    }

    /** A profile registered by a user on one device (key: username + did). */
    static final class Profile {
        String profileName, mobileNo, emailId, fcmKey, terms, pendingOtp;
        boolean active;
    }

    final long now = System.currentTimeMillis();
    final Map<String, JsonObject> companies = new LinkedHashMap<>();
    final List<JsonObject> users = new ArrayList<>();
    final Map<String, JsonObject> vehicles = new LinkedHashMap<>();
    final Map<String, List<Fix>> fixes = new HashMap<>();
    final List<Harsh> harsh = new ArrayList<>();
    final Map<String, Profile> profiles = new HashMap<>();
    final Map<String, Set<String>> verifiedMobiles = new HashMap<>();
    /** Logged-in devices (username + did) and the push token each one sent. */
    final Map<String, String> sessions = new HashMap<>();
    final List<JsonObject> complaints = new ArrayList<>();

    Store() throws IOException {
        JsonObject data;
        try (InputStream in = Store.class.getClassLoader().getResourceAsStream(DATA)) {
            if (in == null) {
                throw new IOException("class-path resource " + DATA + " not found");
            }
            data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (JsonElement e : data.getAsJsonArray("companies")) {
            companies.put(s(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            users.add(user);
            Set<String> mobiles = new HashSet<>();
            for (String m : strings(user, "verified_mobiles")) {
                mobiles.add(m);
            }
            verifiedMobiles.put(s(user, "username"), mobiles);
        }
        for (JsonElement e : data.getAsJsonArray("profiles")) {
            JsonObject p = e.getAsJsonObject();
            Profile profile = new Profile();
            profile.profileName = s(p, "profile_name");
            profile.mobileNo = s(p, "mobile_no");
            profile.emailId = s(p, "email_id");
            profile.active = true;
            profiles.put(key(s(p, "username"), s(p, "did")), profile);
            verifiedMobiles.get(s(p, "username")).add(profile.mobileNo);
        }
        for (JsonElement e : data.getAsJsonArray("vehicles")) {
            JsonObject v = e.getAsJsonObject();
            vehicles.put(s(v, "vehicle_no"), v);
            fixes.put(s(v, "vehicle_no"), track(v));
        }
        for (JsonElement e : data.getAsJsonArray("harsh_events")) {
            JsonObject h = e.getAsJsonObject();
            Harsh event = new Harsh();
            event.vehicleNo = s(h, "vehicle_no");
            event.kind = s(h, "kind");
            event.from = now - h.get("minutes_ago").getAsLong() * MINUTE;
            event.to = event.from + h.get("seconds").getAsLong() * 1000L;
            event.speedFrom = s(h, "speed_from");
            event.speedTo = s(h, "speed_to");
            event.at = nearest(fixes.get(event.vehicleNo), event.from);
            harsh.add(event);
        }
        harsh.sort(Comparator.comparingLong(h -> h.from));
    }

    // ---- look-ups ----

    static String key(String username, String did) {
        return username + "|" + (did == null ? "" : did);
    }

    JsonObject user(String username) {
        for (JsonObject u : users) {
            if (s(u, "username").equals(username)) {
                return u;
            }
        }
        return null;
    }

    /** The vehicles a user sees: their own, and for a super admin also those of their clients. */
    List<String> vehicleNosOf(JsonObject user) {
        List<String> nos = new ArrayList<>(strings(user, "vehicle_nos"));
        for (String client : strings(user, "clients")) {
            nos.addAll(strings(user(client), "vehicle_nos"));
        }
        return nos;
    }

    Fix latest(String vehicleNo) {
        List<Fix> list = fixes.get(vehicleNo);
        return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** The vehicle's records with from <= time <= to, in time order. */
    List<Fix> fixesBetween(String vehicleNo, long from, long to) {
        List<Fix> out = new ArrayList<>();
        List<Fix> list = fixes.get(vehicleNo);
        if (list != null) {
            for (Fix f : list) {
                if (f.time >= from && f.time <= to) {
                    out.add(f);
                }
            }
        }
        return out;
    }

    static String s(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static List<String> strings(JsonObject o, String name) {
        List<String> out = new ArrayList<>();
        if (o != null && o.has(name)) {
            for (JsonElement e : o.getAsJsonArray(name)) {
                out.add(e.getAsString());
            }
        }
        return out;
    }

    // ---- position records, generated along the route ----

    /**
     * Builds a vehicle's records: each trip repeats on each of the last "days" days, one record a
     * minute while moving (alternate trips run the route backwards), a stop record when it ends
     * and a parked record every hour until the next trip. A silent vehicle keeps nothing newer
     * than its "silent_minutes".
     */
    private List<Fix> track(JsonObject v) {
        JsonArray route = v.getAsJsonArray("route");
        boolean ac = v.get("ac").getAsBoolean();
        List<long[]> trips = new ArrayList<>();
        for (int day = v.get("days").getAsInt() - 1; day >= 0; day--) {
            for (JsonElement t : v.getAsJsonArray("trips")) {
                long start = now - (day * 1440L + t.getAsJsonObject().get("minutes_ago").getAsLong()) * MINUTE;
                trips.add(new long[]{start, start + t.getAsJsonObject().get("duration").getAsLong() * MINUTE});
            }
        }
        trips.sort(Comparator.comparingLong(t -> t[0]));
        double routeKm = 0;
        for (int i = 1; i < route.size(); i++) {
            routeKm += km(point(route, i - 1), point(route, i));
        }
        List<Fix> out = new ArrayList<>();
        for (int i = 0; i < trips.size(); i++) {
            long start = trips.get(i)[0], end = trips.get(i)[1];
            boolean reverse = i % 2 == 1;
            double averageKmph = routeKm * 60 * MINUTE / (end - start);
            int k = 0;
            for (long t = start; t < end && t <= now; t += MINUTE, k++) {
                Fix f = at(route, reverse, (double) (t - start) / (end - start), t);
                f.motion = true;
                f.speed = (int) Math.max(5, Math.round(averageKmph * (1 + 0.6 * Math.sin(0.9 * k + i))));
                f.ac = ac;
                out.add(f);
            }
            if (end > now) {
                break;
            }
            Fix stop = at(route, reverse, 1, end);
            stop.door = true;
            out.add(stop);
            long next = i + 1 < trips.size() ? trips.get(i + 1)[0] : now + 1;
            for (long t = end + 60 * MINUTE; t < next; t += 60 * MINUTE) {
                out.add(at(route, reverse, 1, t));
            }
        }
        if (v.has("silent_minutes")) {
            long silentSince = now - v.get("silent_minutes").getAsLong() * MINUTE;
            out.removeIf(f -> f.time > silentSince);
        }
        for (String minutes : strings(v, "panic_minutes_ago")) {
            nearest(out, now - Long.parseLong(minutes) * MINUTE).panic = true;
        }
        for (String minutes : strings(v, "power_cut_minutes_ago")) {
            nearest(out, now - Long.parseLong(minutes) * MINUTE).power = false;
        }
        return out;
    }

    /** A parked record at the point a fraction of the way along the route. */
    private static Fix at(JsonArray route, boolean reverse, double fraction, long time) {
        List<double[]> pts = new ArrayList<>();
        for (int i = 0; i < route.size(); i++) {
            pts.add(point(route, reverse ? route.size() - 1 - i : i));
        }
        double total = 0;
        for (int i = 1; i < pts.size(); i++) {
            total += km(pts.get(i - 1), pts.get(i));
        }
        double left = fraction * total;
        int leg = 1;
        while (leg < pts.size() - 1 && left > km(pts.get(leg - 1), pts.get(leg))) {
            left -= km(pts.get(leg - 1), pts.get(leg));
            leg++;
        }
        double[] a = pts.get(leg - 1), b = pts.get(leg);
        double part = Math.min(1, left / km(a, b));
        Fix f = new Fix();
        f.time = time;
        f.lat = a[0] + (b[0] - a[0]) * part;
        f.lng = a[1] + (b[1] - a[1]) * part;
        // The place text is that of the nearest route point.
        int near = 0;
        for (int i = 1; i < route.size(); i++) {
            if (km(point(route, i), new double[]{f.lat, f.lng}) < km(point(route, near), new double[]{f.lat, f.lng})) {
                near = i;
            }
        }
        f.location = s(route.get(near).getAsJsonObject(), "location");
        return f;
    }

    private static double[] point(JsonArray route, int i) {
        JsonObject p = route.get(i).getAsJsonObject();
        return new double[]{p.get("lat").getAsDouble(), p.get("lng").getAsDouble()};
    }

    static Fix nearest(List<Fix> list, long time) {
        Fix best = null;
        for (Fix f : list) {
            if (best == null || Math.abs(f.time - time) < Math.abs(best.time - time)) {
                best = f;
            }
        }
        return best;
    }

    /** Great-circle distance in km between two {lat, lng} points. */
    static double km(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }
}
