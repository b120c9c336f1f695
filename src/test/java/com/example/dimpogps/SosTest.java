/*
 * Exercises the SOS flow from the dashboard's SOS button through SosAudioService and the files
 * under sos_queue to the events that StandIn.call reports for the account. Time moves by idling
 * the Robolectric main looper, so holds and recording timers pass without real waiting.
 * Robolectric does not run services that the app starts, so runService() takes each recorded start
 * and passes it to one shared ServiceController, which tearDown destroys. Audio arrives as chunk
 * files written straight into the queue, and most tests end by polling through awaitRecord until
 * the last event's actions and chunk list match.
 */
package com.example.dimpogps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.Button;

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

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SosTest {
    private Application app;
    private MainActivity dashboard;
    private ServiceController<SosAudioService> sos;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Every test calls StandIn, so setup waits on StandIn.awaitUp first.
        StandIn.awaitUp();
    }

    @After
    public void tearDown() {
        // sos is set only after a test has started the service, either through runService or
        // directly.
        if (sos != null) {
            sos.destroy();
        }
    }

    private AuthModels.AuthEnvelope login(boolean audio) throws Exception {
        AuthModels.AuthEnvelope account = StandIn.register();
        // Sets a 2-second hold and the audio flag through sos/settings, then saves the returned
        // profile in the session so the dashboard reads those SOS settings.
        JsonObject profile = StandIn.call(account.token, "sos/settings",
                "{\"hold_seconds\":2,\"audio_enabled\":" + audio + ",\"route_hours\":24}");
        AuthSessionStore.saveSession(app, account.token,
                new com.google.gson.Gson().fromJson(profile, AuthModels.ProfileEnvelope.class), account.assigned_device_id);
        StandIn.waitFor(() -> AuthSessionStore.getProfile(app) != null);
        return account;
    }

    /** The dashboard, with a last position from the tracker's broadcast. */
    private Button launch() {
        // Opens the dashboard and then broadcasts a last position, speed and altitude; idling the
        // looper delivers the broadcast before the button is returned.
        dashboard = Robolectric.buildActivity(MainActivity.class).setup().get();
        app.sendBroadcast(new Intent("ru.startandroid.develop.p0961servicebackbroadcast")
                .putExtra("cur_lat_lon", "55.75$37.61$1$x").putExtra("speed", "12.5").putExtra("altitude", "140.0"));
        shadowOf(Looper.getMainLooper()).idle();
        return dashboard.findViewById(R.id.btnSos);
    }

    private static void touch(Button button, int action) {
        // Builds one event with down and event times of 0 at the view's origin; the button
        // responds to the given action.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    private static void hold(long seconds) {
        // Moves the main looper's clock forward by whole seconds and runs every task that falls
        // due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Hands the service what the app started, as the system would. */
    private void runService() {
        Intent next;
        // Drains the service starts recorded on the application and ignores any that are not for
        // SosAudioService.
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            if (!SosAudioService.class.getName().equals(next.getComponent().getClassName())) {
                continue;
            }
            // The first start creates the service and later starts reuse the same instance, so
            // state from earlier commands carries over, as it would with one running service.
            if (sos == null) {
                sos = Robolectric.buildService(SosAudioService.class, next).create().startCommand(0, 1);
            } else {
                sos.withIntent(next).startCommand(0, 1);
            }
        }
    }

    private static JsonObject lastEvent(String token) throws Exception {
        JsonArray events = StandIn.call(token, "sos/events", null).getAsJsonArray("events");
        // Returns null when the account has no events yet; otherwise the newest event is the last
        // one in the list.
        return events.size() == 0 ? null : events.get(events.size() - 1).getAsJsonObject();
    }

    /** Runs the service until the stand-in's record of the last event reads as expected. */
    private void awaitRecord(String token, String actions, String chunks) {
        // Each poll first delivers any service starts made since the previous poll, then compares
        // the JSON text of actions and chunks exactly, order included.
        StandIn.waitFor(() -> {
            runService();
            try {
                JsonObject event = lastEvent(token);
                return event != null && actions.equals(event.get("actions").toString())
                        && chunks.equals(event.get("chunks").toString());
            } catch (Exception e) {
                // An error from StandIn.call fails the test at once rather than counting as a
                // condition not yet met.
                throw new AssertionError(e);
            }
        });
    }

    private File queue() {
        return new File(app.getFilesDir(), "sos_queue");
    }

    /** The microphone is a device: a chunk file stands in for what it recorded. */
    private void recorded(long localId, int chunk) throws Exception {
        // Each chunk file is 4 bytes long and ends with its chunk number, so two chunks add up to
        // 8 audio bytes.
        Files.write(new File(queue(), "chunk_" + localId + "_" + chunk + ".aac").toPath(), new byte[]{1, 2, 3, (byte) chunk});
    }

    private long sessionId() {
        // Takes the first session file; the tests that call this have exactly one alarm in flight,
        // and the file name session_<id>.properties gives the local id that chunk names must use.
        String name = queue().list((dir, file) -> file.startsWith("session_"))[0];
        return Long.parseLong(name.replace("session_", "").replace(".properties", ""));
    }

    @Test
    public void heldButtonConfirmsTheAlarm() throws Exception {
        AuthModels.AuthEnvelope account = login(false);
        Button button = launch();
        touch(button, MotionEvent.ACTION_DOWN);
        // On press the button shows the 2-second hold set in login().
        assertEquals("Держите 2 с", button.getText().toString());
        // Holding for the full 2 seconds confirms the alarm; releasing afterwards does not cancel
        // it, and with audio off the record has no chunks.
        hold(2);
        touch(button, MotionEvent.ACTION_UP);
        assertEquals("SOS отправлен", button.getText().toString());

        awaitRecord(account.token, "[\"pressed\",\"confirmed\"]", "[]");
        // Once the event has been delivered the queue directory empties.
        StandIn.waitFor(() -> queue().list().length == 0);
    }

    @Test
    public void confirmedAlarmUploadsItsAudioInOrder() throws Exception {
        AuthModels.AuthEnvelope account = login(true);
        Button button = launch();
        touch(button, MotionEvent.ACTION_DOWN);
        // After the 2-second hold confirms the alarm, runService delivers the start, and the
        // service creates the session file whose id names the chunks.
        hold(2);
        runService();
        long localId = sessionId();
        recorded(localId, 1);
        // Ten seconds pass between the two chunks, and the final 300 seconds let recording end;
        // both chunks then upload in order, 4 + 4 = 8 bytes.
        hold(10);
        recorded(localId, 2);
        hold(300);

        awaitRecord(account.token, "[\"pressed\",\"confirmed\",\"audio_finished\"]", "[1,2]");
        assertEquals(8, lastEvent(account.token).get("audio_bytes").getAsInt());
    }

    @Test
    public void earlyReleaseCancelsWithoutAudio() throws Exception {
        AuthModels.AuthEnvelope account = login(true);
        Button button = launch();
        touch(button, MotionEvent.ACTION_DOWN);
        // Released after 1 of the 2 seconds, so the alarm is cancelled and no chunk list is sent,
        // even with audio on.
        hold(1);
        touch(button, MotionEvent.ACTION_UP);
        assertEquals("SOS отменён", button.getText().toString());
        // The extra 5 seconds show that a cancelled alarm does not confirm later.
        hold(5);

        awaitRecord(account.token, "[\"pressed\",\"cancelled\"]", "[]");
    }

    @Test
    public void queueWaitsForATokenAndANetwork() throws Exception {
        // No session exists yet, so after a 3-second hold the alarm is kept on disk as exactly one
        // session file.
        Button button = launch();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        touch(button, MotionEvent.ACTION_DOWN);
        hold(3);
        runService();
        hold(1);
        assertEquals(1, queue().list((dir, file) -> file.startsWith("session_")).length);

        AuthModels.AuthEnvelope account = StandIn.register();
        AuthSessionStore.saveSession(app, account.token, account.profile, account.assigned_device_id);
        // With a token but no active network, dispatchPending sends nothing: after 300 ms of real
        // time the account still has no events and the queue keeps its files.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SosAudioService.dispatchPending(app);
        runService();
        hold(1);
        StandIn.sleep(300);
        assertEquals(null, lastEvent(account.token));
        assertTrue(queue().list().length > 0);

        // Restoring the network and calling onAvailable on every registered callback lets the
        // queue send the alarm, recorded as pressed then confirmed.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(connectivity.getActiveNetwork());
        }
        awaitRecord(account.token, "[\"pressed\",\"confirmed\"]", "[]");
    }

    private static int serverEvent(String token) throws Exception {
        // Posts a "pressed" action with event_id 0 and returns the event_id in StandIn's answer.
        return StandIn.call(token, "sos/event", "{\"action\":\"pressed\",\"event_id\":0}").get("event_id").getAsInt();
    }

    private Intent startFor(int eventId) {
        // ACTION_START with an event id asks the service to record for an event that already
        // exists, with no button press.
        return new Intent(app, SosAudioService.class).setAction(SosAudioService.ACTION_START)
                .putExtra(SosAudioService.EXTRA_EVENT_ID, eventId);
    }

    /** Gives the dispatches that the looper runs a second to get their answers. */
    private static void settle() {
        // Ten rounds of 100 ms of real sleep, each followed by running the tasks due now, give
        // about a second for answers arriving off the looper to be handled on it.
        for (int i = 0; i < 10; i++) {
            StandIn.sleep(100);
            hold(0);
        }
    }

    @Test
    public void startActionRecordsAudioForAServerEvent() throws Exception {
        AuthModels.AuthEnvelope account = login(false);
        int eventId = serverEvent(account.token);
        sos = Robolectric.buildService(SosAudioService.class, startFor(eventId)).create().startCommand(0, 1);
        recorded(eventId, 1);
        SosAudioService.dispatchPending(app);
        runService();
        settle();
        // Chunk 1 stays after dispatch because the service is still recording into it; only the
        // next 300 seconds end the recording and upload it.
        assertTrue("the chunk still being recorded stays", new File(queue(), "chunk_" + eventId + "_1.aac").exists());
        hold(300);

        awaitRecord(account.token, "[\"pressed\",\"audio_finished\"]", "[1]");
    }

    @Test
    public void aSecondAlarmTakesOverTheMicrophone() throws Exception {
        AuthModels.AuthEnvelope account = login(false);
        // The first alarm records for 5 seconds before the second event's ACTION_START reaches the
        // same service instance with start id 2.
        int first = serverEvent(account.token);
        sos = Robolectric.buildService(SosAudioService.class, startFor(first)).create().startCommand(0, 1);
        hold(5);
        int second = serverEvent(account.token);
        sos.withIntent(startFor(second)).startCommand(0, 2);
        recorded(second, 1);
        // Nine more seconds pass, 14 since the first start, and the second alarm's chunk 1 must
        // survive the first alarm's chunk timer.
        hold(9);
        settle();
        assertTrue("the first alarm's chunk timer leaves the second's chunk alone",
                new File(queue(), "chunk_" + second + "_1.aac").exists());

        // Each poll moves the clock 15 seconds and finds the first event by its id, because the
        // newest event is the second one; that first event must end as pressed then
        // audio_finished.
        StandIn.waitFor(() -> {
            hold(15);
            try {
                for (com.google.gson.JsonElement event : StandIn.call(account.token, "sos/events", null).getAsJsonArray("events")) {
                    JsonObject item = event.getAsJsonObject();
                    if (item.get("event_id").getAsInt() == first) {
                        return "[\"pressed\",\"audio_finished\"]".equals(item.get("actions").toString());
                    }
                }
                return false;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
