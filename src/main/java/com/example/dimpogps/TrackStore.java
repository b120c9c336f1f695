/*
 * Keeps one in-memory list of latitude/longitude points, fed from "lat$lon" strings or raw
 * coordinates, and returns it as a JavaScript array literal. A point is added only if it is finite
 * and at least 2 metres from the last stored point. The methods that touch the list are
 * synchronized on the class, so callers on different threads do not interleave.
 */
package com.example.dimpogps;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Process-local GPS track history.
 */
public final class TrackStore {
    /**
     * Each entry is {lat, lon} in degrees; points stay until clear() is called.
     */
    private static final ArrayList<double[]> TRACK_POINTS = new ArrayList<>();
    private static final double MIN_DISTANCE_METERS = 2.0;

    private TrackStore() {
    }

    public static synchronized void clear() {
        TRACK_POINTS.clear();
    }

    public static synchronized void addFromCurLatLon(String curLatLon) {
        if (curLatLon == null || curLatLon.isEmpty() || "null".equals(curLatLon)) {
            return;
        }
        // The '$' is escaped because split takes a regex. Anything after the first two parts is
        // ignored, and a non-numeric part makes parsing throw, so the whole point is dropped.
        String[] parts = curLatLon.split("\\$");
        if (parts.length < 2) {
            return;
        }
        try {
            double lat = Double.parseDouble(parts[0]);
            double lon = Double.parseDouble(parts[1]);
            addPoint(lat, lon);
        } catch (NumberFormatException ignored) {
        }
    }

    public static synchronized void addPoint(double lat, double lon) {
        if (!Double.isFinite(lat) || !Double.isFinite(lon)) {
            return;
        }
        // Each new point is compared only with the last stored point, so small moves add up. For
        // example, three 1.5 m steps store nothing until the third, which is 4.5 m from the stored
        // point.
        if (!TRACK_POINTS.isEmpty()) {
            double[] last = TRACK_POINTS.get(TRACK_POINTS.size() - 1);
            double distance = distanceMeters(last[0], last[1], lat, lon);
            if (distance < MIN_DISTANCE_METERS) {
                return;
            }
        }
        TRACK_POINTS.add(new double[]{lat, lon});
    }

    public static synchronized String toJavascriptArray() {
        if (TRACK_POINTS.isEmpty()) {
            return "[]";
        }
        StringBuilder builder = new StringBuilder("[");
        for (int index = 0; index < TRACK_POINTS.size(); index++) {
            double[] point = TRACK_POINTS.get(index);
            if (index > 0) {
                builder.append(',');
            }
            builder.append('[')
                    .append(String.format(Locale.US, "%.6f", point[0]))
                    .append(',')
                    .append(String.format(Locale.US, "%.6f", point[1]))
                    .append(']');
        }
        builder.append(']');
        return builder.toString();
    }

    /**
     * Haversine great-circle distance on a sphere with a mean radius of 6,371 km, returned in
     * metres.
     */
    private static double distanceMeters(double lat1, double lon1, double lat2, double lon2) {
        double earthRadius = 6371000d;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return earthRadius * c;
    }
}
