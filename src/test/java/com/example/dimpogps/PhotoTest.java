/*
 * Robolectric tests for the photo path from the dashboard's camera button through the tracking
 * service dim_service to the server. setUp grants fine location and seeds the "setting"
 * preferences. launch sets up MainActivity first and then builds the service from the start intent
 * that the activity queued, so the order of those two calls matters. The main test fakes the
 * camera result, waits for the service to mark a photo pending, feeds location fixes, and then
 * checks that the photo and the points reach the track that StandIn reports. The second test
 * checks that nothing is captured or queued when photo sending is off.
 */
package com.example.dimpogps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
    private Application app;
    /**
     * Stays null until launch runs, which is why tearDown checks it before destroying the service.
     */
    private ServiceController<dim_service> tracker;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // snd_period is stored as a string, and force_send_zero_speed is written as false.
        app.getSharedPreferences("setting", 0).edit().putString("snd_period", "3")
                .putBoolean("force_send_zero_speed", false).apply();
    }

    @After
    public void tearDown() {
        if (tracker != null) {
            tracker.destroy();
        }
    }

    private MainActivity launch() {
        MainActivity dashboard = Robolectric.buildActivity(MainActivity.class).setup().get();
        // getNextStartedService returns the intent MainActivity started during setup(), so the
        // service built here sees the same extras. startCommand passes flags 0 and startId 1.
        tracker = Robolectric.buildService(dim_service.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        return dashboard;
    }

    /** A fix handed straight to the service's listener, without running the main looper. */
    private void fixNow(double lat) throws Exception {
        // Depends on the private field keeping this exact name; renaming it makes getDeclaredField
        // throw NoSuchFieldException and fails every caller.
        Field field = dim_service.class.getDeclaredField("locationListener");
        field.setAccessible(true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(37.61);
        location.setSpeed(3f);
        ((LocationListener) field.get(tracker.get())).onLocationChanged(location);
    }

    private String file(String name) throws Exception {
        File file = new File(app.getFilesDir(), name);
        // A missing file reads as "", so the assertion that send_photo.txt is empty also passes
        // once the file has been deleted.
        return file.exists() ? new String(Files.readAllBytes(file.toPath())) : "";
    }

    @Test
    public void photoIsSentBetweenPointUploads() throws Exception {
        AuthModels.AuthEnvelope account = StandIn.register();
        AuthSessionStore.saveSession(app, account.token, account.profile, account.assigned_device_id);
        MainActivity dashboard = launch();
        DimServiceTest.fix(LocationManager.GPS_PROVIDER, 55.75, 37.61, 3f);

        dashboard.findViewById(R.id.imageButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult camera = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The service holds the capture file name, which is read back here after the button press
        // has run on the looper.
        String name = tracker.get().name_file_foto;
        assertTrue(name, name.startsWith("photo_") && name.endsWith(".jpg"));
        // The camera is a device: its result stands in, the picture written where it was asked to.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content://com.example.dimpogps.fileprovider/photos/" + name, output.toString());
        Files.write(new File(app.getFilesDir(), name).toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        shadowOf(dashboard).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // Runs at most 50 main-looper tasks, so a service that never sets sf ends at the assertion
        // below instead of spinning forever.
        for (int step = 0; step < 50 && tracker.get().sf != 1; step++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(1, tracker.get().sf);
        // The queue file holds the pending photo name followed by a ';' separator.
        assertEquals(name + ";", file("send_photo.txt"));

        fixNow(55.751);
        fixNow(55.752);
        // One fix from DimServiceTest.fix plus two from fixNow give three stored points. split
        // drops the trailing empty field after the last ';', so the count is 3, not 4.
        assertEquals(3, file("data1.txt").split(";").length);
        assertEquals(0, tracker.get().status_send);

        TextView status = dashboard.findViewById(R.id.status_photo);
        // Polls until the photo status label shows the sent text. After that, sf must be back to 0
        // and the queue file empty.
        StandIn.waitFor(() -> "Фото отправлено".equals(status.getText().toString()));
        assertEquals(0, tracker.get().sf);
        assertEquals("", file("send_photo.txt"));
        // This fix goes through the location manager, unlike fixNow, and the test then waits until
        // the buffered points have left data1.txt.
        DimServiceTest.fix(LocationManager.GPS_PROVIDER, 55.753, 37.61, 3f);
        StandIn.waitFor(() -> {
            try {
                return file("data1.txt").isEmpty();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // Reads track 1 back from the server. The photo must carry latitude 55.75, the fix current
        // when it was taken, not the 55.751 or 55.752 fixes that came after.
        JsonObject track = StandIn.call(account.token, "tracks",
                "{\"action\":\"points\",\"tracker_id\":\"" + account.assigned_device_id + "\",\"track_number\":1}");
        JsonArray photos = track.getAsJsonArray("photos");
        assertEquals(1, photos.size());
        assertEquals(55.75, photos.get(0).getAsJsonObject().get("lat").getAsDouble(), 1e-9);
    }

    @Test
    public void withPhotoSendingOffNothingIsTaken() {
        // Written before launch so the activity and the service read the disabled state when they
        // start.
        app.getSharedPreferences("setting", 0).edit().putBoolean("photo_send_enabled", false).apply();
        MainActivity dashboard = launch();
        dashboard.findViewById(R.id.imageButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // With sending off, the press only shows a toast: no camera activity, an empty file name,
        // and no queue file.
        assertEquals("Отправка фото выключена в настройках", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(dashboard).getNextStartedActivityForResult());
        assertEquals("", tracker.get().name_file_foto);
        assertFalse(new File(app.getFilesDir(), "send_photo.txt").exists());
    }
}
