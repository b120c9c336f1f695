/*
 * Robolectric tests that start dim_service, feed it simulated location fixes and check the points
 * it writes to data1.txt in the app's files directory, the dashboard broadcasts it sends, its
 * upload behaviour and its reaction to settings. setUp grants fine location and writes the shared
 * "setting" preferences before a test calls start, and tearDown destroys whatever service was
 * started. fix pushes a location through the shadow LocationManager and drains the main looper, so
 * the service has handled it when fix returns. Upload tests register an account through StandIn
 * and poll for broadcasts carrying particular status_snd values.
 */
package com.example.dimpogps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DimServiceTest {
    private Application app;
    private SharedPreferences settings;
    /**
     * Kept so tearDown can destroy the service a test started; stays null in a test that never
     * calls start.
     */
    private ServiceController<dim_service> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        settings = app.getSharedPreferences("setting", Context.MODE_PRIVATE);
        // No stationary point from the service's 3-second watchdog joins the fixes a test feeds.
        settings.edit().putString("snd_period", "3").putBoolean("force_send_zero_speed", false).apply();
    }

    @After
    public void tearDown() {
        // Destroying cancels the service's timer, so no stationary point leaks into the next test.
        if (controller != null) {
            controller.destroy();
        }
    }

    private dim_service start() {
        // Runs onCreate and then one start command with flags 0 and start id 1; the notification
        // test later sends start id 2 through the same controller.
        controller = Robolectric.buildService(dim_service.class, new Intent(app, dim_service.class))
                .create().startCommand(0, 1);
        return controller.get();
    }

    /**
     * Static so MainActivityTest can feed fixes the same way; altitude 150 and accuracy 4 are
     * fixed, and the time is now, so each fix counts as fresh.
     */
    static void fix(String provider, double lat, double lon, float speed) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setSpeed(speed);
        location.setAltitude(150);
        location.setAccuracy(4);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
        // Draining the main looper runs the service's location listener before the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private String file(String name) throws Exception {
        File file = new File(app.getFilesDir(), name);
        // Returns "" when the file is absent, so tests with no points compare with "" rather than
        // counting, because "".split(";") still yields one element.
        return file.exists() ? new String(Files.readAllBytes(file.toPath())) : "";
    }

    private List<Intent> dashboardBroadcasts() {
        List<Intent> sent = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // Only broadcasts with the dashboard action are kept, in the order they were sent.
            if ("ru.startandroid.develop.p0961servicebackbroadcast".equals(intent.getAction())) {
                sent.add(intent);
            }
        }
        return sent;
    }

    /**
     * True if any dashboard broadcast sent so far in the test carried this status_snd value;
     * broadcasts accumulate, so an earlier one still counts.
     */
    private boolean uploadState(String code) {
        for (Intent intent : dashboardBroadcasts()) {
            if (code.equals(intent.getStringExtra("status_snd"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void fixBecomesAPointAndABroadcast() throws Exception {
        start();
        fix(LocationManager.GPS_PROVIDER, 55.75, 37.61, 10f);

        // One point per ';' separated record, and eight ':' separated fields per point: the first
        // is 10 characters long, latitude sits at index 1 and speed at index 3.
        String[] point = file("data1.txt").split(";");
        assertEquals(1, point.length);
        String[] fields = point[0].split(":");
        assertEquals(8, fields.length);
        assertEquals(10, fields[0].length());
        assertEquals("55.75", fields[1]);
        assertEquals("10.0", fields[3]);
        Intent shown = dashboardBroadcasts().get(dashboardBroadcasts().size() - 1);
        // The fix's 10 m/s is broadcast as 36.0, that is 10 × 3.6 km/h, while the stored point
        // keeps 10.0.
        assertEquals("36.0", shown.getStringExtra("speed"));
        assertEquals("150.0", shown.getStringExtra("altitude"));
        // cur_lat_lon starts with latitude and longitude separated by '$', followed by more '$'
        // fields.
        assertTrue(shown.getStringExtra("cur_lat_lon").startsWith("55.75$37.61$"));
    }

    @Test
    public void networkFixIsIgnoredAfterARecentGpsFix() throws Exception {
        start();
        fix(LocationManager.GPS_PROVIDER, 55.75, 37.61, 1f);
        // A network fix right after a GPS fix adds no point, so the count stays at 1.
        fix(LocationManager.NETWORK_PROVIDER, 55.76, 37.62, 1f);
        assertEquals(1, file("data1.txt").split(";").length);
    }

    /** As on a device: GNSS status needs precise location, which Robolectric's shadow doesn't check. */
    @Implements(LocationManager.class)
    public static class PreciseGnssLocationManager extends ShadowLocationManager {
        /**
         * Throws as the class comment says a device does, so a service that registers GNSS status
         * with only coarse location fails this test.
         */
        @Implementation
        protected boolean registerGnssStatusCallback(GnssStatus.Callback callback, Handler handler) {
            if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("needs ACCESS_FINE_LOCATION");
            }
            return super.registerGnssStatusCallback(callback, handler);
        }
    }

    @Test
    @Config(shadows = PreciseGnssLocationManager.class)
    public void approximateLocationAloneStillTracks() throws Exception {
        // Fine location is denied and only coarse granted before start, and a network fix must
        // still produce one point.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        start();
        fix(LocationManager.NETWORK_PROVIDER, 55.76, 37.62, 1f);
        assertEquals(1, file("data1.txt").split(";").length);
    }

    @Test
    public void gpsFixIsDroppedWithGpsOff() throws Exception {
        // With location_gps_enabled false a GPS fix writes nothing at all, while a network fix is
        // still recorded.
        settings.edit().putBoolean("location_gps_enabled", false).apply();
        start();
        fix(LocationManager.GPS_PROVIDER, 55.75, 37.61, 1f);
        assertEquals("", file("data1.txt"));
        fix(LocationManager.NETWORK_PROVIDER, 55.76, 37.62, 1f);
        assertEquals(1, file("data1.txt").split(";").length);
    }

    @Test
    public void fullBatchReachesTheServerAndLeavesTheFile() throws Exception {
        // The session is saved before start, so the running service already has a token and an
        // assigned device id when the fixes arrive.
        AuthModels.AuthEnvelope account = StandIn.register();
        AuthSessionStore.saveSession(app, account.token, account.profile, account.assigned_device_id);
        start();
        fix(LocationManager.GPS_PROVIDER, 55.7501, 37.6101, 5f);
        fix(LocationManager.GPS_PROVIDER, 55.7502, 37.6102, 5f);
        fix(LocationManager.GPS_PROVIDER, 55.7503, 37.6103, 5f);

        // After three GPS fixes the test waits for status_snd "4", then expects an empty file and
        // one server track holding those 3 points.
        StandIn.waitFor(() -> uploadState("4"));
        assertEquals("", file("data1.txt"));
        JsonObject list = StandIn.call(account.token, "tracks",
                "{\"action\":\"list\",\"tracker_id\":\"" + account.assigned_device_id + "\"}");
        JsonArray tracks = list.getAsJsonArray("tracks");
        assertEquals(1, tracks.size());
        assertEquals(3, tracks.get(0).getAsJsonObject().get("points").getAsInt());
    }

    @Test
    public void withoutTrackerIdPointsStay() throws Exception {
        start();
        for (int i = 0; i < 4; i++) {
            fix(LocationManager.GPS_PROVIDER, 55.75 + i * 0.001, 37.61, 5f);
        }
        // A fixed 300 ms wait gives any upload attempt time to run; no broadcast may carry
        // status_snd "3", and all 4 points stay in the file.
        StandIn.sleep(300);
        assertFalse(uploadState("3"));
        assertEquals(4, file("data1.txt").split(";").length);
    }

    @Test
    public void rejectedBatchBacksOff() throws Exception {
        StandIn.awaitUp();
        // An id_device of "123" is set with no session saved, and the three points must remain in
        // the file after the "6" broadcast.
        settings.edit().putString("id_device", "123").apply();
        dim_service service = start();
        for (int i = 0; i < 3; i++) {
            fix(LocationManager.GPS_PROVIDER, 55.75 + i * 0.001, 37.61, 5f);
        }
        StandIn.waitFor(() -> uploadState("6"));
        // The upload thread sets the backoff just after it broadcasts "6".
        StandIn.waitFor(() -> service.time_tx == 15);
        assertEquals(3, file("data1.txt").split(";").length);
    }

    @Test
    public void notificationStopActionStopsTheService() {
        dim_service service = start();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first action of the first posted notification holds the stop intent, which is
        // delivered back to the service as a second start command.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        Intent stop = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        controller.withIntent(stop).startCommand(0, 2);

        // Stopping must both call stopSelf and clear the static running flag.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(dim_service.running);
    }

    @Test
    public void settingsScreenReloadsTheService() {
        dim_service service = start();
        // id_device is changed while the service runs, and pausing the settings screen, followed
        // by draining the looper, must make the service pick it up.
        settings.edit().putString("id_device", "700777").apply();
        Robolectric.buildActivity(SettingActivity.class).setup().pause();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("700777", service.id_device);
    }
}
