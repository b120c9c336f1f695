/*
 * Exercises the account screens through StandIn: registration and login in LoginActivity, error
 * paths that must not store a session, ProfileActivity showing, filtering and opening the user's
 * points and journeys, and logout. setUp waits for StandIn.awaitUp before every test. Tests that
 * need an existing account create it with StandIn.register, and the login tests then sign in with
 * the password secret1. Results are read back through AuthSessionStore, whose token, profile and
 * assigned tracker id are the state shared between these screens and dim_service. Replies arrive
 * asynchronously, so most assertions are guarded by StandIn.waitFor.
 */
package com.example.dimpogps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class LoginProfileTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Every test here waits for StandIn first, even the purely local field checks.
        StandIn.awaitUp();
    }

    /**
     * Fills an EditText found by id; the cast fails if the id names some other kind of view.
     */
    private static void type(LoginActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void registrationStoresTheSessionAndRetargetsTheTracker() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The tracker is started first so the test can check that registering changes the tracker
        // id the running service uses.
        ServiceController<dim_service> tracker = Robolectric.buildService(dim_service.class).create().startCommand(0, 1);
        // RegistrationActivity shows no form itself: it starts another activity and finishes.
        RegistrationActivity forwarder = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        // The intent it started is captured and used to open LoginActivity the same way.
        Intent forwarded = shadowOf(forwarder).getNextStartedActivity();
        assertTrue(forwarder.isFinishing());

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, forwarded).setup().get();
        // A random eight-character suffix gives each run its own username and email address.
        String name = "r" + UUID.randomUUID().toString().substring(0, 8);
        type(activity, R.id.fullName, "Анна Петрова");
        type(activity, R.id.email, name + "@example.com");
        type(activity, R.id.username, name);
        type(activity, R.id.password, "secret1");
        type(activity, R.id.confirmPassword, "secret1");
        activity.findViewById(R.id.registerBtn).performClick();

        // Registration completes asynchronously; the activity finishing marks that it is done.
        StandIn.waitFor(activity::isFinishing);
        // The welcome toast uses the full name typed above, not the username.
        assertEquals("Добро пожаловать, Анна Петрова", ShadowToast.getTextOfLatestToast());
        assertFalse(AuthSessionStore.getToken(app).isEmpty());
        String trackerId = AuthSessionStore.getAssignedTrackerId(app);
        assertFalse(trackerId.isEmpty());
        // The already running tracker now uses the tracker id assigned at registration, without
        // being restarted.
        assertEquals(trackerId, tracker.get().id_device);
        // Destroyed here because this class has no tearDown for services.
        tracker.destroy();
    }

    @Test
    public void loginStoresTheSession() throws Exception {
        AuthModels.AuthEnvelope account = StandIn.register();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.username, account.profile.user.username);
        // The account from StandIn.register accepts the password secret1.
        type(activity, R.id.password, "secret1");
        activity.findViewById(R.id.loginbtn).performClick();

        StandIn.waitFor(activity::isFinishing);
        assertEquals(account.assigned_device_id, AuthSessionStore.getAssignedTrackerId(app));
        // The assigned tracker id is stored by the time the activity finishes, but the profile is
        // waited for separately because it can be stored later.
        StandIn.waitFor(() -> AuthSessionStore.getProfile(app) != null);
        assertEquals(account.profile.user.username, AuthSessionStore.getProfile(app).user.username);
    }

    @Test
    public void refusedLoginSaysSo() throws Exception {
        AuthModels.AuthEnvelope account = StandIn.register();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.username, account.profile.user.username);
        // This wrong password passes local validation, so the refusal has to come from the reply.
        type(activity, R.id.password, "wrong-secret");
        activity.findViewById(R.id.loginbtn).performClick();

        StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Не удалось войти"));
        // The refusal leaves the activity open and stores no session.
        assertFalse(activity.isFinishing());
        assertFalse(AuthSessionStore.isLoggedIn(app));
    }

    @Test
    public void wrongFieldsSendNothing() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With both fields empty, only the username error is checked.
        activity.findViewById(R.id.loginbtn).performClick();
        assertEquals(app.getString(R.string.invalid_username), ((EditText) activity.findViewById(R.id.username)).getError());

        type(activity, R.id.username, "someone");
        // A five-character password fails local validation, while secret1 passes it in the other
        // tests.
        type(activity, R.id.password, "12345");
        activity.findViewById(R.id.loginbtn).performClick();
        assertEquals(app.getString(R.string.invalid_password), ((EditText) activity.findViewById(R.id.password)).getError());

        // Switching to registration mode reveals the confirmation field; visibility 0 is
        // View.VISIBLE.
        activity.findViewById(R.id.switchModeAction).performClick();
        assertEquals(0, activity.findViewById(R.id.confirmPasswordContainer).getVisibility());
        type(activity, R.id.password, "secret1");
        // Passwords that differ put the error on the confirmation field rather than the password
        // field.
        type(activity, R.id.confirmPassword, "secret2");
        activity.findViewById(R.id.registerBtn).performClick();
        assertEquals(app.getString(R.string.invalid_password), ((EditText) activity.findViewById(R.id.confirmPassword)).getError());
        // Sleeping and then draining the looper gives any request that did go out time to finish,
        // so the final checks show that nothing stored a session.
        StandIn.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AuthSessionStore.isLoggedIn(app));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void profileShowsRefreshesAndOpensTheMap() throws Exception {
        AuthModels.AuthEnvelope account = StandIn.register();
        AuthSessionStore.saveSession(app, account.token, account.profile, account.assigned_device_id);
        StandIn.waitFor(() -> AuthSessionStore.getProfile(app) != null);
        // One point in group дом and one journey on the assigned tracker exist before the profile
        // screen opens.
        StandIn.call(account.token, "points", "{\"lat\":\"55.5\",\"lon\":\"37.5\",\"group_name\":\"дом\",\"description\":\"Дача\"}");
        StandIn.call(account.token, "journeys", "{\"name\":\"Отпуск\",\"tracker\":\"" + account.assigned_device_id + "\",\"delay\":0,\"public\":false}");

        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        LinearLayout content = activity.findViewById(R.id.contentContainer);
        assertEquals("Test User", ((TextView) activity.findViewById(R.id.profileName)).getText().toString());
        // The list fills asynchronously, with one child for the single point.
        StandIn.waitFor(() -> content.getChildCount() == 1);
        // The groups summary counts distinct groups, one so far.
        assertEquals("Группы: 1", ((TextView) activity.findViewById(R.id.profileGroupsSummary)).getText().toString());

        // The second point, in a new group, is added only through StandIn, so the screen shows it
        // only after Refresh.
        StandIn.call(account.token, "points", "{\"lat\":\"55.6\",\"lon\":\"37.6\",\"group_name\":\"работа\",\"description\":\"Офис\"}");
        activity.findViewById(R.id.buttonRefresh).performClick();
        StandIn.waitFor(() -> content.getChildCount() == 2);
        ((Spinner) activity.findViewById(R.id.groupFilter)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, content.getChildCount());
        content.getChildAt(0).performClick();
        Intent point = shadowOf(activity).getNextStartedActivity();
        assertTrue(point.getBooleanExtra("static_point", false));
        // Coordinates go to the map as "lat$lon", the separator the tracker broadcasts use.
        assertEquals("55.6$37.6", point.getStringExtra("cur_lat_lon"));
        assertEquals("Офис", point.getStringExtra("point_description"));
        assertFalse(point.getStringExtra("point_time").isEmpty());

        RadioGroup tabs = activity.findViewById(R.id.profileTabs);
        // Checking the second tab switches the list to journeys, of which there is one.
        tabs.check(tabs.getChildAt(1).getId());
        assertEquals(1, content.getChildCount());
        content.getChildAt(0).performClick();
        Intent journey = shadowOf(activity).getNextStartedActivity();
        assertTrue(journey.getBooleanExtra("journey_track", false));
        // The journey id passed on matches the first journey in the profile held by
        // AuthSessionStore.
        assertEquals(AuthSessionStore.getProfile(app).journeys.get(0).id, journey.getIntExtra("journey_id", 0));
    }

    @Test
    public void logoutClearsTheSession() throws Exception {
        AuthModels.AuthEnvelope account = StandIn.register();
        AuthSessionStore.saveSession(app, account.token, account.profile, account.assigned_device_id);
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // Logout finishes the screen at once, with no waiting, and clears both the session and the
        // assigned tracker id.
        activity.findViewById(R.id.buttonLogout).performClick();

        assertTrue(activity.isFinishing());
        assertFalse(AuthSessionStore.isLoggedIn(app));
        assertEquals("", AuthSessionStore.getAssignedTrackerId(app));
    }
}
