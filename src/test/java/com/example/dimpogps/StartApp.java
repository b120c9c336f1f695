package com.example.dimpogps;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.TextView;

import com.robinhood.ticker.TickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The app's start here (README): logs in to the stand-in, launches the dashboard under Robolectric,
 * runs the tracker service it starts, feeds it location fixes and prints what the dashboard shows.
 * Run with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AuthModels.AuthEnvelope account = StandIn.register();
        AuthSessionStore.saveSession(app, account.token, account.profile, account.assigned_device_id);
        app.getSharedPreferences("setting", 0).edit().putString("snd_period", "3").apply();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        MainActivity dashboard = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent started = shadowOf(app).getNextStartedService();
        ServiceController<dim_service> tracker = Robolectric.buildService(dim_service.class, started).create().startCommand(0, 1);
        System.out.println("tracker id " + account.assigned_device_id);
        double[][] fixes = {{55.7500, 37.6100, 8.0}, {55.7510, 37.6120, 12.5}, {55.7525, 37.6150, 15.0}};
        for (double[] fix : fixes) {
            DimServiceTest.fix(LocationManager.GPS_PROVIDER, fix[0], fix[1], (float) fix[2]);
            StandIn.waitFor(() -> true);
            print(dashboard, "fix " + fix[0] + ", " + fix[1] + " at " + fix[2] + " m/s");
        }
        StandIn.waitFor(() -> "Точки приняты сервером".equals(text(dashboard, R.id.status)));
        print(dashboard, "after upload");
        tracker.destroy();
    }

    private static void print(MainActivity dashboard, String title) {
        System.out.println("== " + title);
        System.out.println("  clock       " + text(dashboard, R.id.text_clock));
        System.out.println("  speed       " + digits(dashboard, R.id.speedometerSpeedDigit1, R.id.speedometerSpeedDigit2,
                R.id.speedometerSpeedDigit3) + " km/h");
        System.out.println("  queue       " + text(dashboard, R.id.text_file1) + " / " + text(dashboard, R.id.text_file2));
        System.out.println("  satellites  " + text(dashboard, R.id.text_satellites));
        System.out.println("  trip        " + digits(dashboard, R.id.speedometerTripOdoDigit1, R.id.speedometerTripOdoDigit2,
                R.id.speedometerTripOdoDigit3, R.id.speedometerTripOdoDigit4) + " (0.1 km)");
        System.out.println("  total       " + digits(dashboard, R.id.speedometerOdoDigit1, R.id.speedometerOdoDigit2,
                R.id.speedometerOdoDigit3, R.id.speedometerOdoDigit4, R.id.speedometerOdoDigit5,
                R.id.speedometerOdoDigit6) + " km");
        System.out.println("  altitude    " + text(dashboard, R.id.altimeterValue) + " m");
        System.out.println("  status      " + text(dashboard, R.id.status));
    }

    private static String text(MainActivity dashboard, int id) {
        return ((TextView) dashboard.findViewById(id)).getText().toString();
    }

    private static String digits(MainActivity dashboard, int... ids) {
        StringBuilder text = new StringBuilder();
        for (int id : ids) {
            text.append(((TickerView) dashboard.findViewById(id)).getText());
        }
        return text.toString();
    }
}
