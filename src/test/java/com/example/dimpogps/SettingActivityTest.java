/*
 * Drives SettingActivity under Robolectric and checks how the screen moves values between the
 * "setting" SharedPreferences and its views in both directions. Every test opens the screen
 * through open(), which records the controller so tearDown can destroy any screen still alive.
 * Saves come from pausing the controller or from toggling a switch. The tests then read the
 * preferences, the tracker broadcasts captured by the application shadow, or, for SOS fields, the
 * profile in AuthSessionStore and what StandIn.call returns.
 */
package com.example.dimpogps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import org.robolectric.RuntimeEnvironment;

import com.example.dimpogps.databinding.ActivitySettingBinding;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private Context context;
    private SharedPreferences settings;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // This is the same preferences file the activity reads and writes, so a test can seed
        // values before opening the screen and check them after a save.
        settings = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        // The default night mode is process-wide static state, and the palette test sets it to
        // night, so each test starts again from day mode.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    /**
     * Holds every controller built by open(), in order of opening.
     */
    private final List<ActivityController<SettingActivity>> opened = new java.util.ArrayList<>();

    /** Closes what a test opened, so the palette's night mode never recreates it afterwards. */
    @After
    public void tearDown() {
        for (ActivityController<SettingActivity> controller : opened) {
            // A test may already have destroyed its screen, as
            // sosEditsStayWhenTheServerUpdateFails does, so that screen is not destroyed a second
            // time.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    private ActivityController<SettingActivity> open(Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so the views are
        // already bound to stored values when the test reads them.
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class, intent).setup();
        opened.add(controller);
        return controller;
    }

    private static String text(SettingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static SwitchCompat switchOf(SettingActivity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Keeps, in the order they were sent, only the broadcasts with this action; tests take the
     * last one as the most recent request the screen sent.
     */
    private List<Intent> trackerBroadcasts() {
        List<Intent> sent = new java.util.ArrayList<>();
        for (Intent intent : shadowOf((android.app.Application) context).getBroadcastIntents()) {
            if ("ru1.startandroid.develop.p0961servicebackbroadcast".equals(intent.getAction())) {
                sent.add(intent);
            }
        }
        return sent;
    }

    @Test
    public void opensWithStoredValues() {
        // Seeds one value per kind of control; the colour "#F97316" is expected to select spinner
        // position 2, and point sending and GPS are left unset to check that they default to on.
        settings.edit()
                .putString("id_device", "700123")
                .putString("snd_period", "12")
                .putBoolean("photo_send_enabled", false)
                .putBoolean("location_network_enabled", false)
                .putString("track_color", "#F97316")
                .putString("sos_emails", "a@b.c")
                .putInt("sos_hold_seconds", 7)
                .apply();
        SettingActivity activity = open(new Intent(context, SettingActivity.class).putExtra("version", "v9")).get();

        assertEquals("v9", text(activity, R.id.version));
        assertEquals("700123", text(activity, R.id.id_dev));
        // Stored numbers appear as hints, not as text, so an untouched field stays empty while its
        // hint shows the saved value.
        assertEquals("12", ((TextView) activity.findViewById(R.id.send_sec)).getHint().toString());
        assertTrue(switchOf(activity, R.id.switch_point_send).isChecked());
        assertFalse(switchOf(activity, R.id.switch_photo_send).isChecked());
        assertTrue(switchOf(activity, R.id.switch_location_gps).isChecked());
        assertFalse(switchOf(activity, R.id.switch_location_network).isChecked());
        assertEquals(2, ((Spinner) activity.findViewById(R.id.track_color_spinner)).getSelectedItemPosition());
        assertEquals("a@b.c", text(activity, R.id.sos_emails));
        assertEquals("7", ((EditText) activity.findViewById(R.id.sos_hold_seconds)).getHint().toString());
        // With no saved session the link reads "Войти"; the logged-in label is checked in
        // loginLinkOpensLoginOrProfile.
        assertEquals("Войти", text(activity, R.id.login_link));
    }

    @Test
    public void opensWithFallbacksWhenNothingIsStored() {
        // With no extras and empty preferences each field falls back: version v176, period 5, SOS
        // hold 3 and route hours 24.
        SettingActivity activity = open(new Intent(context, SettingActivity.class)).get();

        assertEquals("v176", text(activity, R.id.version));
        assertEquals("Назначится после входа", text(activity, R.id.id_dev));
        assertEquals("5", ((TextView) activity.findViewById(R.id.send_sec)).getHint().toString());
        assertEquals("3", ((EditText) activity.findViewById(R.id.sos_hold_seconds)).getHint().toString());
        assertEquals("24", ((EditText) activity.findViewById(R.id.sos_route_hours)).getHint().toString());
    }

    @Test
    public void leavingSavesTheScreen() {
        // Each edit probes one save rule: a period of "0" is stored as "1", spinner position 4
        // becomes "#22c55e", the phones lose their surrounding spaces, a hold of -4 is stored as
        // 1, and the untouched route hours are stored as 24.
        ActivityController<SettingActivity> controller = open(new Intent(context, SettingActivity.class));
        SettingActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.send_sec)).setText("0");
        switchOf(activity, R.id.switch_force_send_zero_speed).setChecked(false);
        ((Spinner) activity.findViewById(R.id.track_color_spinner)).setSelection(4);
        ((EditText) activity.findViewById(R.id.sos_phones)).setText(" +7900 ");
        ((EditText) activity.findViewById(R.id.sos_hold_seconds)).setText("-4");
        switchOf(activity, R.id.switch_sos_audio).setChecked(true);
        // The save is triggered by pause; the assertions below read what it wrote.
        controller.pause();

        assertEquals("1", settings.getString("snd_period", ""));
        assertFalse(settings.getBoolean("force_send_zero_speed", true));
        assertEquals("#22c55e", settings.getString("track_color", ""));
        assertEquals("+7900", settings.getString("sos_phones", ""));
        assertEquals(1, settings.getInt("sos_hold_seconds", 0));
        assertEquals(24, settings.getInt("sos_route_hours", 0));
        assertTrue(settings.getBoolean("sos_audio_enabled", false));
        // The last tracker broadcast is the one sent by this save; it carries "5" in st_photo_send
        // and dim_service.STATUS_FOTO_send in the photo status extra.
        Intent reload = trackerBroadcasts().get(trackerBroadcasts().size() - 1);
        assertEquals("5", reload.getStringExtra("st_photo_send"));
        assertEquals(dim_service.STATUS_FOTO_send, reload.getIntExtra(dim_service.PARAM_STATUS_FOTO, 0));
    }

    @Test
    public void pointSendingOffKeepsThePeriod() {
        // With point sending off the period field is disabled, and text typed into it anyway is
        // not saved, so the stored "8" survives the pause.
        settings.edit().putString("snd_period", "8").apply();
        ActivityController<SettingActivity> controller = open(new Intent(context, SettingActivity.class));
        SettingActivity activity = controller.get();
        switchOf(activity, R.id.switch_point_send).setChecked(false);
        assertFalse(activity.findViewById(R.id.send_sec).isEnabled());
        ((EditText) activity.findViewById(R.id.send_sec)).setText("30");
        controller.pause();

        assertFalse(settings.getBoolean("point_send_enabled", true));
        assertEquals("8", settings.getString("snd_period", ""));
    }

    @Test
    public void oneLocationSourceStaysOn() {
        SettingActivity activity = open(new Intent(context, SettingActivity.class)).get();
        SwitchCompat gps = switchOf(activity, R.id.switch_location_gps);
        SwitchCompat network = switchOf(activity, R.id.switch_location_network);
        // The count is taken before the toggles so the final check proves they sent at least one
        // more broadcast.
        int before = trackerBroadcasts().size();

        // Turning network off leaves only GPS on; turning GPS off then switches network back on
        // and writes both flags at once, with no pause.
        network.setChecked(false);
        gps.setChecked(false);
        assertTrue(network.isChecked());
        assertFalse(settings.getBoolean("location_gps_enabled", true));
        assertTrue(settings.getBoolean("location_network_enabled", false));

        // Network is now the only source on, so turning it off switches GPS back on, the mirror of
        // the first step.
        network.setChecked(false);
        assertTrue(gps.isChecked());
        assertTrue(settings.getBoolean("location_gps_enabled", false));
        assertFalse(settings.getBoolean("location_network_enabled", true));
        assertTrue(trackerBroadcasts().size() > before);
    }

    @Test
    public void photoSwitchSavesAndBroadcasts() {
        SettingActivity activity = open(new Intent(context, SettingActivity.class)).get();
        // The photo switch saves as soon as it is toggled and broadcasts "0" in photo_send_status,
        // without waiting for a pause.
        switchOf(activity, R.id.switch_photo_send).setChecked(false);

        assertFalse(settings.getBoolean("photo_send_enabled", true));
        Intent sent = trackerBroadcasts().get(trackerBroadcasts().size() - 1);
        assertEquals("0", sent.getStringExtra("photo_send_status"));
    }

    @Test
    public void paletteSwitchRecreatesInNightMode() {
        ActivityController<SettingActivity> controller = open(new Intent(context, SettingActivity.class));
        SettingActivity first = controller.get();
        // Turning on the classic palette switches to night mode, which recreates the activity;
        // idling the main looper lets the recreation finish before the checks.
        switchOf(first, R.id.switch_classic_palette).setChecked(true);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertTrue(ThemePalette.useClassicPalette(context));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The controller now returns the new instance: the old one is destroyed, the switch stays
        // on, and the new configuration has the night bits set.
        SettingActivity recreated = controller.get();
        assertTrue(first.isDestroyed());
        assertNotSame(first, recreated);
        assertTrue(switchOf(recreated, R.id.switch_classic_palette).isChecked());
        assertEquals(android.content.res.Configuration.UI_MODE_NIGHT_YES,
                recreated.getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK);
    }

    @Test
    public void loginLinkOpensLoginOrProfile() {
        SettingActivity activity = open(new Intent(context, SettingActivity.class)).get();
        // Without a session the link starts LoginActivity; after saveSession, a newly opened
        // screen labels the link "Профиль" and starts ProfileActivity instead.
        activity.findViewById(R.id.login_link).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        AuthSessionStore.saveSession(context, "token1", null, "700001");
        activity = open(new Intent(context, SettingActivity.class)).get();
        assertEquals("Профиль", text(activity, R.id.login_link));
        activity.findViewById(R.id.login_link).performClick();
        assertEquals(ProfileActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void batteryButtonOpensTheSystemSettings() {
        SettingActivity activity = open(new Intent(context, SettingActivity.class)).get();
        // Clicking button3 must start the system screen for battery optimisation exceptions.
        activity.findViewById(R.id.button3).performClick();
        assertEquals(android.provider.Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void bindingInflatesTheLayout() {
        SettingActivity activity = open(new Intent(context, SettingActivity.class)).get();
        // Inflates a second, detached copy of the layout through the generated binding to check
        // that switchSosAudio exists and that footerCard sits two levels below the root.
        ActivitySettingBinding binding = ActivitySettingBinding.inflate(LayoutInflater.from(activity));
        assertNotNull(binding.switchSosAudio);
        assertEquals(binding.getRoot(), binding.footerCard.getParent().getParent());
    }

    @Test
    public void sosFieldsReachTheServerWhenLoggedIn() throws Exception {
        // The token, profile and device id from StandIn.register become the session, so the SOS
        // update sent on pause uses a token that StandIn.call also accepts below.
        AuthModels.AuthEnvelope account = StandIn.register();
        AuthSessionStore.saveSession(context, account.token, account.profile, account.assigned_device_id);
        ActivityController<SettingActivity> controller = open(new Intent(context, SettingActivity.class));
        ((EditText) controller.get().findViewById(R.id.sos_emails)).setText("sos@example.com");
        ((EditText) controller.get().findViewById(R.id.sos_hold_seconds)).setText("5");
        controller.pause();

        // The update finishes later, so the test polls until the cached profile holds the new
        // emails, then reads sos_settings from the "profile" answer.
        StandIn.waitFor(() -> {
            AuthModels.ProfileEnvelope cached = AuthSessionStore.getProfile(context);
            return cached != null && cached.sos_settings != null && "sos@example.com".equals(cached.sos_settings.emails);
        });
        JsonObject server = StandIn.call(account.token, "profile", null).getAsJsonObject("sos_settings");
        assertEquals("sos@example.com", server.get("emails").getAsString());
        assertEquals(5, server.get("hold_seconds").getAsInt());
    }

    @Test
    public void sosEditsStayWhenTheServerUpdateFails() throws Exception {
        AuthModels.AuthEnvelope account = StandIn.register();
        // A token the server no longer takes: the update fails.
        AuthSessionStore.saveSession(context, "expired", account.profile, account.assigned_device_id);
        // Waits for a cached profile first, so the later poll can read its sos_settings without a
        // null profile.
        StandIn.waitFor(() -> AuthSessionStore.getProfile(context) != null);
        ActivityController<SettingActivity> controller = open(new Intent(context, SettingActivity.class));
        ((EditText) controller.get().findViewById(R.id.sos_emails)).setText("sos@example.com");
        // The screen is destroyed outright, so the check below opens a fresh instance that must
        // load what was kept.
        controller.pause().stop().destroy();

        // Waits for the failed update to settle, meaning either no cached SOS settings or settings
        // that already hold the edited emails.
        StandIn.waitFor(() -> {
            AuthModels.SosSettings cached = AuthSessionStore.getProfile(context).sos_settings;
            return cached == null || "sos@example.com".equals(cached.emails);
        });
        // A new screen still shows the edited emails, so a failed server update does not throw
        // away the local edit.
        assertEquals("sos@example.com", text(open(new Intent(context, SettingActivity.class)).get(), R.id.sos_emails));
    }
}
