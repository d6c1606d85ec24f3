/*
 * Stand-in for the remote tracking server's vehicle and report calls (test scope): each answer is
 * computed from the request and the records in Store.
 */
package trackingserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import trackingserver.Store.Fix;
import trackingserver.Store.Harsh;

/** The answers of the vehicle, report and chart endpoints. */
final class Reports {

    /** The app's server date format (Utils.SERVER_DATE_FORMAT). */
    static final String DATE_FORMAT = "MM/dd/yyyy hh:mm:ss a";

    private Reports() {
    }

    // ---- vehicle endpoints ----

    /** vtsfdata / vtsfdataOBD: the latest record, the vehicle's data and today's distance. */
    static JsonObject details(Store store, String vehicleNo, boolean obd) {
        JsonObject v = store.vehicles.get(vehicleNo);
        Fix f = store.latest(vehicleNo);
        if (v == null || f == null) {
            return null;
        }
        List<Fix> all = store.fixes.get(vehicleNo);
        double today = distanceKm(store.fixesBetween(vehicleNo, dayStart(store.now), Long.MAX_VALUE));
        JsonObject o = new JsonObject();
        o.addProperty("vehicle_no", vehicleNo);
        o.addProperty("vehicle_type", Store.s(v, "vehicle_type"));
        o.addProperty("dname", Store.s(v, "driver_name"));
        o.addProperty("dmob", Store.s(v, "driver_mobile"));
        o.addProperty("location", f.location);
        o.addProperty("latitude", coordinate(f.lat));
        o.addProperty("longitude", coordinate(f.lng));
        o.addProperty("cdt", date(f.time));
        o.addProperty("speed", String.valueOf(f.speed));
        o.addProperty("distance", km(today));
        o.addProperty("motion", String.valueOf(f.motion));
        o.addProperty("panic", String.valueOf(f.panic));
        o.addProperty("power", String.valueOf(f.power));
        o.addProperty("ac", String.valueOf(f.ac));
        o.addProperty("door", String.valueOf(f.door));
        JsonObject r = v.getAsJsonObject("obd");
        if (obd && r != null) {
            // Fuel falls with the distance driven at the vehicle's mileage (km per litre).
            double total = distanceKm(all);
            double mileage = Double.parseDouble(Store.s(r, "mileage"));
            double fuel = Math.max(0, Double.parseDouble(Store.s(r, "fuel_start")) - total / mileage);
            o.addProperty("Cool", Store.s(r, "coolant"));
            o.addProperty("DSEAT", Store.s(r, "seat_belt"));
            o.addProperty("Fuel", km(fuel));
            o.addProperty("MIL", Store.s(r, "mil"));
            o.addProperty("Mileage", Store.s(r, "mileage"));
            o.addProperty("Range", String.valueOf(Math.round(fuel * mileage)));
            o.addProperty("Trip", km(today));
            o.addProperty("odom", String.valueOf(Math.round(Double.parseDouble(Store.s(r, "odometer_start")) + total)));
        }
        return o;
    }

    /** vtsallmap: each of the user's vehicles at its latest record. */
    static JsonArray allMap(Store store, String username) {
        JsonArray out = new JsonArray();
        for (String no : Store.strings(store.user(username), "vehicle_nos")) {
            Fix f = store.latest(no);
            if (f == null) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("vehicle_no", no);
            o.addProperty("latitude", coordinate(f.lat));
            o.addProperty("longitude", coordinate(f.lng));
            o.addProperty("motion", f.motion ? "True" : "False");
            o.addProperty("speed", String.valueOf(f.speed));
            o.addProperty("location", f.location);
            out.add(o);
        }
        return out;
    }

    /**
     * vtshistory: the route driven since midnight of the latest record's day (moving records and
     * the stops that end them); none when under 2 points.
     */
    static JsonArray history(Store store, String vehicleNo) {
        JsonArray out = new JsonArray();
        Fix last = store.latest(vehicleNo);
        if (last == null) {
            return out;
        }
        List<Fix> day = store.fixesBetween(vehicleNo, dayStart(last.time), last.time);
        List<Fix> route = new ArrayList<>();
        for (int i = 0; i < day.size(); i++) {
            if (day.get(i).motion || i > 0 && day.get(i - 1).motion) {
                route.add(day.get(i));
            }
        }
        if (route.size() < 2) {
            return out;
        }
        for (Fix f : route) {
            JsonObject o = new JsonObject();
            o.addProperty("latitude", coordinate(f.lat));
            o.addProperty("longitude", coordinate(f.lng));
            out.add(o);
        }
        return out;
    }

    // ---- reports (from/to are the request's range) ----

    /** vtsharshbrake: harsh events that begin in the range. */
    static JsonObject harshBrake(Store store, String vehicleNo, long from, long to) {
        JsonArray list = new JsonArray();
        for (Harsh h : store.harsh) {
            if (!h.vehicleNo.equals(vehicleNo) || h.from < from || h.from > to) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("acceleration", h.kind.equals("acceleration") ? "Yes" : "No");
            o.addProperty("brake", h.kind.equals("brake") ? "Yes" : "No");
            o.addProperty("date_from", date(h.from));
            o.addProperty("date_to", date(h.to));
            o.addProperty("speed_from", h.speedFrom);
            o.addProperty("speed_to", h.speedTo);
            o.addProperty("location", h.at.location);
            o.addProperty("latitude", coordinate(h.at.lat));
            o.addProperty("longitude", coordinate(h.at.lng));
            list.add(o);
        }
        JsonObject out = new JsonObject();
        out.addProperty("dname", driver(store, vehicleNo));
        out.addProperty("total_cases", String.valueOf(list.size()));
        out.add("harsh_driving", list);
        return out;
    }

    /** vtstripsv: one case per run of records above the requested speed, at the run's top speed. */
    static JsonObject speedViolation(Store store, String vehicleNo, long from, long to, int speed) {
        JsonArray list = new JsonArray();
        for (List<Fix> run : overspeedRuns(store.fixesBetween(vehicleNo, from, to), speed)) {
            Fix top = run.get(0);
            for (Fix f : run) {
                if (f.speed > top.speed) {
                    top = f;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("speed", String.valueOf(top.speed));
            o.addProperty("date_time", date(top.time));
            o.addProperty("location", top.location);
            o.addProperty("latitude", coordinate(top.lat));
            o.addProperty("longitude", coordinate(top.lng));
            list.add(o);
        }
        JsonObject out = new JsonObject();
        out.addProperty("dname", driver(store, vehicleNo));
        out.addProperty("total_cases", String.valueOf(list.size()));
        out.add("speed_violation", list);
        return out;
    }

    /**
     * vtstripss: a row per drive (a moving record after a stopped one starts it, the next
     * stopped record ends it); stopped_for runs to the next start, or to the range end (at most
     * now). A drive still going at the range end has stop "-".
     */
    static JsonObject startStop(Store store, String vehicleNo, long from, long to) {
        List<Fix> list = store.fixesBetween(vehicleNo, from, to);
        long end = Math.min(to, store.now);
        JsonArray rows = new JsonArray();
        long running = 0, idle = 0;
        double totalKm = 0, driveKm = 0;
        Fix start = null;
        JsonObject lastRow = null;
        long lastStop = 0;
        for (int i = 0; i < list.size(); i++) {
            Fix f = list.get(i);
            if (start != null) {
                driveKm += Store.km(point(list.get(i - 1)), point(f));
            }
            if (f.motion && start == null) {
                start = f;
                driveKm = 0;
                if (lastRow != null) {
                    idle += minutes(f.time - lastStop);
                    lastRow.addProperty("stopped_for", hourMin(minutes(f.time - lastStop)));
                }
            }
            boolean ends = start != null && (!f.motion || i == list.size() - 1);
            if (!ends) {
                continue;
            }
            lastRow = new JsonObject();
            lastRow.addProperty("stop_no", String.valueOf(rows.size() + 1));
            lastRow.addProperty("start", date(start.time));
            lastRow.addProperty("stop", f.motion ? "-" : date(f.time));
            lastRow.addProperty("slocation", start.location);
            lastRow.addProperty("elocation", f.location);
            lastRow.addProperty("travelled_time", hourMin(minutes(f.time - start.time)));
            lastRow.addProperty("stopped_for", f.motion ? "-" : hourMin(minutes(end - f.time)));
            lastRow.addProperty("travelled_distance", km(driveKm));
            lastRow.addProperty("start_latitude", coordinate(start.lat));
            lastRow.addProperty("start_longitude", coordinate(start.lng));
            lastRow.addProperty("stop_latitude", coordinate(f.lat));
            lastRow.addProperty("stop_longitude", coordinate(f.lng));
            rows.add(lastRow);
            running += minutes(f.time - start.time);
            totalKm += driveKm;
            lastStop = f.time;
            start = null;
        }
        if (lastRow != null && !lastRow.get("stop").getAsString().equals("-")) {
            idle += minutes(end - lastStop);
        }
        JsonObject out = new JsonObject();
        out.addProperty("running_time", String.valueOf(running));
        out.addProperty("idle_time", String.valueOf(idle));
        out.addProperty("distance", km(totalKm));
        out.addProperty("total_cases", String.valueOf(rows.size()));
        out.add("start_stop", rows);
        return out;
    }

    /**
     * vtstripsum: the trip from the first moving record to the last record of a drive in the
     * range; speeds of the moving records; violations are runs above the vehicle's speed limit.
     */
    static JsonObject tripSummary(Store store, String vehicleNo, long from, long to) {
        List<Fix> list = store.fixesBetween(vehicleNo, from, to);
        Fix first = null, last = null;
        int max = 0, moving = 0, stops = 0;
        long speedSum = 0;
        for (int i = 0; i < list.size(); i++) {
            Fix f = list.get(i);
            boolean prevMoving = i > 0 && list.get(i - 1).motion;
            if (f.motion) {
                first = first == null ? f : first;
                max = Math.max(max, f.speed);
                speedSum += f.speed;
                moving++;
            }
            if (f.motion || prevMoving) {
                last = f;
            }
            if (prevMoving && !f.motion) {
                stops++;
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("son", first == null ? "-" : date(first.time));
        out.addProperty("slocation", first == null ? "-" : first.location);
        out.addProperty("eon", last == null ? "-" : date(last.time));
        out.addProperty("elocation", last == null ? "-" : last.location);
        out.addProperty("maxspeed", String.valueOf(max));
        out.addProperty("avgspeed", String.valueOf(moving == 0 ? 0 : Math.round((double) speedSum / moving)));
        out.addProperty("distance", km(distanceKm(list)));
        out.addProperty("violation", String.valueOf(overspeedRuns(list, speedLimit(store, vehicleNo)).size()));
        out.addProperty("stopage", String.valueOf(stops));
        return out;
    }

    /** vtsalltrip: a row per vehicle of the user, as tripSummary's figures. */
    static JsonArray allTrip(Store store, String username, long from, long to) {
        JsonArray out = new JsonArray();
        for (String no : Store.strings(store.user(username), "vehicle_nos")) {
            JsonObject v = store.vehicles.get(no);
            JsonObject summary = tripSummary(store, no, from, to);
            JsonObject o = new JsonObject();
            o.addProperty("vehicle_no", no);
            o.addProperty("vehicle_type", Store.s(v, "vehicle_type"));
            o.addProperty("dname", Store.s(v, "driver_name"));
            o.addProperty("dmob", Store.s(v, "driver_mobile"));
            o.add("maxspeed", summary.get("maxspeed"));
            o.add("distance", summary.get("distance"));
            o.add("violation", summary.get("violation"));
            out.add(o);
        }
        return out;
    }

    /**
     * vtsdistancechart / vtsviolationchart: one row per day of the period (day 1, week 7, month
     * 30) ending on the day of fdate, over all the user's vehicles. An unknown user or period has
     * no rows.
     */
    static JsonObject chart(Store store, String username, long fdate, String period, boolean violations) {
        int days = "day".equals(period) ? 1 : "week".equals(period) ? 7 : "month".equals(period) ? 30 : 0;
        JsonObject user = store.user(username);
        JsonArray rows = new JsonArray();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(dayStart(fdate));
        day.add(Calendar.DAY_OF_MONTH, 1 - days);
        for (int i = 0; user != null && i < days; i++) {
            long start = day.getTimeInMillis();
            day.add(Calendar.DAY_OF_MONTH, 1);
            long end = day.getTimeInMillis() - 1;
            double value = 0;
            for (String no : Store.strings(user, "vehicle_nos")) {
                List<Fix> list = store.fixesBetween(no, start, end);
                value += violations ? overspeedRuns(list, speedLimit(store, no)).size() : distanceKm(list);
            }
            JsonObject row = new JsonObject();
            row.addProperty("data", violations ? String.valueOf((int) value) : km(value));
            row.addProperty("datetime", new SimpleDateFormat("dd MMM", Locale.US).format(new Date(start)));
            rows.add(row);
        }
        JsonObject out = new JsonObject();
        out.add("data_chart", rows);
        return out;
    }

    // ---- computations over records ----

    /** Km driven: the legs that start at a moving record. */
    static double distanceKm(List<Fix> list) {
        double sum = 0;
        for (int i = 1; i < list.size(); i++) {
            if (list.get(i - 1).motion) {
                sum += Store.km(point(list.get(i - 1)), point(list.get(i)));
            }
        }
        return sum;
    }

    /** Runs of consecutive records faster than the limit. */
    static List<List<Fix>> overspeedRuns(List<Fix> list, int limit) {
        List<List<Fix>> runs = new ArrayList<>();
        List<Fix> run = null;
        for (Fix f : list) {
            if (f.speed > limit) {
                if (run == null) {
                    run = new ArrayList<>();
                    runs.add(run);
                }
                run.add(f);
            } else {
                run = null;
            }
        }
        return runs;
    }

    static long dayStart(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static int speedLimit(Store store, String vehicleNo) {
        JsonObject v = store.vehicles.get(vehicleNo);
        return v == null ? 0 : v.get("speed_limit").getAsInt();
    }

    private static String driver(Store store, String vehicleNo) {
        JsonObject v = store.vehicles.get(vehicleNo);
        return v == null ? "" : Store.s(v, "driver_name");
    }

    private static double[] point(Fix f) {
        return new double[]{f.lat, f.lng};
    }

    private static long minutes(long millis) {
        return Math.round(millis / (double) Store.MINUTE);
    }

    /** Minutes as the app writes them (Utils.getHourMinTime): "01 hr 5 min". */
    private static String hourMin(long minutes) {
        return String.format(Locale.US, "%02d hr %d min", minutes / 60, minutes % 60);
    }

    static String date(long time) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date(time));
    }

    private static String km(double value) {
        return String.format(Locale.US, "%.1f", value);
    }

    /** NaN (a record without a position fix) is sent as an empty coordinate. */
    private static String coordinate(double value) {
        return Double.isNaN(value) ? "" : String.format(Locale.US, "%.6f", value);
    }
}
