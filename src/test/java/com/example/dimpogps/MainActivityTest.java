/*
 * Robolectric tests for the MainActivity dashboard: it asks for fine location before starting
 * dim_service, tracks being in front through the static active flag, renders tracker broadcasts
 * into ticker digits, text views and the mini-map WebView, draws its image buttons and launches
 * the settings, location settings, map and share screens. launch builds and sets up the activity,
 * and runStartedService takes the service intent the activity started from the shadow application
 * and builds that service by hand, since Robolectric only records the intent. tearDown destroys
 * any service built this way.
 */
package com.example.dimpogps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.dimpogps.databinding.DialogUpdateAvailableBinding;
import com.robinhood.ticker.TickerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;
    private ActivityController<MainActivity> controller;
    private ServiceController<dim_service> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Zero-speed sending is switched off in the shared settings before any activity or service
        // is created in the test.
        app.getSharedPreferences("setting", 0).edit().putBoolean("force_send_zero_speed", false).apply();
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
    }

    private MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /** Runs the service the dashboard started, as the system would. */
    private void runStartedService() {
        // getNextStartedService consumes the recorded intent, and the class check makes sure it
        // was dim_service that was started.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(dim_service.class.getName(), started.getComponent().getClassName());
        // The service is built from the exact intent the activity sent, so any extras it carries
        // reach the service.
        service = Robolectric.buildService(dim_service.class, started).create().startCommand(0, 1);
    }

    /**
     * Joins the tickers' texts in the order given, so callers pass the digits from left to right.
     */
    private static String digits(TickerView... views) {
        StringBuilder text = new StringBuilder();
        for (TickerView view : views) {
            text.append(view.getText());
        }
        return text.toString();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startsTheTrackerAndIsActiveInFront() {
        // Permission is granted before launch, so the activity starts the service without asking.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        launch();
        runStartedService();
        assertTrue(dim_service.running);
        assertTrue(MainActivity.active);
        // Pausing alone must clear the active flag.
        controller.pause();
        assertFalse(MainActivity.active);
    }

    @Test
    public void asksForLocationBeforeStartingTheTracker() {
        MainActivity activity = launch();
        // With no permission granted, fine location is requested first and no service is started
        // yet.
        assertTrue(shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]
                .equals(Manifest.permission.ACCESS_FINE_LOCATION));
        assertNull(shadowOf(app).getNextStartedService());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Request code 1001 with result 0, which is PERMISSION_GRANTED, acts as the user
        // accepting, after which the service must have been started.
        activity.onRequestPermissionsResult(1001, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
        runStartedService();
    }

    @Test
    public void showsWhatTheTrackerBroadcasts() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = launch();
        WebView miniMap = activity.findViewById(R.id.miniMapWebView);
        // The mini map's page load is signalled by hand before any fix arrives.
        shadowOf(miniMap).getWebViewClient().onPageFinished(miniMap, "file:///android_asset/map.html");
        runStartedService();
        DimServiceTest.fix(LocationManager.GPS_PROVIDER, 55.75, 37.61, 10f);

        // The 10 m/s fix shows as 36 km/h, zero-padded across three digits as "036"; the altitude
        // shows without decimals and the queued point count becomes "1".
        assertEquals("036", digits(activity.findViewById(R.id.speedometerSpeedDigit1),
                activity.findViewById(R.id.speedometerSpeedDigit2), activity.findViewById(R.id.speedometerSpeedDigit3)));
        assertEquals("1", text(activity, R.id.text_file1));
        assertEquals("150", text(activity, R.id.altimeterValue));
        assertEquals("Точки в очереди", text(activity, R.id.status));
        // The map gets the coordinates formatted with six decimals.
        assertEquals("window.updateCurrentLocation(55.750000,37.610000);", shadowOf(miniMap).getLastEvaluatedJavascript());

        // The second fix is 0.01° of latitude further, about 1.11 km, which the four trip digits
        // show as "0011" and the six odometer digits as "000001".
        DimServiceTest.fix(LocationManager.GPS_PROVIDER, 55.76, 37.61, 10f);
        assertEquals("0011", digits(activity.findViewById(R.id.speedometerTripOdoDigit1),
                activity.findViewById(R.id.speedometerTripOdoDigit2), activity.findViewById(R.id.speedometerTripOdoDigit3),
                activity.findViewById(R.id.speedometerTripOdoDigit4)));
        assertEquals("000001", digits(activity.findViewById(R.id.speedometerOdoDigit1),
                activity.findViewById(R.id.speedometerOdoDigit2), activity.findViewById(R.id.speedometerOdoDigit3),
                activity.findViewById(R.id.speedometerOdoDigit4), activity.findViewById(R.id.speedometerOdoDigit5),
                activity.findViewById(R.id.speedometerOdoDigit6)));
        assertEquals("2", text(activity, R.id.text_file1));
    }

    @Test
    public void updateDialogLayoutBinds() {
        MainActivity activity = launch();
        DialogUpdateAvailableBinding dialog = DialogUpdateAvailableBinding.inflate(activity.getLayoutInflater());
        // Inflating the update dialog's binding must place updateVersion directly under the root
        // view.
        assertEquals(dialog.getRoot(), dialog.updateVersion.getParent());
    }

    @Test
    public void clockShowsTheTime() {
        MainActivity activity = launch();
        // The shown clock must start with the current HH:mm, and its six digit tickers must equal
        // the text with colons removed, for example "14:05:09" gives "140509".
        String now = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
        String shown = text(activity, R.id.text_clock);
        assertTrue(shown, shown.startsWith(now));
        assertEquals(shown.replace(":", ""), digits(activity.findViewById(R.id.clockDigit1),
                activity.findViewById(R.id.clockDigit2), activity.findViewById(R.id.clockDigit3),
                activity.findViewById(R.id.clockDigit4), activity.findViewById(R.id.clockDigit5),
                activity.findViewById(R.id.clockDigit6)));
    }

    /** The image buttons draw their placeholder shape with a word on it, 1:1 at xxhdpi. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "xxhdpi")
    public void imageButtonsShowAWordOnTheirShape() {
        MainActivity activity = launch();
        assertWordOnShape(activity, R.id.btnLocationSettings, 0xFF14B8A6, 0xFF111827);
        assertWordOnShape(activity, R.id.btnShare, 0xFFA855F7, 0xFF111827);
        assertWordOnShape(activity, R.id.imageButton, 0xFF2563EB, Color.WHITE);
    }

    /**
     * Draws the laid-out button into a bitmap of its own size and counts pixels exactly equal to
     * each colour; anti-aliased edge pixels match neither, so the thresholds are more than 1000
     * shape pixels and more than 50 word pixels.
     */
    private static void assertWordOnShape(MainActivity activity, int id, int shape, int word) {
        View button = activity.findViewById(id);
        Bitmap drawn = Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(drawn));
        int shapePixels = 0;
        int wordPixels = 0;
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) {
                int pixel = drawn.getPixel(x, y);
                shapePixels += pixel == shape ? 1 : 0;
                wordPixels += pixel == word ? 1 : 0;
            }
        }
        assertTrue(shapePixels + " shape, " + wordPixels + " word", shapePixels > 1000 && wordPixels > 50);
    }

    @Test
    public void buttonsOpenTheirScreens() {
        MainActivity activity = launch();
        // Activities started during setup are cleared, so each getNextStartedActivity below
        // belongs to the click just before it.
        shadowOf(app).clearNextStartedActivities();

        activity.findViewById(R.id.button2).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        // The settings screen receives the version string "v176" as an extra.
        assertEquals("v176", settings.getStringExtra("version"));

        activity.findViewById(R.id.btnLocationSettings).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // A dashboard broadcast supplies a position first; the map intent must carry cur_lat_lon
        // unchanged, and the share link then uses its latitude and longitude with six decimals.
        Intent fix = new Intent("ru.startandroid.develop.p0961servicebackbroadcast").putExtra("cur_lat_lon", "55.1$37.2$1$700001");
        app.sendBroadcast(fix);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.miniMapWebView).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("55.1$37.2$1$700001", map.getStringExtra("cur_lat_lon"));

        activity.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://tracker.example/map.html?lat=55.100000&lon=37.200000", shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareSendsTheProfileLinkOrSaysThereIsNoPoint() throws Exception {
        MainActivity activity = launch();
        // With no position and no profile, share only shows a toast.
        activity.findViewById(R.id.btnShare).performClick();
        assertEquals("Координаты ещё не получены", ShadowToast.getTextOfLatestToast());

        AuthModels.ProfileEnvelope profile = new AuthModels.ProfileEnvelope();
        profile.share_url = "https://tracker.example/map.html?link=abc";
        // The profile is stored with a share_url, and the test polls until it can be read back
        // before clicking again.
        AuthSessionStore.updateProfile(app, profile);
        StandIn.waitFor(() -> AuthSessionStore.getProfile(app) != null);
        activity.findViewById(R.id.btnShare).performClick();
        Intent shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Once a profile link exists, it is shared verbatim.
        assertEquals(profile.share_url, shared.getStringExtra(Intent.EXTRA_TEXT));
    }
}
