/*
 * Robolectric tests for MapActivity, with the RecordingWebView shadow recording every evaluated
 * script in SCRIPTS and returning answer, which the back-press test sets to "true" or "false".
 * Each test opens the activity through open, which checks the loaded asset URL and signals the
 * page load, then calls the page's AndroidTrackBridge methods by reflection and asserts on the
 * scripts the activity sends back. setUp clears the recorded scripts, resets answer and clears
 * TrackStore, so neither scripts nor live track points carry over between tests. Server-backed
 * tests register through StandIn and save the session before opening the map.
 */
package com.example.dimpogps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class MapActivityTest {
    private Application app;
    private ActivityController<MapActivity> controller;
    /**
     * The map WebView of the most recently opened activity; bridge and the tests act on it.
     */
    private WebView page;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        RecordingWebView.SCRIPTS.clear();
        RecordingWebView.answer = "null";
        // Clearing TrackStore makes each test start from an empty live track, as the static-point
        // test checks with "[]".
        TrackStore.clear();
    }

    /** Opens the map and lets the page finish loading, as the WebView would. */
    private MapActivity open(Intent intent) {
        controller = Robolectric.buildActivity(MapActivity.class, intent).setup();
        page = controller.get().findViewById(R.id.mapWebView);
        assertEquals("file:///android_asset/map.html", shadowOf(page).getLastLoadedUrl());
        // The load is signalled only after the URL check, and the activity's first scripts follow
        // it.
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/map.html");
        return controller.get();
    }

    /**
     * Finds the first public method with this name on the bridge object and invokes it with the
     * boxed arguments, which reflection unboxes, for example 55.5 to a double; an unknown name
     * fails with an AssertionError carrying it.
     */
    private void bridge(String name, Object... args) throws Exception {
        Object bridge = shadowOf(page).getJavascriptInterface("AndroidTrackBridge");
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name)) {
                // setAccessible lets the call reach a public method declared on a class that is
                // not itself public.
                method.setAccessible(true);
                method.invoke(bridge, args);
                return;
            }
        }
        throw new AssertionError(name);
    }

    /**
     * Polls until RecordingWebView.find matches the prefix, then returns the matched script.
     */
    private static String awaitScript(String prefix) {
        StandIn.waitFor(() -> RecordingWebView.find(prefix) != null);
        return RecordingWebView.find(prefix);
    }

    private AuthModels.AuthEnvelope login() throws Exception {
        AuthModels.AuthEnvelope account = StandIn.register();
        AuthSessionStore.saveSession(app, account.token, account.profile, account.assigned_device_id);
        return account;
    }

    @Test
    public void liveModeDrawsTheTrackAndFollowsBroadcasts() {
        // The track colour preference is written before open, and the activity passes it to
        // setTrackColor.
        app.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putString("track_color", "#ef4444").apply();
        // The fix in the intent both seeds the track with one point and places the current
        // location, each with six decimals.
        open(new Intent(app, MapActivity.class).putExtra("cur_lat_lon", "55.75$37.61$1$7"));
        assertNotNull(RecordingWebView.find("window.setTrackColor && window.setTrackColor(\"#ef4444\")"));
        assertNotNull(RecordingWebView.find("window.setTrackPoints([[55.750000,37.610000]]);"));
        assertNotNull(RecordingWebView.find("window.updateCurrentLocation(55.750000,37.610000);"));

        // A later dashboard broadcast appends its point, and the whole two-point track is sent
        // again.
        app.sendBroadcast(new Intent("ru.startandroid.develop.p0961servicebackbroadcast").putExtra("cur_lat_lon", "55.76$37.61$2$7"));
        StandIn.waitFor(() -> RecordingWebView.find("window.updateCurrentLocation(55.760000") != null);
        assertNotNull(RecordingWebView.find("window.setTrackPoints([[55.750000,37.610000],[55.760000,37.610000]]);"));
    }

    @Test
    public void withNoFixTheDefaultCentreShows() {
        open(new Intent(app, MapActivity.class));
        // Without any fix the map shows a fixed default centre.
        assertNotNull(RecordingWebView.find("window.updateCurrentLocation(55.751244,37.618423);"));
    }

    @Test
    public void staticPointShowsItsTitleOrTheFallback() {
        // The point description fills both title and description, and coordinates repeat the extra
        // as "55.5, 37.5"; a static point leaves TrackStore empty.
        open(new Intent(app, MapActivity.class).putExtra("static_point", true)
                .putExtra("cur_lat_lon", "55.5$37.5").putExtra("point_description", "Дача").putExtra("point_time", "2026-12-01"));
        assertNotNull(RecordingWebView.find("window.showStaticPoint(55.500000,37.500000,{\"title\":\"Дача\",\"description\":\"Дача\",\"time\":\"2026-12-01\",\"coordinates\":\"55.5, 37.5\"});"));
        assertEquals("[]", TrackStore.toJavascriptArray());

        // Scripts are cleared before the second open, so find only sees what the second activity
        // sent; with no description the title becomes "Точка".
        RecordingWebView.SCRIPTS.clear();
        open(new Intent(app, MapActivity.class).putExtra("static_point", true).putExtra("cur_lat_lon", "55.5$37.5"));
        assertTrue(RecordingWebView.find("window.showStaticPoint(").contains("\"title\":\"Точка\""));
    }

    @Test
    public void journeyTrackLoadsOnceFromTheServer() throws Exception {
        AuthModels.AuthEnvelope account = login();
        // A public journey with zero delay is created for the account's tracker, two points are
        // uploaded timestamped 5 seconds ahead, and the journey id is read back from the profile.
        StandIn.call(account.token, "journeys", "{\"name\":\"Поход\",\"tracker\":\"" + account.assigned_device_id + "\",\"delay\":0,\"public\":true}");
        StandIn.upload(account.assigned_device_id, System.currentTimeMillis() / 1000 + 5, new double[][]{{55.1, 37.1}, {55.2, 37.2}});
        int journeyId = StandIn.call(account.token, "profile", null).getAsJsonArray("journeys").get(0).getAsJsonObject().get("id").getAsInt();

        open(new Intent(app, MapActivity.class).putExtra("journey_track", true).putExtra("journey_id", journeyId));
        String track = awaitScript("window.setHistoryTrack(");
        assertTrue(track, track.contains("\"lat\":55.1") && track.contains("\"lat\":55.2"));
        // A second page-finished signal and a wait must not send the journey track again; exactly
        // one setHistoryTrack script is allowed.
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/map.html");
        StandIn.sleep(300);
        StandIn.waitFor(() -> true);
        assertEquals(1, RecordingWebView.SCRIPTS.stream().filter(s -> s.startsWith("window.setHistoryTrack(")).count());
    }

    @Test
    public void journeyNeedsAnIdAndALogin() {
        // A journey without journey_id reports a missing journey; with an id but no session it
        // asks for a login instead.
        open(new Intent(app, MapActivity.class).putExtra("journey_track", true));
        assertNotNull(awaitScript("window.setTrackError(\"Не задано путешествие\")"));
        open(new Intent(app, MapActivity.class).putExtra("journey_track", true).putExtra("journey_id", 5));
        assertNotNull(awaitScript("window.setTrackError(\"Войдите в профиль, чтобы смотреть путешествие\")"));
    }

    @Test
    public void trackListAndTrackPointsComeFromTheServer() throws Exception {
        AuthModels.AuthEnvelope account = login();
        // Two uploads an hour apart, starting two hours ago, appear as track numbers 1 and 2, and
        // number 2 holds the three later points.
        long start = System.currentTimeMillis() / 1000 - 7200;
        StandIn.upload(account.assigned_device_id, start, new double[][]{{55.1, 37.1}, {55.11, 37.11}});
        StandIn.upload(account.assigned_device_id, start + 3600, new double[][]{{55.3, 37.3}, {55.31, 37.31}, {55.32, 37.32}});
        open(new Intent(app, MapActivity.class));

        bridge("requestTrackList", "", "");
        String options = awaitScript("window.setTrackOptions(");
        assertTrue(options, options.contains("\"number\":1") && options.contains("\"number\":2"));
        bridge("requestTrackPoints", "", "", 2);
        String track = awaitScript("window.setHistoryTrack(");
        assertTrue(track, track.contains("\"points\":3") && track.contains("\"lat\":55.32"));
    }

    @Test
    public void historyNeedsLoginTrackerAndTrackNumber() throws Exception {
        // The checks run in order: with no session the login error comes first, then an empty
        // tracker id, and only with a tracker set is track number 0 rejected.
        open(new Intent(app, MapActivity.class));
        bridge("requestTrackList", "", "");
        assertNotNull(awaitScript("window.setTrackError(\"Войдите в профиль, чтобы смотреть историю треков\")"));

        AuthSessionStore.saveSession(app, "token", null, "");
        bridge("requestTrackList", "", "");
        assertNotNull(awaitScript("window.setTrackError(\"Для приложения не назначен трекер\")"));

        AuthSessionStore.saveAssignedTrackerId(app, "700001");
        bridge("requestTrackPoints", "", "", 0);
        assertNotNull(awaitScript("window.setTrackError(\"Выберите номер трека\")"));
    }

    @Test
    public void zoneSearchFindsTracksOverTheWebSocket() throws Exception {
        AuthModels.AuthEnvelope account = login();
        long start = System.currentTimeMillis() / 1000 - 7200;
        StandIn.upload(account.assigned_device_id, start, new double[][]{{55.1, 37.1}, {55.11, 37.11}});
        StandIn.upload(account.assigned_device_id, start + 3600, new double[][]{{56.0, 38.0}, {56.01, 38.01}});
        open(new Intent(app, MapActivity.class));

        // The square from 55.0 to 55.2 and 37.0 to 37.2 contains only the first upload's points;
        // progress must reach 50 and 100, and exactly one track must be returned.
        bridge("requestZoneSearch", "[{\"lat\":55.0,\"lon\":37.0},{\"lat\":55.2,\"lon\":37.0},{\"lat\":55.2,\"lon\":37.2},{\"lat\":55.0,\"lon\":37.2}]");
        String results = awaitScript("window.setZoneResults(");
        assertNotNull(RecordingWebView.find("window.setZoneProgress(50);"));
        assertNotNull(RecordingWebView.find("window.setZoneProgress(100);"));
        JsonArray found = com.google.gson.JsonParser.parseString(
                results.substring("window.setZoneResults(".length(), results.length() - 2)).getAsJsonArray();
        assertEquals(1, found.size());
        String trackId = found.get(0).getAsJsonObject().get("track_id").getAsString();
        // Track ids take the form tracker id, a dash, then the upload's start time.
        assertEquals(account.assigned_device_id + "-" + start, trackId);

        // The found id is passed with zeros for both time arguments, and that track's points must
        // come back.
        bridge("requestZoneTrack", trackId, 0L, 0L);
        String track = awaitScript("window.setHistoryTrack(");
        assertTrue(track, track.contains("\"lat\":55.11"));
    }

    @Test
    public void aNewZoneSearchReplacesTheRunningOneSilently() throws Exception {
        login();
        open(new Intent(app, MapActivity.class));
        // Three points, the smallest area the search accepts.
        String area = "[{\"lat\":55.0,\"lon\":37.0},{\"lat\":55.2,\"lon\":37.0},{\"lat\":55.2,\"lon\":37.2}]";
        bridge("requestZoneSearch", area);
        bridge("requestZoneSearch", area);
        // Both answers are in before the looper runs them, so the second replaces a running socket.
        StandIn.sleep(500);
        awaitScript("window.setZoneResults(");
        StandIn.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A search replaced by a second one must never surface as a zone error.
        assertEquals(null, RecordingWebView.find("window.setZoneError("));
    }

    @Test
    public void zoneSearchNeedsThreePoints() throws Exception {
        login();
        open(new Intent(app, MapActivity.class));
        // Only two points, so the search is refused before anything is sent.
        bridge("requestZoneSearch", "[{\"lat\":55.0,\"lon\":37.0},{\"lat\":55.2,\"lon\":37.0}]");
        assertNotNull(awaitScript("window.setZoneError(\"Отметьте на карте минимум три точки\")"));
    }

    @Test
    public void addPointStoresItOnTheServerInTheDefaultGroup() throws Exception {
        AuthModels.AuthEnvelope account = login();
        open(new Intent(app, MapActivity.class));
        // Adding a point opens a dialog; a group of only spaces is stored as "default", the
        // latitude with six decimals and the description under "descriptions".
        bridge("addPoint", 55.5, 37.5);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText group = findEdit(dialog, "Группа");
        group.setText("  ");
        findEdit(dialog, "Описание точки").setText("Родник");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        StandIn.waitFor(() -> "Точка добавлена".equals(ShadowToast.getTextOfLatestToast()));
        JsonArray points = StandIn.call(account.token, "profile", null).getAsJsonArray("points");
        assertEquals("default", points.get(0).getAsJsonObject().get("grp").getAsString());
        assertEquals("55.500000", points.get(0).getAsJsonObject().get("lat").getAsString());
        assertEquals("Родник", points.get(0).getAsJsonObject().get("descriptions").getAsString());
    }

    private static EditText findEdit(AlertDialog dialog, String hint) {
        EditText[] found = new EditText[1];
        visit(dialog.getWindow().getDecorView(), hint, found);
        return found[0];
    }

    /**
     * Walks the dialog's view tree depth-first; a later EditText with the same hint overwrites an
     * earlier one, and found stays null when none matches.
     */
    private static void visit(android.view.View view, String hint, EditText[] found) {
        if (view instanceof EditText && hint.equals(String.valueOf(((EditText) view).getHint()))) {
            found[0] = (EditText) view;
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                visit(group.getChildAt(i), hint, found);
            }
        }
    }

    @Test
    public void addPointNeedsALogin() throws Exception {
        // Without a session the add-point call only shows the login toast.
        open(new Intent(app, MapActivity.class));
        bridge("addPoint", 55.5, 37.5);
        assertEquals("Войдите в профиль, чтобы добавить точку", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharePointAndCoordinatesGoToTheClipboard() throws Exception {
        MapActivity activity = open(new Intent(app, MapActivity.class));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);

        // Sharing copies the link with six-decimal coordinates to the clipboard and opens a
        // chooser.
        bridge("sharePoint", 55.5, 37.5);
        assertEquals("https://tracker.example/map.html?lat=55.500000&lon=37.500000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        // Showing coordinates toasts the two-line LAT and LON text and also copies it to the
        // clipboard.
        bridge("showPointCoordinates", 55.5, 37.5);
        assertEquals("LAT = 55.500000\nLON = 37.500000", ShadowToast.getTextOfLatestToast());
        assertEquals("LAT = 55.500000\nLON = 37.500000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A latitude of 95, outside ±90, or a NaN latitude gives the same failure toast for both
        // calls.
        bridge("sharePoint", 95.0, 37.5);
        assertEquals("Не удалось получить координаты точки", ShadowToast.getTextOfLatestToast());
        bridge("showPointCoordinates", Double.NaN, 37.5);
        assertEquals("Не удалось получить координаты точки", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backClosesThePhotoViewerFirst() {
        MapActivity activity = open(new Intent(app, MapActivity.class));
        // With answer "true" the back press only sends closePhotoViewer and leaves the activity
        // running; with "false" the same press finishes it.
        RecordingWebView.answer = "true";
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertNotNull(RecordingWebView.find("window.closePhotoViewer && window.closePhotoViewer()"));
        assertFalse(activity.isFinishing());

        RecordingWebView.answer = "false";
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
