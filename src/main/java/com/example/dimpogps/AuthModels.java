/*
 * Groups the data classes exchanged with the tracking server through Gson. Response classes have
 * public mutable fields filled from JSON, and request classes have final fields set once in a
 * constructor and then serialized. Field names are the JSON keys as they stand, so renaming a
 * field changes the wire format unless a SerializedName annotation pins the key. Every class named
 * with Envelope pairs a success flag with an error string, and ProfileEnvelope nests the item
 * classes as lists plus one SosSettings object. AuthEnvelope's token, profile and
 * assigned_device_id line up with the three values AuthSessionStore.saveSession stores.
 */
package com.example.dimpogps;

import java.util.List;

public final class AuthModels {

    /**
     * The private constructor keeps this a holder of nested types; no instance can be made outside
     * the class.
     */
    private AuthModels() {
    }

    /**
     * Carries the session token next to a nested profile; assigned_device_id also exists on
     * ProfileEnvelope, so the same key can be read at either level.
     */
    public static class AuthEnvelope {
        public boolean success;
        public String token;
        public String assigned_device_id;
        public ProfileEnvelope profile;
        public String error;
    }

    /**
     * A list field stays null when its key is absent from the JSON, so readers must null-check
     * before iterating. AuthSessionStore serializes this object whole into preferences and reads
     * it back, so any field added here is persisted too.
     */
    public static class ProfileEnvelope {
        public boolean success;
        public User user;
        public List<DeviceItem> devices;
        public List<LinkItem> links;
        public String share_url;
        public String link_code;
        public List<JourneyItem> journeys;
        public List<GroupItem> groups;
        public List<PolygonItem> polygons;
        public SosSettings sos_settings;
        public List<PointItem> points;
        public String assigned_device_id;
        public String error;
    }

    public static class User {
        public int id;
        public String username;
        public String full_name;
        public String email;
        public String provider;
        public String device;
        public String date_registration;
        public String viber;
        public String telegramm;
        public String setting;
    }

    /**
     * delay_time and date_expires arrive as text, while LinkCreateRequest sends delay_time as an
     * int.
     */
    public static class LinkItem {
        public int id;
        public String date_greate;
        public String link_code;
        public String delay_time;
        public String date_expires;
        public String description;
        public String setting;
    }

    public static class JourneyItem {
        public int id;
        public String setting;
        public String user;
        public String name;
        public String tracker;
        public String password;
        public String delay;
        /**
         * public is a Java keyword, so the field takes another name and SerializedName binds it to
         * the JSON key "public"; it is typed String here, while the journey create and update
         * requests send a boolean under the same key.
         */
        @SuppressWarnings("SpellCheckingInspection")
        @com.google.gson.annotations.SerializedName("public")
        public String publicValue;
        public String link;
        public String date_expires;
        /**
         * SerializedName keeps the JSON key date_create for a camel-case Java name, unlike
         * date_change below, which relies on its own name.
         */
        @SuppressWarnings("SpellCheckingInspection")
        @com.google.gson.annotations.SerializedName("date_create")
        public String dateCreate;
        public String date_change;
    }

    public static class GroupItem {
        public int id;
        public String grp;
        public String timestamp;
    }

    /**
     * speed comes back as text, while PolygonUpdateRequest sends the limit as the int speed_limit
     * and names the polygon by id_poly rather than the numeric id.
     */
    public static class PolygonItem {
        public int id;
        public String id_poly;
        public String data;
        public String speed;
        public String descriptions;
        public String viber;
        public String telegramm;
        public String email;
        public String date_create;
        public String date_change;
        public String startup;
    }

    /**
     * lat and lon are strings here, as in PointCreateRequest, unlike the double coordinates of
     * TrackPoint and ZonePoint.
     */
    public static class PointItem {
        public int id;
        public String grp;
        public String lat;
        public String lon;
        public String descriptions;
        public String foto;
        public String timestamp;
    }

    /**
     * notification is an int, so a missing key reads as 0; DeviceUpsertRequest sends a color that
     * this class has no field for.
     */
    public static class DeviceItem {
        public int id;
        public String descriptions;
        public String device;
        public int notification;
    }

    /**
     * Each track has display strings (start_time, end_time) and numeric bounds (start_ts, end_ts,
     * 0 when absent). track_id, start_ts and end_ts match the types of the last
     * TrackHistoryRequest constructor's track id and two timestamp arguments.
     */
    public static class TrackItem {
        public String track_id;
        public int number;
        public String label;
        public String start_time;
        public String end_time;
        public long start_ts;
        public long end_ts;
        public int points;
    }

    public static class JourneyPhoto {
        public String name;
        public String url;
        public String thumbnail;
        public double lat;
        public double lon;
    }

    public static class TrackPoint {
        public String timestamp;
        public double lat;
        public double lon;
        public double altitude;
        public double speed;
    }

    /**
     * The initializers act as defaults. When Gson builds the object through its no-argument
     * constructor, keys missing from the JSON keep hold_seconds 3, route_hours 24 and empty
     * strings instead of 0 or null. enabled and audio_enabled have no initializer and read false
     * when absent.
     */
    public static class SosSettings {
        public boolean enabled;
        public int hold_seconds = 3;
        public boolean audio_enabled;
        public int route_hours = 24;
        public String emails = "";
        public String phones = "";
        public String telegram_ids = "";
        public String custom_text = "";
    }

    public static class SosAudioEnvelope {
        public boolean success;
        public String error;
    }

    /**
     * event_id has the same name and type as SosEventRequest.event_id.
     */
    public static class SosEventEnvelope {
        public boolean success;
        public String error;
        public int event_id;
        public String status;
    }

    public static class TrackListEnvelope {
        public boolean success;
        public String error;
        public List<TrackItem> tracks;
    }

    /**
     * Returns the TrackItem together with its points and photos; each list is null if its key is
     * missing.
     */
    public static class TrackPointsEnvelope {
        public boolean success;
        public String error;
        public TrackItem track;
        public List<TrackPoint> points;
        public List<JourneyPhoto> photos;
    }

    public static class ZoneWebSocketEnvelope {
        public boolean success;
        public String error;
        public String url;
        public String username;
        public String secret;
    }

    /**
     * Final fields are assigned once by the constructor, which stores camel-case parameters under
     * snake-case field names; those field names are the JSON keys sent.
     */
    public static class AuthRequest {
        public final String login;
        public final String password;
        public final String device_info;

        public AuthRequest(String login, String password, String deviceInfo) {
            this.login = login;
            this.password = password;
            device_info = deviceInfo;
        }
    }

    public static class RegisterRequest {
        public final String full_name;
        public final String email;
        public final String username;
        public final String password;
        public final String device_info;

        public RegisterRequest(String fullName, String email, String username, String password, String deviceInfo) {
            full_name = fullName;
            this.email = email;
            this.username = username;
            this.password = password;
            device_info = deviceInfo;
        }
    }

    public static class GoogleAuthRequest {
        public final String id_token;
        public final String device_info;

        public GoogleAuthRequest(String idToken, String deviceInfo) {
            id_token = idToken;
            device_info = deviceInfo;
        }
    }

    public static class LinkCreateRequest {
        public final String description;
        public final int delay_time;
        public final String expires_at;
        public final List<String> devices;

        /**
         * The parameter order (description, delayTime, devices, expiresAt) differs from the field
         * order, so callers pass the device list third and the expiry last. Swapping the two would
         * not compile, since one is a List and the other a String.
         */
        public LinkCreateRequest(String description, int delayTime, List<String> devices, String expiresAt) {
            this.description = description;
            delay_time = delayTime;
            this.devices = devices;
            expires_at = expiresAt;
        }
    }

    /**
     * Like LinkCreateRequest but with link_code added and no expiry field.
     */
    public static class LinkUpsertRequest {
        public final String link_code;
        public final String description;
        public final int delay_time;
        public final List<String> devices;

        public LinkUpsertRequest(String linkCode, String description, int delayTime, List<String> devices) {
            this.link_code = linkCode;
            this.description = description;
            delay_time = delayTime;
            this.devices = devices;
        }
    }

    public static class LinkDeleteRequest {
        public final String link_code;

        public LinkDeleteRequest(String linkCode) {
            this.link_code = linkCode;
        }
    }

    public static class GroupCreateRequest {
        public final String name;

        public GroupCreateRequest(String name) {
            this.name = name;
        }
    }

    public static class GroupRenameRequest {
        public final String old_name;
        public final String new_name;

        public GroupRenameRequest(String oldName, String newName) {
            old_name = oldName;
            new_name = newName;
        }
    }

    public static class GroupDeleteRequest {
        public final String name;

        public GroupDeleteRequest(String name) {
            this.name = name;
        }
    }

    public static class PointCreateRequest {
        public final String lat;
        public final String lon;
        public final String group_name;
        public final String description;

        public PointCreateRequest(String lat, String lon, String groupName, String description) {
            this.lat = lat;
            this.lon = lon;
            group_name = groupName;
            this.description = description;
        }
    }

    public static class PointDeleteRequest {
        public final int point_id;

        public PointDeleteRequest(int pointId) {
            this.point_id = pointId;
        }
    }

    public static class JourneyCreateRequest {
        public final String name;
        public final String tracker;
        public final int delay;
        @SuppressWarnings("SpellCheckingInspection")
        @com.google.gson.annotations.SerializedName("public")
        public final boolean publicValue;

        @SuppressWarnings("SpellCheckingInspection")
        public JourneyCreateRequest(String name, String tracker, int delay, boolean isPublic) {
            this.name = name;
            this.tracker = tracker;
            this.delay = delay;
            publicValue = isPublic;
        }
    }

    public static class JourneyUpdateRequest {
        public final int journey_id;
        public final String name;
        public final String tracker;
        public final int delay;
        @SuppressWarnings("SpellCheckingInspection")
        @com.google.gson.annotations.SerializedName("public")
        public final boolean publicValue;
        public final String date_start;
        public final String date_stop;

        @SuppressWarnings("SpellCheckingInspection")
        public JourneyUpdateRequest(int journeyId, String name, String tracker, int delay,
                             boolean isPublic, String dateStart, String dateStop) {
            journey_id = journeyId;
            this.name = name;
            this.tracker = tracker;
            this.delay = delay;
            publicValue = isPublic;
            date_start = dateStart;
            date_stop = dateStop;
        }
    }

    public static class JourneyDeleteRequest {
        public final int journey_id;

        public JourneyDeleteRequest(int journeyId) {
            journey_id = journeyId;
        }
    }

    /**
     * Mirrors SosSettings except enabled, so a body built from this class never carries an enabled
     * key.
     */
    public static class SosSettingsUpdateRequest {
        public final int hold_seconds;
        public final boolean audio_enabled;
        public final int route_hours;
        public final String emails;
        public final String phones;
        public final String telegram_ids;
        public final String custom_text;

        public SosSettingsUpdateRequest(int holdSeconds, boolean audioEnabled, int routeHours,
                                 String emails, String phones, String telegramIds, String customText) {
            hold_seconds = holdSeconds;
            audio_enabled = audioEnabled;
            route_hours = routeHours;
            this.emails = emails;
            this.phones = phones;
            telegram_ids = telegramIds;
            this.custom_text = customText;
        }
    }

    /**
     * Coordinates travel as strings while speed and altitude are doubles, so the caller decides
     * the text format of lat and lon.
     */
    public static class SosEventRequest {
        public final String action;
        public final int event_id;
        public final String tracker_id;
        public final String lat;
        public final String lon;
        public final double speed;
        public final double altitude;

        public SosEventRequest(String action, int eventId, String trackerId, String lat, String lon,
                        double speed, double altitude) {
            this.action = action;
            event_id = eventId;
            tracker_id = trackerId;
            this.lat = lat;
            this.lon = lon;
            this.speed = speed;
            this.altitude = altitude;
        }
    }

    /**
     * One polygon vertex in doubles; a list of these is what the zone form of TrackHistoryRequest
     * sends.
     */
    public static class ZonePoint {
        public final double lat;
        public final double lon;

        public ZonePoint(double lat, double lon) {
            this.lat = lat;
            this.lon = lon;
        }
    }

    /**
     * One body shape for several history queries. Each constructor fills the fields its query
     * needs and sets every other field to "", 0, 0L or null, because all ten fields are final and
     * must be assigned in every constructor.
     */
    public static class TrackHistoryRequest {
        public final String action;
        public final String tracker_id;
        public final String date_start;
        public final String date_stop;
        public final int track_number;
        public final int journey_id;
        public final List<ZonePoint> polygon;
        public final String requested_track_id;
        public final long requested_start_ts;
        public final long requested_stop_ts;

        /**
         * Date-range form: tracker, start and stop strings and a track_number; the journey,
         * polygon and requested-track fields stay empty.
         */
        public TrackHistoryRequest(String action, String trackerId, String dateStart, String dateStop, int trackNumber) {
            this.action = action;
            tracker_id = trackerId;
            date_start = dateStart;
            date_stop = dateStop;
            track_number = trackNumber;
            journey_id = 0;
            polygon = null;
            requested_track_id = "";
            requested_start_ts = 0L;
            requested_stop_ts = 0L;
        }

        /**
         * Journey form. Example: new TrackHistoryRequest(a, 42) sends journey_id 42 with
         * tracker_id "", track_number 0 and polygon null.
         */
        public TrackHistoryRequest(String action, int journeyId) {
            this.action = action;
            tracker_id = "";
            date_start = "";
            date_stop = "";
            track_number = 0;
            this.journey_id = journeyId;
            polygon = null;
            requested_track_id = "";
            requested_start_ts = 0L;
            requested_stop_ts = 0L;
        }

        /**
         * Zone form: selects by tracker and polygon, the only constructor that leaves polygon
         * non-null.
         */
        public TrackHistoryRequest(String action, String trackerId, List<ZonePoint> polygon) {
            this.action = action;
            tracker_id = trackerId;
            date_start = "";
            date_stop = "";
            track_number = 0;
            journey_id = 0;
            this.polygon = polygon;
            requested_track_id = "";
            requested_start_ts = 0L;
            requested_stop_ts = 0L;
        }

        /**
         * The only form that sets requested_track_id and the two timestamp bounds. Overloads are
         * told apart by argument types, here (String, String, String, long, long) versus (String,
         * String, String, String, int) for the date-range form.
         */
        public TrackHistoryRequest(String action, String trackerId, String requestedTrackId, long startTs, long stopTs) {
            this.action = action;
            tracker_id = trackerId;
            date_start = "";
            date_stop = "";
            track_number = 0;
            journey_id = 0;
            polygon = null;
            requested_track_id = requestedTrackId;
            requested_start_ts = startTs;
            requested_stop_ts = stopTs;
        }
    }

    public static class DeviceUpsertRequest {
        public final String device;
        public final String description;
        public final String color;

        public DeviceUpsertRequest(String device, String description, String color) {
            this.device = device;
            this.description = description;
            this.color = color;
        }
    }

    public static class DeviceDeleteRequest {
        public final String device;

        public DeviceDeleteRequest(String device) {
            this.device = device;
        }
    }

    public static class PolygonUpdateRequest {
        public final String id_poly;
        public final int speed_limit;
        public final boolean startup;
        public final List<String> telegram_devices;

        public PolygonUpdateRequest(String idPoly, int speedLimit, boolean startup, List<String> telegramDevices) {
            this.id_poly = idPoly;
            speed_limit = speedLimit;
            this.startup = startup;
            telegram_devices = telegramDevices;
        }
    }
}
