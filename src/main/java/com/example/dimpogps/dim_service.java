/*
 * Runs as a foreground Android service that records location fixes as colon-separated point
 * records, appends them to one of two files in app storage, and uploads batches of them to a
 * server over HTTPS. Each fix goes from the location listener to showLocation, then
 * chooseTrustedLocation, then saveText, which picks the write file and calls openText. openText
 * counts the points in both files, picks the file to send, and when enough points are waiting it
 * starts SendData on a new thread. A one-second Timer broadcasts zeroed readings when fixes stop,
 * retries openText and polls the photo-send state. Shared fields such as writefile, snd_file,
 * filename, text, dan_file, snd and status_send carry state between these steps and the upload
 * thread, and every status update leaves as a broadcast with one action string, limited to the
 * app's own package.
 */
package com.example.dimpogps;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.CRC32;

import javax.net.ssl.HttpsURLConnection;

/**
 * The system calls onCreate once per instance, onStartCommand on every start request (including
 * the notification's stop button), and onDestroy after stopSelf or a stop.
 */
public class dim_service extends Service {
    /**
     * The same notification id is used by startForeground and by every later notify call, so each
     * update replaces the one ongoing notification instead of adding another.
     */
    private static final int ID_SERVICE = 101;
    /**
     * Action set on the notification's stop button intent; onStartCommand stops the service when
     * it receives it.
     */
    public static final String ACTION_STOP_SERVICE = "STOP";
    /**
     * Window after the last accepted GPS fix during which network fixes are dropped; once GPS has
     * been silent this long, network fixes are accepted again.
     */
    private static final long GPS_FALLBACK_AFTER_MS = 45000L;
    private static final float GPS_NETWORK_DISAGREE_MIN_METERS = 1000f;
    /**
     * getVisibleCellTowerCount returns its cached count for calls that come sooner than this after
     * its last real query.
     */
    private static final long CELL_TOWER_REFRESH_MS = 5000L;
    private static final long NETWORK_LOCATION_MAX_AGE_MS = 120000L;

    /**
     * Static and volatile so the timer thread, the location callbacks and other classes all see
     * the current value; the location listener ignores callbacks while it is false.
     */
    public static volatile boolean running = false;
    /**
     * Seconds since the epoch at the moment onCreate ran.
     */
    public long startTime = 0;


    /**
     * Name of the data file that new points are appended to; always one of FILE_NAME1 or
     * FILE_NAME2 once onStartCommand has run.
     */
    public String writefile = "";
    /**
     * Name of the file currently being uploaded, or empty when no upload target is pinned;
     * SendData sets it and clears it when that file has been sent in full.
     */
    public String snd_file = "";
    /**
     * File that openText last read and that SendData reads, uploads and trims; saveText with tipe
     * 2 overwrites this file.
     */
    public String filename = "";

    /**
     * text holds the raw contents last read by openText or next_point, and after the 100-point cap
     * only the first 100 points; text100 keeps a copy of that capped batch and stays empty when a
     * whole file was sent, so SendData knows which prefix to cut out after success.
     */
    public String text,text100 = "";
    public String name_file_foto="";
    /**
     * The two point files alternate: one collects new points while the other is being uploaded.
     */
    private final static String FILE_NAME1 = "data1.txt";
    private final static String FILE_NAME2 = "data2.txt";

    /**
     * Logg writes only when this equals 1; it starts at 0.
     */
    public int lg = 0;
    /**
     * Latest position as latitude$longitude$millis$id_device, built in showLocation and passed in
     * broadcasts.
     */
    public String curltlon = "";
    /**
     * Back-off counter after a failed upload: it is set to 15, and each openText call that would
     * otherwise send decrements it instead, so sending resumes on the sixteenth such call.
     */
    public int time_tx = 0;
    /**
     * 1 while an upload thread is in flight; openText, the timer retry and the photo receiver all
     * check it so only one upload runs at a time.
     */
    public int status_send = 0;
    public double lastAltitude = 0;
    /**
     * Minimum number of points a file must hold before openText sets snd; read from the snd_period
     * setting, and 0 disables sending.
     */
    public int post_count = 3;

    /**
     * point_count and point_count2 are the point counts of data1 and data2 from the last openText
     * pass; dist_all is the lifetime distance in meters, stored as the distance_all setting.
     */
    public int point_count = 0;;
    public int point_count2 = 0;;
    public long dist_all= 0;;


    /**
     * Action the receiver registered in onCreate listens on; it differs from the action string
     * this service uses for its own outgoing status broadcasts.
     */
    public static final String BROADCAST_ACTION1 =
            "ru1.startandroid.develop.p0961servicebackbroadcast";
    public static final String PARAM_RESULT1 = "result1";
    /**
     * The receiver acts on an intent only when this int extra equals STATUS_FOTO_send (400); any
     * other value, or a missing extra read as 0, is ignored.
     */
    public static final String PARAM_STATUS_FOTO = "status_snd_foto";
    public static final int STATUS_FOTO_send = 400;

    /**
     * t_sf is the time of the last photo-file check; sf is 1 while a photo send is in progress,
     * which blocks point uploads in openText; snd is 1 when points are due to be sent; write is
     * the flag showLocation checks and records points only while it is not 1.
     */
    public long t_sf = 0;
    public int sf = 0;
    public int snd = 0;
    public int write = 0;

    public boolean log_to_file = false;
    /**
     * Distance in meters for this service instance, summed leg by leg from calculateDistance.
     */
    public double dist = 0;

    /**
     * Last battery capacity read; the initial 150 is clamped to 100 by buildNotificationInfo, so
     * the first notification shows 100%.
     */
    public int percentage = 150;
    private NotificationManager notificationManager;
    /**
     * Time of the last location callback; the timer treats more than 3000 ms since then as no
     * data, and also resets it itself so that branch fires about once every three seconds.
     */
    public long last_gps = 0;
    /**
     * satelliteCount counts satellites used in the current fix; cellTowerCount is the cached
     * result of getVisibleCellTowerCount.
     */
    public int satelliteCount = 0;
    public int cellTowerCount = 0;

    /**
     * Coordinates of the previous fix for distance summing; 0 in either one means no previous fix
     * yet.
     */
    public double toLong;
    public double toLat;
    /**
     * fil1 or fil2 is true while SendData is uploading data1 or data2, so saveText sends new
     * points to the other file; both are cleared when a file has been sent in full.
     */
    boolean fil1;
    boolean fil2;

    /**
     * Device id from settings; openText keeps points locally and skips uploading while it is null
     * or blank.
     */
    public String id_device = "";

    Timer tim;
    private LocationManager locationManager;
    private String notificationChannelId = "";
    private Handler mHandler;
    BroadcastReceiver br_reciver;
    /**
     * Set only around one saveText call so that call marks snd=1 even when the file holds fewer
     * than post_count points.
     */
    private boolean forceSendCurrentPoint = false;
    /**
     * Ensures only one forced zero-speed point per stop; a fix with non-zero speed clears it in
     * shouldForceSendZeroSpeed.
     */
    private boolean forcedZeroSpeedPointSent = false;
    /**
     * Copy of the last accepted fix, GPS or network, that the timer uses as the position of a
     * forced zero-speed point.
     */
    private Location lastGpsLocationForZeroSpeed;
    /**
     * Stored for every network fix that passes the provider check, before the GPS-window test
     * decides whether the fix is used.
     */
    private Location lastNetworkLocation;
    private long lastNetworkLocationTime = 0;
    /**
     * Time of the last accepted GPS fix; 0 until the first one, which lets network fixes through
     * from the start.
     */
    private long lastAcceptedGpsLocationTime = 0;
    private long lastCellTowerRefreshTime = 0;

    SharedPreferences settings;

    /**
     * Forwards fixes to showLocation only while running is true; an IOException from it is
     * rethrown unchecked on the callback thread.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(@NonNull Location location) {
            if (running) {
                try {
                    showLocation(location);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }

        }

        @SuppressLint("MissingPermission")
        @Override
        public void onProviderEnabled(@NonNull String provider) {
            if (running) {

                // When a provider comes back, its last known location is fed in at once;
                // showLocation returns early if that is null.
                try {
                    showLocation(locationManager
                            .getLastKnownLocation(provider));
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }

            }
        }

        @Override
        public void onProviderDisabled(@NonNull String provider) {
        }
    };

    /**
     * Counts only satellites flagged as used in the fix, not all visible ones; for example 12
     * visible with 7 used gives satelliteCount 7.
     */
    private final GnssStatus.Callback gnssStatusCallback = new GnssStatus.Callback() {
        @Override
        public void onSatelliteStatusChanged(GnssStatus status) {
            int count = 0;

            for (int i = 0; i < status.getSatelliteCount(); i++) {
                if (status.usedInFix(i)) {
                    count++;
                }
            }
            satelliteCount = count;

        }
    };


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Order matters: running and the shared preferences are set up before anything reads them,
     * startForeground follows the initial broadcast, and the photo receiver is registered last.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onCreate() {
        running = true;
        startTime = System.currentTimeMillis() / 1000;
        Logg("\u0420\u2014\u0420\u00b0\u0421\u20ac\u0420\u00bb\u0420\u0451 \u0420\u0406 onCreate");

        super.onCreate();
        settings = getSharedPreferences("setting", Context.MODE_PRIVATE);
        // Persists service_running=true and broadcasts status 50 so the UI learns that the service
        // is up.
        setServiceRunningState(true);

        String dist_txt = settings.getString("distance_all", "0");
        // The stored distance must be a whole number string; any other value makes parseLong throw
        // and stops onCreate.
        dist_all = Long.parseLong(dist_txt);


        if (settings.getString("sw1", "0").equals("1")) {
            log_to_file = true;
        } else {
            log_to_file = false;
        }
        log_to_file = false;

        Intent intent1 = new Intent("ru.startandroid.develop.p0961servicebackbroadcast");
        intent1.putExtra("task", 1);
        intent1.putExtra("status", 150);
        intent1.putExtra("result", "5");
        intent1.putExtra("status_snd", "2");
        intent1.setPackage(getPackageName());
        intent1.putExtra("count", String.valueOf(point_count));
        intent1.putExtra("count2", String.valueOf(point_count2));
        intent1.putExtra("sat_count", String.valueOf(satelliteCount));
        intent1.putExtra("cell_count", String.valueOf(getVisibleCellTowerCount()));
        intent1.putExtra("dist", String.valueOf((int) dist));
        intent1.putExtra("altitude", String.valueOf(lastAltitude));

        sendBroadcast(intent1);

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only on Android O and newer; on older versions the builder gets an empty
        // channel id.
        notificationChannelId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? createNotificationChannel(notificationManager)
                : "";
        Notification notification = buildForegroundNotification(buildNotificationInfo(0));
        // A started foreground service must call startForeground soon after starting; it uses the
        // same id as later notify calls.
        startForeground(ID_SERVICE, notification);


        // Handles photo-sending commands from the UI, keyed by the st_photo_send string extra.
        br_reciver = new BroadcastReceiver() {
            @SuppressLint("MissingPermission")
            public void onReceive(Context context, Intent intent) {
                int status_foto = intent.getIntExtra(PARAM_STATUS_FOTO, 0);

                if (status_foto == STATUS_FOTO_send) {
                    Logg("\u0420\u2019 BroadcastReceiver");
                    // String.valueOf turns a missing extra into the text null, which matches none
                    // of the branches below.
                    String st_foto_send = String.valueOf(intent.getStringExtra("st_photo_send"));
                    Logg("\u0420\u045f\u0421\u0402\u0420\u0451\u0420\u0405\u0421\u040f\u0421\u201a\u0420\u0455 " + st_foto_send);

                    // 0 clears sf, which lets openText upload points again.
                    if (st_foto_send.equals("0")) {
                        sf = 0;
                    }

                    // 1 marks a photo send in progress; code 10 goes back at once only when no
                    // point upload is in flight, otherwise SendData sends 10 when it finishes
                    // because sf is 1.
                    if (st_foto_send.equals("1")) {
                        sf = 1;
                        if (status_send != 1) {
                            Logg("\u0420\u045f\u0420\u00b5\u0421\u0402\u0420\u00b5\u0420\u0491\u0420\u00b0\u0421\u2021\u0420\u00b0 \u0420\u0454\u0420\u0455\u0420\u0455\u0421\u0402\u0420\u0491\u0420\u0451\u0420\u0405\u0420\u00b0\u0421\u201a \u0420\u0405\u0420\u00b5 \u0420\u0406\u0420\u00b5\u0420\u0491\u0420\u00b5\u0421\u201a\u0421\u0403\u0421\u040f, \u0420\u0455\u0421\u201a\u0420\u0457\u0421\u0402\u0420\u00b0\u0420\u0406\u0420\u00bb\u0421\u040f\u0420\u00b5\u0420\u0458 \u0420\u0406 MainActivity \u0420\u0457\u0420\u0455\u0420\u0491\u0421\u201a\u0420\u0406\u0420\u00b5\u0421\u0402\u0420\u00b6\u0420\u0491\u0420\u00b5\u0420\u0405\u0420\u0451\u0420\u00b5.");
                            send_mainActyvity("10","");
                        } else {
                            Logg("\u0420\u0098\u0420\u0491\u0420\u00b5\u0421\u201a \u0420\u0455\u0421\u201a\u0420\u0457\u0421\u0402\u0420\u00b0\u0420\u0406\u0420\u0454\u0420\u00b0 \u0420\u0454\u0420\u0455\u0420\u0455\u0421\u0402\u0420\u0491\u0420\u0451\u0420\u0405\u0420\u00b0\u0421\u201a, \u0420\u0457\u0420\u0455\u0420\u0491\u0421\u201a\u0420\u0406\u0420\u00b5\u0421\u0402\u0420\u00b6\u0420\u0491\u0420\u00b5\u0420\u0405\u0420\u0451\u0420\u00b5 \u0420\u0406 MainActivity \u0420\u0405\u0420\u00b5 \u0420\u0455\u0421\u201a\u0420\u0457\u0421\u0402\u0420\u00b0\u0420\u0406\u0420\u00bb\u0421\u040f\u0420\u00b5\u0420\u0458!");
                        }

                    }

                    // 5 reloads settings and re-registers the location listener so changed
                    // provider toggles take effect without restarting the service.
                    if (st_foto_send.equals("5")) {

                        read_setting();
                        configureLocationUpdates();
                    }

                    // 14 stores the photo file name; 15 sends it back with code 20.
                    if (st_foto_send.equals("14")) {
                        name_file_foto = String.valueOf(intent.getStringExtra("name_file"));
                        Logg("\u0420\u045f\u0421\u0402\u0420\u0451\u0421\u20ac\u0420\u00bb\u0420\u0455 \u0420\u0451\u0420\u00b7 Main \u0420\u0405\u0420\u00b0\u0420\u00b7\u0420\u0406\u0420\u00b0\u0420\u0405\u0420\u0451\u0420\u00b5 \u0421\u201e\u0420\u00b0\u0420\u2116\u0420\u00bb\u0420\u00b0 " + name_file_foto);
                    }

                    if (st_foto_send.equals("15")) {
                        Logg("\u0420\u2018\u0421\u0453\u0420\u0491\u0420\u00b5\u0420\u0458 \u0420\u0455\u0421\u201a\u0420\u0457\u0421\u0402\u0420\u00b0\u0420\u0406\u0420\u00bb\u0421\u040f\u0421\u201a\u0421\u040a 20 \u0420\u0451\u0420\u00b7 DimService...");
                        send_mainActyvity("20", name_file_foto);
                    }
                }
            }
        };
        IntentFilter intFilt = new IntentFilter(BROADCAST_ACTION1);
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering to this receiver.
        registerReceiver(br_reciver, intFilt, RECEIVER_NOT_EXPORTED);

    }

    /**
     * Defaults to true when the key has never been written.
     */
    private boolean isPhotoSendEnabled() {
        SharedPreferences prefs = getSharedPreferences("setting", Context.MODE_PRIVATE);
        return prefs.getBoolean("photo_send_enabled", true);
    }

    /**
     * Returns early until onStartCommand has fetched locationManager, and proceeds when any one of
     * fine, coarse or background location is granted. GPS asks for every fix with at least 1 m of
     * movement; network asks for every 10 s and 10 m. Each provider is registered only if its
     * settings toggle is on.
     */
    @SuppressLint("MissingPermission")
    private void configureLocationUpdates() {
        if (locationManager == null) return;
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        try {
            // Removing first means a second call after a settings change replaces the old
            // registrations instead of stacking them; failures here and below are ignored so one
            // provider cannot block the other.
            locationManager.removeUpdates(locationListener);
        } catch (RuntimeException ignored) {
        }

        if (isGpsLocationEnabled()) {
            try {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 1, locationListener);
            } catch (RuntimeException ignored) {
            }
        }
        if (isNetworkLocationEnabled()) {
            try {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 10, locationListener);
            } catch (RuntimeException ignored) {
            }
        }
    }


    /**
     * Marks the service stopped, cancels the timer, broadcasts status_snd 0, then unregisters the
     * location listener, GNSS callback and photo receiver before leaving the foreground state.
     */
    @Override
    public void onDestroy() {
        setServiceRunningState(false);
        try { save_log("logout"); } catch (IOException e) { Log.w("dim_service", "Failed to write logout log", e); }
        // Cancelling the timer stops its one-second task from touching fields after destroy.
        if (tim != null) { tim.cancel(); tim = null; }
        Logg("\u0420\u2014\u0420\u00b0\u0421\u20ac\u0420\u00bb\u0420\u0451 \u0420\u0406 onDestroy");
        Intent intent1 = new Intent("ru.startandroid.develop.p0961servicebackbroadcast");
        intent1.putExtra("task", 1);
        intent1.putExtra("status", 150);
        intent1.putExtra("result", "5");
        intent1.putExtra("status_snd", "0");
        intent1.setPackage(getPackageName());

        intent1.putExtra("count", String.valueOf(point_count));
        intent1.putExtra("count2", String.valueOf(point_count2));
        intent1.putExtra("sat_count", String.valueOf(satelliteCount));
        intent1.putExtra("cell_count", String.valueOf(getVisibleCellTowerCount()));
        intent1.putExtra("dist", String.valueOf((int) dist));
        intent1.putExtra("altitude", String.valueOf(lastAltitude));

        sendBroadcast(intent1);
        run=0;
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Matches the registration in onStartCommand, which happens only on Android N and
                // newer.
                locationManager.unregisterGnssStatusCallback(gnssStatusCallback);
            }
        }
        stopForeground(true);
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that case is ignored.
        try { unregisterReceiver(br_reciver); } catch (IllegalArgumentException ignored) {}
        super.onDestroy();
    }

    /**
     * 0 until the first onStartCommand sets up the timer and location updates, so later start
     * requests do not create a second timer.
     */
    public int run = 0;
    @SuppressLint("MissingPermission")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_STOP_SERVICE.equals(intent.getAction())) {
            setServiceRunningState(false);
            stopSelf();
            return START_NOT_STICKY;
        }
        setServiceRunningState(true);

        if (run == 0) {
            tim = new Timer();
            // java.util.Timer runs this task on its own background thread every 1000 ms, starting
            // immediately, so it runs alongside the location callbacks on the main thread.
            tim.scheduleAtFixedRate(new TimerTask() {
                public void run() {
                    if (System.currentTimeMillis() - last_gps > 3000) {
                        // если пинок по таймеру показал что нет данных от гпс в последние 3 - обнуляем данные у форме и особо не шалим.
                        last_gps = System.currentTimeMillis();
                        // Because last_gps was just reset, this branch repeats about every three
                        // seconds while fixes stay absent, not every tick; the broadcast and the
                        // notification show speed 0.
                        Intent intent = new Intent("ru.startandroid.develop.p0961servicebackbroadcast");
                        intent.putExtra("task", 1);
                        intent.putExtra("status", 200);
                        intent.putExtra("result", "5");
                        intent.putExtra("speed", "0");
                        intent.putExtra("count", String.valueOf(point_count));
                        intent.putExtra("count2", String.valueOf(point_count2));
                        intent.putExtra("sat_count", String.valueOf(satelliteCount));
                        intent.putExtra("cell_count", String.valueOf(getVisibleCellTowerCount()));
                        intent.putExtra("dist", String.valueOf((int) dist));
                        intent.putExtra("altitude", String.valueOf(lastAltitude));
                        intent.putExtra("cur_lat_lon", curltlon);
                        intent.setPackage(getPackageName());
                        sendBroadcast(intent);
                        updateForegroundNotification(0);

                        // Writes at most one point at the last known position with speed 0 when
                        // fixes stop, so the server sees the stop.
                        saveForcedZeroSpeedPointIfNeeded();
                    }


                    // Retries a due upload when none is in flight and at least 3 s have passed
                    // since the last saved point; resetting sholoc_time spaces the retries about 3
                    // s apart, and each retry also counts down time_tx after a failure.
                    if (snd==1&&status_send==0&&System.currentTimeMillis()-sholoc_time>3000){
                        Logg("\u0420\u045f\u0420\u0455\u0421\u2026\u0420\u0455\u0420\u0491 \u0420\u0406 OpenText \u0420\u0451\u0420\u00b7 \u0421\u201a\u0420\u00b0\u0420\u2116\u0420\u0458\u0420\u00b5\u0421\u0402\u0420\u00b0, \u0420\u0457\u0420\u00b5\u0421\u0402\u0420\u00b5\u0420\u0458\u0420\u00b5\u0420\u0405\u0420\u0405\u0421\u2039\u0420\u00b5: time=" + String.valueOf(System.currentTimeMillis() - sholoc_time));
                        sholoc_time = System.currentTimeMillis() ;
                        openText();
                    }


                    // Checks the photo file every 25 s while a photo send is marked; if
                    // MainActivity is not active, sf is cleared so point uploads are not blocked
                    // indefinitely.
                    if (sf == 1 && System.currentTimeMillis() - t_sf > 25000) {
                        Logg("\u0420\u045e\u0420\u00b0\u0420\u2116\u0420\u0458\u0420\u00b5\u0421\u0402" + String.valueOf(System.currentTimeMillis() - t_sf));
                        if (MainActivity.active) {
                            Logg("\u0420\u2019 \u0421\u201a\u0420\u00b0\u0420\u2116\u0420\u0458\u0420\u00b5\u0421\u0402\u0420\u00b5. sf=1 \u0420\u0451 \u0420\u0457\u0421\u0402\u0420\u0455\u0421\u20ac\u0420\u00bb\u0420\u0455 25 \u0421\u0403\u0420\u00b5\u0420\u0454");
                            t_sf=System.currentTimeMillis();
                            try {
                                chesk_fotofile();
                            } catch (IOException e) {
                                throw new RuntimeException(e);
                            }
                        } else {
                            Logg("MainActivity \u0420\u0405\u0420\u00b5 \u0420\u00b0\u0420\u0454\u0421\u201a\u0420\u0451\u0420\u0406\u0420\u0405\u0420\u00b0, \u0421\u0403\u0420\u00b1\u0421\u0402\u0420\u00b0\u0421\u0403\u0421\u2039\u0420\u0406\u0420\u00b0\u0420\u00b5\u0420\u0458 sf = 0");
                            sf=0;
                        }
                    }
                }
            }, 0, 1000);
            // locationManager is set only here, so configureLocationUpdates does nothing before
            // the first start request.
            locationManager = (LocationManager)
                    getSystemService(LOCATION_SERVICE);
            run = 1;

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            }

            configureLocationUpdates();

            // The GNSS status callback needs precise location; with approximate location only,
            // the service runs without satellite counts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locationManager.registerGnssStatusCallback(gnssStatusCallback);
            }

        }

        // Runs on every start request so changes to snd_period, point_send_enabled and id_device
        // apply.
        read_setting();

        check_log_file();
        try {
            save_log("Start service");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        File file1 = new File(getApplicationContext().getFilesDir(), FILE_NAME1);
        File file2 = new File(getApplicationContext().getFilesDir(), FILE_NAME2);
        boolean ff1 = false;
        boolean ff2 = false;

        // Picks writefile: neither file exists gives data1; only data1 exists gives data1; only
        // data2 exists gives data2 if it has bytes, else data1; both exist gives next_point when
        // both have bytes, the non-empty one when one is empty, and data1 when both are empty. For
        // example, with no data1 and 40 bytes in data2, new points go to data2.
        if (file1.exists()) {
            ff1 = true;
        }

        if (file2.exists()) {
            ff2 = true;
        }

        if ((ff1 && !ff2) || (!ff1 && !ff2)) {
            writefile = FILE_NAME1;
        }

        if (!ff1 && ff2) {
            if (file2.length() > 0) {
                writefile = FILE_NAME2;
            } else {
                writefile = FILE_NAME1;
            }

        }
        if (ff1 && ff2) {
            if ((file1.length() > 0) && (file2.length() > 0)) {
                try {
                    next_point();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
            if ((file1.length() > 0) && (file2.length() == 0)) {
                writefile = FILE_NAME1;
            }
            if ((file1.length() == 0) && (file2.length() > 0)) {
                writefile = FILE_NAME2;
            }
            if ((file1.length() == 0) && (file2.length() == 0)) {
                writefile = FILE_NAME1;
            }

        }
        Logg("\u0420\u00a4\u0420\u00b0\u0420\u2116\u0420\u00bb \u0420\u0491\u0420\u00bb\u0421\u040f \u0420\u00b7\u0420\u00b0\u0420\u0457\u0420\u0451\u0421\u0403\u0420\u0451 \u0420\u0405\u0420\u00b0 \u0421\u0403\u0421\u201a\u0420\u00b0\u0421\u0402\u0421\u201a\u0420\u00b5 " + writefile);
        Logg("\u0420\u0408\u0421\u2026\u0420\u0455\u0420\u0491\u0420\u0451\u0420\u0458 \u0420\u0406 opentext \u0420\u0405\u0420\u00b0 \u0421\u0403\u0421\u201a\u0420\u00b0\u0421\u0402\u0421\u201a\u0420\u00b5");
        // Counts the stored points and may start an upload straight away if enough were left from
        // before.
        openText();
        Intent intent1 = new Intent("ru.startandroid.develop.p0961servicebackbroadcast");
        intent1.putExtra("task", 1);
        intent1.putExtra("status", 200);
        intent1.putExtra("result", "5");
        intent1.putExtra("speed", "0");
        intent1.putExtra("count", String.valueOf(point_count));
        intent1.putExtra("count2", String.valueOf(point_count2));
        intent1.putExtra("sat_count", String.valueOf(satelliteCount));
        intent1.putExtra("cell_count", String.valueOf(getVisibleCellTowerCount()));
        intent1.putExtra("dist", String.valueOf((int) dist));
        intent1.putExtra("altitude", String.valueOf(lastAltitude));
        intent1.setPackage(getPackageName());
        sendBroadcast(intent1);


        return START_NOT_STICKY;
    }



    private void check_log_file(){
    }

    private void snd_log(String log_text){
    }

    public void save_log(String txt_in) throws IOException {
    }


    /**
     * point_send_enabled defaults to whether post_count is positive; when it is false, post_count
     * is forced to 0, which disables sending. id_device defaults to an empty string.
     */
    public void read_setting(){
        Logg("\u0420\u00a7\u0421\u201a\u0420\u00b5\u0420\u0405\u0420\u0451\u0420\u00b5 \u0420\u0405\u0420\u00b0\u0421\u0403\u0421\u201a\u0421\u0402\u0420\u0455\u0420\u00b5\u0420\u0454");
        settings = getSharedPreferences("setting", Context.MODE_PRIVATE);
        post_count = readPostCountSetting();
        if (!settings.getBoolean("point_send_enabled", post_count > 0)) {
            post_count = 0;
        }

        id_device = settings.getString("id_device","");

    }

    /**
     * snd_period is stored as a string; it is trimmed and parsed, with 5 as the default and the
     * fallback. For example, " 10 " gives 10 and "abc" gives 5.
     */
    private int readPostCountSetting() {
        if (settings == null) {
            settings = getSharedPreferences("setting", Context.MODE_PRIVATE);
        }
        String raw_post_count = settings.getString("snd_period", "5");
        try {
            return Integer.parseInt(raw_post_count != null ? raw_post_count.trim() : "5");
        } catch (NumberFormatException e) {
            return 5;
        }
    }

    /**
     * Re-reads snd_period on each call and writes it back to post_count, so a value of 0 or below
     * disables sending even when the switch is on; the switch, when stored, can also turn it off.
     */
    private boolean isPointSendingEnabled() {
        post_count = readPostCountSetting();
        boolean point_send_enabled = settings.getBoolean("point_send_enabled", post_count > 0);
        return point_send_enabled && post_count > 0;
    }


    /**
     * Both provider toggles default to true when never written.
     */
    private boolean isGpsLocationEnabled() {
        if (settings == null) {
            settings = getSharedPreferences("setting", Context.MODE_PRIVATE);
        }
        return settings.getBoolean("location_gps_enabled", true);
    }

    private boolean isNetworkLocationEnabled() {
        if (settings == null) {
            settings = getSharedPreferences("setting", Context.MODE_PRIVATE);
        }
        return settings.getBoolean("location_network_enabled", true);
    }


    /**
     * Reads send_photo.txt whole; if the first ';'-separated field is longer than one character,
     * sf stays as it is, otherwise sf is cleared. For example, a.jpg; keeps sf, while an empty
     * file splits into a single empty field of length 0 and clears it. A missing file also clears
     * sf.
     */
    public void chesk_fotofile() throws IOException {
        Logg("\u0420\u2014\u0420\u00b0\u0421\u20ac\u0420\u00bb\u0420\u0451 \u0420\u0406 chesk_fotofile");
        Logg("\u0420\u045f\u0421\u0402\u0420\u0455\u0420\u0406\u0420\u00b5\u0421\u0402\u0420\u0454\u0420\u00b0 \u0421\u201e\u0420\u00b0\u0420\u2116\u0420\u00bb\u0420\u00b0 send_photo.txt");
        try {
            File f = new File(getApplicationContext().getFilesDir(), "send_photo.txt");
            if (f.exists()) {
                Logg("\u0420\u00a4\u0420\u00b0\u0420\u2116\u0420\u00bb \u0420\u00b5\u0421\u0403\u0421\u201a\u0421\u040a!");
                String text_f;
                FileInputStream fin_f = openFileInput("send_photo.txt");
                // The whole file is read with one read call into a buffer sized by available().
                byte[] bytes = new byte[fin_f.available()];
                fin_f.read(bytes);
                fin_f.close();
                text_f = new String(bytes);
                String[] dan_file_f = text_f.split(";");
                Logg("\u0420\u045b\u0420\u00b1\u0420\u0405\u0420\u00b0\u0421\u0402\u0421\u0453\u0420\u00b6\u0420\u00b5\u0420\u0405\u0420\u0455 \u0421\u0403\u0420\u0451\u0420\u0458\u0420\u0406\u0420\u0455\u0420\u00bb\u0420\u0455\u0420\u0406 " + String.valueOf(dan_file_f[0].length()));

                if (dan_file_f[0].length() > 1) {
                    return;
                } else {
                    sf = 0;
                }
            } else {
                Logg("\u0420\u00a4\u0420\u00b0\u0420\u2116\u0420\u00bb\u0420\u00b0 \u0420\u0405\u0420\u00b5\u0421\u201a, \u0421\u0403\u0420\u00b1\u0421\u0402\u0420\u0455\u0421\u0403 sf = 0");
                sf = 0;
                return;
            }
        } catch (IOException  ex) {
            save_log("chesk_fotofile: "+ex);
        }
    }


    /**
     * Used when both files hold points: it reads the last record of each file and compares their
     * leading timestamps. A file whose last timestamp is not 10 digits is deleted and becomes
     * writefile, and the other becomes snd_file. Otherwise the file with the older last point is
     * sent and the newer one keeps collecting; for example, 1000000100 in data1 and 1000000200 in
     * data2 gives writefile data2 and snd_file data1.
     */
    public void next_point() throws IOException {
        Logg("\u0420\u2014\u0420\u00b0\u0421\u20ac\u0420\u00bb\u0420\u0451 \u0420\u0406 Next_point");
        boolean rtr = false;

        try {
            FileInputStream fin = openFileInput(FILE_NAME1);
            byte[] bytes = new byte[fin.available()];
            fin.read(bytes);
            fin.close();
            text = new String(bytes);
            dan_file = null;
            // split drops trailing empty strings, so the last element is the last point even
            // though each point ends with ';'.
            dan_file = text.split(";");
            String dan1 = dan_file[dan_file.length-1];
            String tms1 = dan1.split(":")[0];

            if (!chesk_time(tms1)){
                deleteFile(FILE_NAME1);
                writefile = FILE_NAME1;
                snd_file = FILE_NAME2;
                rtr = true;
            }

            fin = openFileInput(FILE_NAME2);
            bytes = new byte[fin.available()];
            fin.read(bytes);
            fin.close();
            text = new String(bytes);
            dan_file = null;
            dan_file = text.split(";");
            dan1 = dan_file[dan_file.length-1];
            String tms2 = dan1.split(":")[0];
            // If both timestamps fail, both files are deleted and these later assignments win:
            // writefile data2, snd_file data1.
            if (!chesk_time(tms2)){
                deleteFile(FILE_NAME2);
                writefile = FILE_NAME2;
                snd_file = FILE_NAME1;
                rtr = true;
            }

            if (rtr) {
                Logg("\u0420\u045b\u0421\u20ac\u0420\u0451\u0420\u00b1\u0420\u0454\u0420\u00b0 timestamp \u0420\u0406 \u0420\u0455\u0420\u0491\u0420\u0405\u0420\u0455\u0420\u0458 \u0420\u0451\u0420\u00b7 \u0421\u201e\u0420\u00b0\u0420\u2116\u0420\u00bb\u0420\u0455\u0420\u0406, \u0420\u0455\u0420\u0405 \u0420\u00b1\u0421\u2039\u0420\u00bb \u0421\u0453\u0420\u0491\u0420\u00b0\u0420\u00bb\u0420\u00b5\u0420\u0405.");
                Logg("\u0420\u2019\u0421\u2039\u0421\u2026\u0420\u0455\u0420\u0491 \u0420\u0451\u0420\u00b7 nex_point");
            } else {

                Logg("\u0420\u2019\u0421\u0402\u0420\u00b5\u0420\u0458\u0421\u040f \u0420\u0451\u0420\u00b7 \u0421\u201e\u0420\u00b0\u0420\u2116\u0420\u00bb 1: " + tms1);
                Logg("\u0420\u2019\u0421\u0402\u0420\u00b5\u0420\u0458\u0421\u040f \u0420\u0451\u0420\u00b7 \u0421\u201e\u0420\u00b0\u0420\u2116\u0420\u00bb 2: " + tms2);

                if (Integer.parseInt(tms1) < Integer.parseInt(tms2)) {
                    writefile = FILE_NAME2;
                    snd_file = FILE_NAME1;
                }
                if (Integer.parseInt(tms1) > Integer.parseInt(tms2)) {
                    writefile = FILE_NAME1;
                    snd_file = FILE_NAME2;
                }

                // Both file names have the same length, so a tie takes the else branch: write
                // data1, send data2.
                if (Integer.parseInt(tms1) == Integer.parseInt(tms2)) {
                    if (FILE_NAME1.length() > FILE_NAME2.length()) {
                        writefile = FILE_NAME2;
                        snd_file = FILE_NAME1;
                    } else {
                        writefile = FILE_NAME1;
                        snd_file = FILE_NAME2;
                    }
                }
            }



        }catch (FileNotFoundException ex) {
            save_log("NEXT POINT1: "+ex);
            ex.printStackTrace();
        }catch (IOException ex) {
            save_log("NEXT POINT2: "+ex);
            ex.printStackTrace();
        }
    }

    /**
     * True only for exactly 10 characters, each an ASCII digit; for example, 123456789 fails on
     * length and 12345678x0 fails on the x. Each bad character is passed to save_log.
     */
    public boolean chesk_time(String data) throws IOException {
        boolean result = true;
        if (data.length()!=10){
            result = false;
            save_log("chesk_time, data.length!=10");
        } else {
            for (int f = 0; f<10; f++){
                String cur = data.substring(f, f+1);

                if (!cur.equals("0")&&!cur.equals("1")&&!cur.equals("2")&&!cur.equals("3")&&!cur.equals("4")&&!cur.equals("5")&&!cur.equals("6")&&!cur.equals("7")&&!cur.equals("8")&&!cur.equals("9")){
                    result = false;
                    save_log("BAD_DANN: " + data);
                    save_log("BAD_SYMBOL: " + cur);
                }
            }
        }


        return result;
    }

    /**
     * tipe 1 validates one point and appends it to writefile; tipe 2 overwrites filename with the
     * given text, which is how SendData writes back unsent points; tipe 3 overwrites the named
     * file and skips both file selection and openText.
     */
    public void saveText(String textin, int tipe, String name) throws IOException {

        Logg("\u0420\u2014\u0420\u00b0\u0421\u20ac\u0420\u00bb\u0420\u0451 \u0420\u0406 saveText");

        if (tipe==1){
            // перед записью проверим КАК оно там.
            if (textin != null && textin.length()>0){
                // The trailing ';' is removed before validation, so check_point_danfile sees
                // ts:lat:lon:speed:bearing:alt:accuracy:batt. Empty input skips validation.
                if (!check_point_danfile(textin.substring(0,textin.length()-1))){
                    Logg("\u0420\u045e\u0420\u0455\u0421\u2021\u0420\u0454\u0420\u00b0 \u0420\u0405\u0420\u00b5 \u0420\u0406\u0420\u00b0\u0420\u00bb\u0420\u0451\u0420\u0491\u0420\u0405\u0420\u00b0, \u0420\u0406\u0421\u2039\u0421\u2026\u0420\u0455\u0420\u0491 \u0420\u0451\u0420\u00b7 \u0421\u0403\u0420\u0455\u0421\u2026\u0421\u0402\u0420\u00b0\u0420\u0405\u0420\u00b5\u0420\u0405\u0420\u0451\u0421\u040f \u0420\u0406 \u0421\u201e\u0420\u00b0\u0420\u2116\u0420\u00bb.");
                    return;
                } else {
                    Logg("\u0420\u045e\u0420\u0455\u0421\u2021\u0420\u0454\u0420\u00b0 \u0420\u0406\u0420\u00b0\u0420\u00bb\u0420\u0451\u0420\u0491\u0420\u0405\u0420\u00b0");
                }
            } else {
                Logg("\u0420\u045c\u0420\u00b0 \u0420\u0406\u0421\u2026\u0420\u0455\u0420\u0491\u0420\u00b5 \u0420\u0406 save_text \u0420\u0457\u0421\u0453\u0421\u0403\u0421\u201a\u0421\u2039\u0420\u00b5 \u0420\u0491\u0420\u00b0\u0420\u0405\u0420\u0405\u0421\u2039\u0420\u00b5");
            }
        }


        try {
            FileOutputStream fos = null;
            // New points avoid the file being uploaded: while data1 is marked as sent, they go to
            // data2, and the reverse. When both files have data and neither is marked, next_point
            // decides, and when both are empty, data1 is used and the marks are cleared. For
            // example, data1 with points, data2 empty and fil1 true gives writefile data2.
            if (tipe !=3){

                File file1 = new File(getApplicationContext().getFilesDir(), FILE_NAME1);
                File file2 = new File(getApplicationContext().getFilesDir(), FILE_NAME2);

                boolean fl1 = false;
                boolean fl2 = false;
                boolean ye = false;

                if ((file1.exists())&&(file1.length()>0)) {
                    fl1 = true;
                }

                if ((file2.exists())&&(file2.length()>0)) {
                    fl2 = true;
                }



                // Если есть первый точки и нет второго - пишем в первый
                if ((fl1 && !fl2) && (!fil1)) {
                    writefile = FILE_NAME1;
                } else if ((fl2 && !fil2) && (!fl1) && (!ye)) {
                    writefile = FILE_NAME2;
                } else if ((fl1 && fil1) && (!fl2) && !ye) {
                    writefile = FILE_NAME2;
                } else if ((fl2 && fil2) && (!fl1) && !ye) {
                    writefile = FILE_NAME1;
                } else if ((fl1 && fil1) && (fl1) && (!fil2) && (!ye)) {
                    writefile = FILE_NAME2;
                } else if ((fl1 && fl2) && (!fil1) && (!fil2)) {
                    next_point();
                } else if ((fl2 && fil2) && (fl1) && (!fil1) && (!ye)) {
                    writefile = FILE_NAME1;
                } else if (!fl1 && !fl2 && !ye) {
                    writefile = FILE_NAME1;
                    fil1 = false;
                    fil2 = false;
                }
            }

            Logg("\u0420\u00a9\u0420\u00b0");
            if (tipe == 1) {
                // Append mode keeps earlier points; the other modes below replace the file
                // contents.
                fos = openFileOutput(writefile, MODE_APPEND);
                Logg("Tipe 1 \u0420\u2014\u0420\u00b0\u0420\u0457\u0420\u0451\u0421\u0403\u0421\u2039\u0420\u0406\u0420\u00b0\u0420\u00b5\u0420\u0458 \u0420\u0406 \u0421\u201e\u0420\u00b0\u0420\u2116\u0420\u00bb: " + writefile + "  " + String.valueOf(textin.length()) + "\u0421\u0403\u0420\u0451\u0420\u0458\u0420\u0406\u0420\u0455\u0420\u00bb\u0420\u0455\u0420\u0406");
            }
            if (tipe == 2) {
                fos = openFileOutput(filename, MODE_PRIVATE);
                Logg("Tipe 2 \u0420\u2014\u0420\u00b0\u0420\u0457\u0420\u0451\u0421\u0403\u0421\u2039\u0420\u0406\u0420\u00b0\u0420\u00b5\u0420\u0458 \u0420\u0406 \u0421\u201e\u0420\u00b0\u0420\u2116\u0420\u00bb: " + filename + "  " + String.valueOf(textin.length()) + "\u0421\u0403\u0420\u0451\u0420\u0458\u0420\u0406\u0420\u0455\u0420\u00bb\u0420\u0455\u0420\u0406");
            }
            if (tipe == 3){
                fos = openFileOutput(name, MODE_PRIVATE);
                Logg("Tipe 2 \u0420\u2014\u0420\u00b0\u0420\u0457\u0420\u0451\u0421\u0403\u0421\u2039\u0420\u0406\u0420\u00b0\u0420\u00b5\u0420\u0458 \u0420\u0406 \u0421\u201e\u0420\u00b0\u0420\u2116\u0420\u00bb: " + name + "  " + String.valueOf(textin.length()) + "\u0421\u0403\u0420\u0451\u0420\u0458\u0420\u0406\u0420\u0455\u0420\u00bb\u0420\u0455\u0420\u0406");
            }
            fos.write(textin.getBytes());
            fos.close();
            Logg("\u0420\u2014\u0420\u00b0\u0420\u0457\u0420\u0451\u0421\u0403\u0420\u00b0\u0420\u00bb\u0420\u0451 " + String.valueOf(textin.length()) + "\u0421\u0403\u0420\u0451\u0420\u0458\u0420\u0406\u0420\u0455\u0420\u00bb\u0420\u0455\u0420\u0406");


            // A forced zero-speed point marks the batch as due even below post_count, provided
            // sending is enabled.
            if (tipe == 1 && forceSendCurrentPoint && isPointSendingEnabled()) {
                snd = 1;
            }
            // After each point write or upload write-back, openText recounts and may start an
            // upload; tipe 3 writes skip this.
            if (tipe != 3) {
                openText();
            }

        } catch (IOException ex) {
            save_log("SAVE TEXT"+ex);
        }

    }

    /**
     * When lg is 1, writes to logcat and appends a line of the form millis: dim->message to
     * log.txt, creating the file first if it is absent; I/O errors are swallowed so logging never
     * throws to callers.
     */
    public void Logg(String mes){

        if (lg==1){

            Log.i("dimlog", "dim: "+mes);
            String logmes = String.valueOf(System.currentTimeMillis())+": dim->"+mes+"\n";

            File file1 = new File(getApplicationContext().getFilesDir(), "log.txt");

            if (file1.exists()) {

                FileOutputStream fos = null;

                // будем дозаписывать
                try {
                    fos = openFileOutput("log.txt", MODE_APPEND);
                    fos.write(logmes.getBytes());
                } catch (IOException ex) {

                } finally {
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException ex) {

                    }
                }
            } else {
                // не существует, создадим
                FileOutputStream fos = null;
                try {

                    fos = openFileOutput("log.txt", MODE_PRIVATE);
                    fos.write(logmes.getBytes());
                } catch (IOException ex) {

                } finally {
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException ex) {

                    }
                }
            }
        }

    }

    /**
     * dan_file holds the points of the last file read, split on ';'; SendData builds its request
     * from whatever it holds when the upload thread reads it. dan_string holds the colon fields of
     * one point.
     */
    public String dan_file[] = null;
    public String dan_string[] = null;


    /**
     * Synchronized so that timer-thread calls and main-thread calls run one at a time. Counts the
     * points in both files and sets snd when either reaches post_count, lets next_point pick when
     * both have data and nothing is pinned, then reads filename. If sending is due with no photo
     * send and no upload in flight, it either counts down time_tx or starts SendData with at most
     * 100 points. It returns without broadcasting when both files are empty.
     */
    public synchronized void openText(){
        Logg("\u0420\u2014\u0420\u00b0\u0421\u20ac\u0420\u00bb\u0420\u0451 \u0420\u0406 OpenText");
        try {

            boolean f1 = false;
            boolean f2 = false;

            // This call also refreshes post_count from the settings before the counts are compared
            // with it.
            boolean point_send_enabled = isPointSendingEnabled();
            if (!point_send_enabled) {
                snd = 0;
            }

            File file1 = new File(getApplicationContext().getFilesDir(), FILE_NAME1);

            if ((file1.exists())&&(file1.length()>0)) {

                FileInputStream fin = openFileInput(FILE_NAME1);
                filename = FILE_NAME1;

                byte[] bytes = new byte[fin.available()];
                fin.read(bytes);
                fin.close();
                text = new String(bytes);
                Logg("\u0420\u201d\u0420\u00bb\u0420\u0451\u0420\u0405\u0420\u0405\u0420\u00b0 text "+FILE_NAME1+": "+String.valueOf(text.length()));
                // Trailing empty strings are dropped by split, so p1;p2; counts as 2 points.
                if (text.length()>0){
                    f1=true;
                    dan_file = null;
                    dan_file = text.split(";");
                    Logg(text);
                    if (dan_file!=null){
                        point_count = dan_file.length;
                    }

                    // For example, with post_count 5, a fifth stored point sets snd to 1.
                    if (point_send_enabled && point_count>=post_count){
                        snd=1;
                    }

                }  else {
                    point_count = 0;
                }

            } else {
                // Either file being empty or missing clears snd_file, so the next choice of file
                // falls back to writefile.
                if (!snd_file.equals("")){
                    snd_file="";
                }
                point_count=0;
                if (!file1.exists()){
                    Logg("\u0420\u045c\u0420\u00b5\u0421\u201a \u0421\u201e\u0420\u00b0\u0420\u2116\u0420\u00bb\u0420\u00b0 "+FILE_NAME1);
                }
                else {
                    Logg("\u0420\u00a4\u0420\u00b0\u0420\u2116\u0420\u00bb "+FILE_NAME1+" \u0420\u0457\u0421\u0453\u0421\u0403\u0421\u201a\u0420\u0455\u0420\u2116");
                }


            }
            File file2 = new File(getApplicationContext().getFilesDir(), FILE_NAME2);

            if ((file2.exists())&&(file2.length()>0)) {

                FileInputStream fin = openFileInput(FILE_NAME2);
                filename = FILE_NAME2;

                byte[] bytes = new byte[fin.available()];
                fin.read(bytes);
                fin.close();

                text = new String(bytes);
                Logg("\u0420\u201d\u0420\u00bb\u0420\u0451\u0420\u0405\u0420\u0405\u0420\u00b0 text "+FILE_NAME2+": "+String.valueOf(text.length()));

                if (text.length()>0){
                    f2=true;
                    dan_file = null;
                    dan_file = text.split(";");
                    if (dan_file!=null){
                        point_count2 = dan_file.length;
                    }

                    if (point_send_enabled && point_count2>=post_count){
                        snd=1;
                    }

                }  else {
                    point_count2 = 0;
                }


            } else {
                if (!snd_file.equals("")){
                    snd_file="";
                }
                point_count2=0;
                if (!file2.exists()){
                    Logg("\u0420\u045c\u0420\u00b5\u0421\u201a \u0421\u201e\u0420\u00b0\u0420\u2116\u0420\u00bb\u0420\u00b0 "+FILE_NAME2);
                }
                else {
                    Logg("\u0420\u00a4\u0420\u00b0\u0420\u2116\u0420\u00bb "+FILE_NAME2+" \u0420\u0457\u0421\u0453\u0421\u0403\u0421\u201a\u0420\u0455\u0420\u2116");
                }

            }

            // next_point runs only when both files hold points and no upload target is pinned.
            if (f1&&f2){
                if (snd_file.equals("")){
                    next_point();
                }
            }



            // filename becomes the file to read and upload: snd_file when one is pinned, otherwise
            // writefile.
            if (snd_file ==""){
                filename = writefile;
            } else {
                filename = snd_file;
            }

            Logg("snd_file: "+snd_file);
            Logg("writefile: "+writefile);
            Logg("filename: "+filename);


            if (f1||f2){
                FileInputStream fin = openFileInput(filename);
                byte[] bytes = new byte[fin.available()];
                fin.read(bytes);
                fin.close();
                text = new String(bytes);
                Logg("\u0420\u201d\u0420\u00bb\u0420\u0451\u0420\u0405\u0420\u0405\u0420\u00b0 text "+"1"+": "+String.valueOf(text.length()));

                dan_file = null;
                dan_file = text.split(";");

                if (fin!=null) fin.close();
                if (dan_file!=null)Logg("dan_file.length = "+String.valueOf(dan_file.length)+" sf="+String.valueOf(sf)+" status_send="+String.valueOf(status_send)+" time_tx="+String.valueOf(time_tx)+" post_count="+String.valueOf(post_count));

                // Sending needs points due, no photo send in progress and no upload in flight.
                if (snd==1&&sf==0&&status_send==0){

                    // time_tx above 0 means a recent upload failed; this call only counts it down.
                    if (time_tx==0){
                        // Without a device id, points stay in the files and nothing is sent.
                        if (id_device==null ||id_device.trim().isEmpty()) {
                            Logg("ID \u0421\u201a\u0421\u0402\u0420\u00b5\u0420\u0454\u0420\u00b5\u0421\u0402\u0420\u00b0 \u0420\u00b5\u0421\u2030\u0421\u2018 \u0420\u0405\u0420\u00b5 \u0420\u0405\u0420\u00b0\u0420\u00b7\u0420\u0405\u0420\u00b0\u0421\u2021\u0420\u00b5\u0420\u0405, \u0421\u201a\u0420\u0455\u0421\u2021\u0420\u0454\u0420\u0451 \u0420\u0454\u0420\u0455\u0420\u0457\u0420\u0451\u0420\u0458 \u0420\u00bb\u0420\u0455\u0420\u0454\u0420\u00b0\u0420\u00bb\u0421\u040a\u0420\u0405\u0420\u0455 \u0420\u00b1\u0420\u00b5\u0420\u00b7 \u0420\u0455\u0421\u201a\u0420\u0457\u0421\u0402\u0420\u00b0\u0420\u0406\u0420\u0454\u0420\u0451");
                        } else {
                            Logg("\u0420\u2018\u0421\u0453\u0420\u0491\u0420\u00b5\u0420\u0458 \u0420\u0455\u0421\u201a\u0420\u0457\u0421\u0402\u0420\u00b0\u0420\u0406\u0420\u00bb\u0421\u040f\u0421\u201a\u0421\u040a \u0420\u0454\u0420\u0455\u0420\u0455\u0421\u0402\u0420\u0491\u0420\u0451\u0420\u0405\u0420\u00b0\u0421\u201a\u0421\u2039");
                            snd=1;

                            if (dan_file!=null){
                                // Caps a batch at 100 points: text is rebuilt from the first 100,
                                // each followed by ';', and text100 keeps that exact prefix for
                                // removal after success. For example, 130 stored points send 100
                                // and leave 30.
                                if (dan_file.length > 100) {
                                    // из openText подсасываем тоже только 100 точек
                                    Logg("\u0420\u045e\u0420\u0455\u0421\u2021\u0420\u00b5\u0420\u0454 \u0420\u00b1\u0420\u0455\u0420\u00bb\u0420\u00b5\u0420\u00b5 100");
                                    text = "";
                                    text100 = "";
                                    for (int a = 0; a < 100; a++) {
                                        text = text + dan_file[a] + ";";
                                    }
                                    text100 = text;
                                    Logg("\u0420\u201d\u0420\u00bb\u0420\u0451\u0420\u0405\u0420\u0405\u0420\u00b0 text100 \u0420\u0406 openText: " + String.valueOf(text100.length()));

                                    Logg("\u0420\u201d\u0420\u00bb\u0420\u0451\u0420\u0405\u0420\u0405\u0420\u00b0 text " + "2" + ": " + String.valueOf(text.length()));
                                    dan_file = text.split(";");
                                    Logg("\u0420\u045b\u0421\u201a\u0420\u0457\u0421\u0402\u0420\u00b0\u0420\u0406\u0420\u00bb\u0421\u040f\u0420\u00b5\u0420\u0458 100 \u0421\u201a\u0420\u0455\u0421\u2021\u0420\u00b5\u0420\u0454");
                                }
                            }


                            Logg("\u0420\u201d\u0420\u00bb\u0420\u0451\u0420\u0405\u0420\u0405\u0420\u00b0 text \u0420\u0405\u0420\u00b0 \u0420\u0406\u0421\u2039\u0421\u2026\u0420\u0455\u0420\u0491\u0420\u00b5 \u0420\u0451\u0420\u00b7 openText: "+String.valueOf(text.length()));


                            // execute sets status_send to 1 before the thread starts, while this
                            // synchronized method still holds the lock.
                            new SendData().execute();

                        }
                    } else {
                        time_tx--;
                    }
                }

            } else {
                return;
            }
            // status_snd 1 reports the current counts after each pass that found data.
            Intent intent1 = new Intent("ru.startandroid.develop.p0961servicebackbroadcast");
            intent1.putExtra("task", 1);
            intent1.putExtra("status", 150);
            intent1.putExtra("result", "5");
            intent1.putExtra("status_snd", "1");
            intent1.setPackage(getPackageName());
            intent1.putExtra("count", String.valueOf(point_count));
            intent1.putExtra("count2", String.valueOf(point_count2));
            intent1.putExtra("sat_count", String.valueOf(satelliteCount));
            intent1.putExtra("cell_count", String.valueOf(getVisibleCellTowerCount()));
            intent1.putExtra("dist", String.valueOf((int) dist));
            intent1.putExtra("altitude", String.valueOf(lastAltitude));
            sendBroadcast(intent1);
        } catch (IOException ex) {
            Logg("\u0420\u045b\u0421\u20ac\u0420\u0451\u0420\u00b1\u0420\u0454\u0420\u00b0 \u0420\u0406 OpenText");
            try {
                save_log("OPEN TEXT"+ex);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Removes every occurrence of dan followed by ';' from the named file and writes the rest back
     * with tipe 3, so openText is not re-run; any exception is passed to save_log.
     */
    private void remove_point(String dan,String name) throws IOException {
        try {
            Logg("\u0420\u0408\u0420\u0491\u0420\u00b0\u0420\u00bb\u0421\u040f\u0420\u00b5\u0420\u0458 \u0421\u201a\u0420\u0455\u0421\u2021\u0420\u0454\u0421\u0453: " + dan);
            save_log("Delete point: " + dan + " to file: " + name);

            FileInputStream fin = openFileInput(name);
            byte[] bytes = new byte[fin.available()];
            fin.read(bytes);
            fin.close();
            String text_old = new String(bytes);
            save_log("Text old: " + text_old + "end");

            String text_new = text_old.replace(dan + ";", "");

            save_log("Text new: " + text_new + "end");
            save_log("save new text...");
            saveText(text_new, 3, name);
            save_log("successful");

        } catch (Exception e){
            save_log("REMOVE POINT: "+e+" !!! Data: "+dan+"!!!");
        }
    }
    /**
     * Requires exactly 8 colon-separated fields: a 10-digit timestamp, then seven fields of at
     * most 20 characters made only of digits, '.' and '-'. For example,
     * 1000000000:55.75:-37.61:0.0:0.0:150.0:12.0:87 passes. An empty string returns true here, and
     * any exception is passed to save_log and leaves the result true.
     */
    private boolean check_point_danfile(String s) throws IOException {
        // возвращает истину если всё ок или false если есть косяки

        boolean result = true;
        if (s.length() == 0){
            Logg("\u0420\u201d\u0420\u00bb\u0420\u0451\u0420\u0405\u0420\u0405\u0420\u00b0 \u0421\u201a\u0420\u0455\u0421\u2021\u0420\u0454\u0420\u0451 \u0421\u0402\u0420\u00b0\u0420\u0406\u0420\u0405\u0420\u00b0 0, \u0420\u0406\u0421\u2039\u0421\u2026\u0420\u0455\u0420\u0491 \u0420\u0451\u0420\u00b7 check_point_danfile \u0421\u0403 \u0420\u0406\u0420\u0455\u0420\u00b7\u0420\u0406\u0421\u0402\u0420\u00b0\u0421\u201a\u0420\u0455\u0420\u0458 false");
            return result;
        }
        try {
            Logg("\u0420\u045f\u0421\u0402\u0420\u0455\u0420\u0406\u0420\u00b5\u0421\u0402\u0421\u040f\u0420\u00b5\u0420\u0458 \u0421\u201a\u0420\u0455\u0421\u2021\u0420\u0454\u0421\u0453 \u0420\u0405\u0420\u00b0 \u0420\u0454\u0420\u0455\u0421\u0402\u0421\u0402\u0420\u00b5\u0420\u0454\u0421\u201a\u0420\u0405\u0420\u0455\u0421\u0403\u0421\u201a\u0421\u040a ....");
            Logg(s);
            String[] point_mas = s.split(":");
            // A value that Java prints in exponent form, such as a speed of 1.0E-4, contains E,
            // fails the character check below and stops that point from being saved; a ninth field
            // or a missing field fails here.
            if (point_mas.length!=8){
                Logg("\u0420\u0459\u0420\u0455\u0420\u00bb\u0420\u0451\u0421\u2021\u0420\u00b5\u0421\u0403\u0421\u201a\u0420\u0406\u0420\u0455 \u0421\u040f\u0421\u2021\u0420\u00b5\u0420\u00b5\u0420\u0454 \u0420\u0406 \u0421\u201a\u0420\u0455\u0421\u2021\u0420\u0454\u0420\u00b5 \u0420\u0405\u0420\u00b5 \u0421\u0402\u0420\u00b0\u0420\u0406\u0420\u0405\u0420\u0455 8, \u0420\u0406\u0421\u2039\u0421\u2026\u0420\u0455\u0420\u0491 \u0420\u0451\u0420\u00b7 check_point_danfile \u0421\u0403 \u0420\u0406\u0420\u0455\u0420\u00b7\u0420\u0406\u0421\u0402\u0420\u00b0\u0421\u201a\u0420\u0455\u0420\u0458 false");
                return false;
            }
            String tms = point_mas[0];

            if (!chesk_time(tms)){
                Logg("\u0420\u045f\u0421\u0402\u0420\u0455\u0420\u0406\u0420\u00b5\u0421\u0402\u0420\u0454\u0420\u00b0 timestamp \u0420\u00b7\u0420\u00b0\u0420\u0406\u0420\u00b5\u0421\u0402\u0421\u20ac\u0420\u0451\u0420\u00bb\u0420\u00b0\u0421\u0403\u0421\u040a \u0420\u0405\u0420\u00b5\u0421\u0453\u0420\u0491\u0420\u00b0\u0421\u2021\u0420\u00b5\u0420\u2116, \u0420\u0406\u0421\u2039\u0421\u2026\u0420\u0455\u0420\u0491 \u0420\u0451\u0420\u00b7 check_point_danfile \u0421\u0403 \u0420\u0406\u0420\u0455\u0420\u00b7\u0420\u0406\u0421\u0402\u0420\u00b0\u0421\u201a\u0420\u0455\u0420\u0458 false");
                return false;
            }

            for (int i=1;i<8;i++){
                String dn = point_mas[i];
                if (!chesk_pnt(dn)){
                    Logg("\u0420\u045b\u0421\u20ac\u0420\u0451\u0420\u00b1\u0420\u0454\u0420\u00b0 \u0420\u0491\u0420\u00b0\u0420\u0405\u0420\u0405\u0421\u2039\u0421\u2026 \u0420\u0406 \u0420\u00b1\u0420\u00bb\u0420\u0455\u0420\u0454\u0420\u00b5 "+String.valueOf(i)+" \u0421\u0403 \u0421\u0403\u0420\u0455\u0420\u0491\u0420\u00b5\u0421\u0402\u0420\u00b6\u0420\u0451\u0420\u0458\u0421\u2039\u0420\u0458: ("+dn+"), \u0420\u0406\u0421\u2039\u0421\u2026\u0420\u0455\u0420\u0491 \u0420\u0451\u0420\u00b7 check_point_danfile \u0421\u0403 \u0420\u0406\u0420\u0455\u0420\u00b7\u0420\u0406\u0421\u0402\u0420\u00b0\u0421\u201a\u0420\u0455\u0420\u0458 false");
                    return false;
                }
            }
            if (result) {
                Logg("\u0420\u201d\u0420\u00b0\u0420\u0405\u0420\u0405\u0421\u2039\u0420\u00b5 \u0420\u0406 \u0421\u201a\u0420\u0455\u0421\u2021\u0420\u0454\u0420\u00b5 \u0420\u0405\u0420\u0455\u0421\u0402\u0420\u0458\u0420\u00b0\u0420\u00bb\u0421\u040a\u0420\u0405\u0421\u2039\u0420\u00b5!");
            } else {
                Logg("\u0420\u045b\u0421\u20ac\u0420\u0451\u0420\u00b1\u0420\u0454\u0420\u00b0 \u0420\u0491\u0420\u00b0\u0420\u0405\u0420\u0405\u0421\u2039\u0421\u2026 \u0420\u0406 \u0421\u201a\u0420\u0455\u0421\u2021\u0420\u0454\u0420\u00b5!");
            }

        } catch (Exception e){
            save_log("CHECK POINT DANFILE: "+e+" !!! Data: "+s+"!!!");
        }
        return result;
    }

    /**
     * Fails at once for more than 20 characters; an empty field passes because the loop never
     * runs. Every bad character is passed to save_log.
     */
    private boolean chesk_pnt (String dn) throws IOException{
        boolean result = true;
        try {
            if (dn.length() > 20) {
                return false;
            }
            for (int f = 0; f < dn.length(); f++) {
                String cur = dn.substring(f, f + 1);
                if (!cur.equals("0") && !cur.equals("1") && !cur.equals("2") && !cur.equals("3") && !cur.equals("4") && !cur.equals("5") && !cur.equals("6") && !cur.equals("7") && !cur.equals("8") && !cur.equals("9") && !cur.equals(".") && !cur.equals("-")) {
                    result = false;
                    save_log("BAD_DANN: " + dn);
                    save_log("BAD_SYMBOL: " + cur);
                }
            }
        } catch (Exception e){
            save_log("CHECK PNT: " + e);
        }
        return result;
    }

    /**
     * Haversine distance in meters on a sphere of radius 6,367,000 m, rounded; the order of the
     * two points does not matter. For example, 0.001 degrees of latitude gives c about 1.745e-5
     * rad and d about 111.1 m, returned as 111. Each call also adds that amount to dist_all and
     * saves it as distance_all.
     */
    private double calculateDistance(double long1, double lat1, double long2, double lat2) {

        double d2r = Math.PI / 180.0;
        double dlong = (long2 - long1) * d2r;
        double dlat = (lat2 - lat1) * d2r;
        double a = Math.pow(Math.sin(dlat / 2), 2) + Math.cos(lat1 * d2r) * Math.cos(lat2 * d2r) * Math.pow(Math.sin(dlong / 2), 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double d = 6367000 * c;

        dist_all = dist_all + Math.round(d);

        SharedPreferences.Editor prefEditor = settings.edit();
        prefEditor.putString("distance_all", String.valueOf(dist_all));
        prefEditor.apply();

        return Math.round(d);

    }
    /**
     * Time of the last saved point, used by the timer so its openText retry waits at least 3 s
     * after a save.
     */
    long sholoc_time;

    /**
     * Returns the fix to use, or null to drop it. Network fixes need the network toggle on, and
     * are dropped while GPS is enabled and last gave a fix within 45 s; any provider other than
     * gps or network is dropped. For example, with a GPS fix accepted at 100 s, a network fix at
     * 130 s is dropped and one at 150 s is used.
     */
    private Location chooseTrustedLocation(Location location) {
        if (location == null || location.getProvider() == null) {
            return null;
        }

        long now = System.currentTimeMillis();
        boolean gpsEnabled = isGpsLocationEnabled();
        boolean networkEnabled = isNetworkLocationEnabled();

        if (LocationManager.NETWORK_PROVIDER.equals(location.getProvider())) {
            if (!networkEnabled) {
                return null;
            }
            lastNetworkLocation = new Location(location);
            lastNetworkLocationTime = now;

            // пока GPS давал точки в последние 45 секунд, точки сети не принимаем
            if (gpsEnabled && lastAcceptedGpsLocationTime != 0 && now - lastAcceptedGpsLocationTime <= GPS_FALLBACK_AFTER_MS) {
                return null;
            }

            return location;
        }

        if (!LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
            return null;
        }

        if (!gpsEnabled) {
            return null;
        }
        return location;
    }

    /**
     * Queries at most once per 5 s and returns the cached count in between; the refresh time is
     * stamped before the query, so a failure is also cached. It needs fine or coarse location,
     * counts every CellInfo entry returned, and gives 0 on null or on any runtime exception.
     */
    private int getVisibleCellTowerCount() {
        long now = System.currentTimeMillis();
        if (now - lastCellTowerRefreshTime < CELL_TOWER_REFRESH_MS) {
            return cellTowerCount;
        }
        lastCellTowerRefreshTime = now;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                cellTowerCount = 0;
                return cellTowerCount;
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                cellTowerCount = 0;
                return cellTowerCount;
            }
            List<CellInfo> cellInfo = telephonyManager.getAllCellInfo();
            cellTowerCount = cellInfo == null ? 0 : cellInfo.size();
        } catch (RuntimeException ignored) {
            cellTowerCount = 0;
        }
        return cellTowerCount;
    }

    /**
     * Sets the static flag, persists it as service_running and broadcasts status 50 with the
     * boolean; it loads settings itself in case it runs before onCreate has done so.
     */
    private void setServiceRunningState(boolean isRunning) {
        running = isRunning;
        if (settings == null) {
            settings = getSharedPreferences("setting", Context.MODE_PRIVATE);
        }
        settings.edit().putBoolean("service_running", isRunning).apply();

        Intent intent = new Intent("ru.startandroid.develop.p0961servicebackbroadcast");
        intent.putExtra("task", 1);
        intent.putExtra("status", 50);
        intent.putExtra("service_running", isRunning);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * Low importance keeps the ongoing notification silent, and private lockscreen visibility
     * hides its text on a secure lockscreen; the returned id is reused for every notification
     * build.
     */
    private String createNotificationChannel(NotificationManager notificationManager) {
        String channelId = "dimpo_tracking_service";
        String channelName = "DimpoGPS трекер";
        NotificationChannel channel = new NotificationChannel(channelId, channelName,
                NotificationManager.IMPORTANCE_LOW);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        notificationManager.createNotificationChannel(channel);
        return channelId;
    }

    /**
     * Tapping opens MainActivity, and the stop action sends ACTION_STOP_SERVICE back to this
     * service. FLAG_IMMUTABLE gives each PendingIntent the mutability flag newer Android versions
     * require, and setOnlyAlertOnce keeps the frequent updates from alerting again.
     */
    private Notification buildForegroundNotification(String text) {
        Intent notificationIntent = new Intent(this, MainActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        Intent stopIntent = new Intent(this, dim_service.class);
        stopIntent.setAction(ACTION_STOP_SERVICE);
        PendingIntent stopPendingIntent = PendingIntent.getService(this, 0, stopIntent, PendingIntent.FLAG_IMMUTABLE);

        return new NotificationCompat.Builder(this, notificationChannelId)
                .setOngoing(true)
                .setSmallIcon(R.mipmap.ic_dimpo)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentTitle("DimpoGPS")
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setContentIntent(contentIntent)
                .setOnlyAlertOnce(true)
                .addAction(android.R.drawable.ic_media_previous, "Стоп", stopPendingIntent)
                .build();
    }

    /**
     * Clamps battery to 0..100 and a negative speed to 0, and converts meters to km; Locale.US
     * keeps a '.' decimal point. For example, dist 2345 and speed 12.34 show as 2.3 km and 12.3
     * km/h.
     */
    private String buildNotificationInfo(double speedKmh) {
        double distanceKm = dist / 1000.0;
        int battery = Math.max(0, Math.min(100, percentage));
        return String.format(Locale.US,
                "Скорость %.1f км/ч | Спутники %d | Путь %.1f км | АКБ %d%%",
                Math.max(0, speedKmh), satelliteCount, distanceKm, battery);
    }

    private void updateForegroundNotification(double speedKmh) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        if (notificationManager != null) {
            notificationManager.notify(ID_SERVICE, buildForegroundNotification(buildNotificationInfo(speedKmh)));
        }
    }

    /**
     * Treats speed as zero when it rounds to 0.0 km/h, that is below 0.05 km/h: 0.01 m/s gives
     * 0.036 km/h, 0.36 rounds to 0 and counts as zero, while 0.02 m/s gives 0.72, which rounds to
     * 1 and does not. Only the first zero-speed fix after movement returns true, and a moving fix
     * re-arms it.
     */
    private boolean shouldForceSendZeroSpeed(Location location) {
        if (location == null) return false;
        if (settings == null) {
            settings = getSharedPreferences("setting", Context.MODE_PRIVATE);
        }
        boolean enabled = settings.getBoolean("force_send_zero_speed", true);
        if (!enabled || !isPointSendingEnabled()) return false;

        double speedKmh = location.getSpeed() * 3.6;
        boolean zeroSpeedPoint = Math.round(speedKmh * 10) == 0;
        if (!zeroSpeedPoint) {
            forcedZeroSpeedPointSent = false;
            return false;
        }
        if (forcedZeroSpeedPointSent) return false;

        forcedZeroSpeedPointSent = true;
        return true;
    }

    /**
     * Called by the timer after about 3 s without fixes; it writes one point at the last accepted
     * position with the current time, speed 0.0 and a fresh battery reading, and flags it to be
     * sent at once. It shares forcedZeroSpeedPointSent with shouldForceSendZeroSpeed, so a stop
     * yields one forced point whichever path notices it first.
     */
    @SuppressLint("MissingPermission")
    private void saveForcedZeroSpeedPointIfNeeded() {
        if (settings == null) {
            settings = getSharedPreferences("setting", Context.MODE_PRIVATE);
        }
        if (!settings.getBoolean("force_send_zero_speed", true)) return;
        if (!isPointSendingEnabled()) return;
        if (lastGpsLocationForZeroSpeed == null) return;
        if (forcedZeroSpeedPointSent) return;

        forcedZeroSpeedPointSent = true;
        long now = System.currentTimeMillis();
        percentage = ((BatteryManager) getSystemService(BATTERY_SERVICE))
                .getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        // A reading of 0 or outside 0..100 is replaced by 100.
        if (percentage == 0 || percentage > 100 || percentage < 0) percentage = 100;

        // Same field order as showLocation writes and as check_point_danfile and SendData expect:
        // ts:lat:lon:speed:bearing:alt:accuracy:batt, ended by ';'.
        String stxt = (now / 1000)
                + ":" + lastGpsLocationForZeroSpeed.getLatitude()
                + ":" + lastGpsLocationForZeroSpeed.getLongitude()
                + ":" + 0.0
                + ":" + lastGpsLocationForZeroSpeed.getBearing()
                + ":" + lastGpsLocationForZeroSpeed.getAltitude()
                + ":" + lastGpsLocationForZeroSpeed.getAccuracy()
                + ":" + percentage + ";";

        forceSendCurrentPoint = true;
        try {
            saveText(stxt, 1, "");
        } catch (IOException ex) {
            try { save_log("FORCED ZERO SPEED POINT: " + ex); } catch (IOException ignored) {}
        } finally {
            // The flag is cleared in finally so a failed save cannot leave every later point
            // forced.
            forceSendCurrentPoint = false;
        }
    }

    /**
     * last_gps is stamped before the null and provider checks, so even a dropped fix, such as a
     * network fix inside the GPS window, keeps the timer's no-data branch from firing. An accepted
     * fix is saved as a point, added to the distance, broadcast with status 200 and shown in the
     * notification.
     */
    private void showLocation(Location location) throws IOException {
        last_gps = System.currentTimeMillis();
        Intent intent = new Intent("ru.startandroid.develop.p0961servicebackbroadcast");
        if (location==null){
            return;
        }

        Location trustedLocation = chooseTrustedLocation(location);
        if (trustedLocation == null) {
            return;
        }
        location = trustedLocation;

        if (location.getProvider().equals(LocationManager.GPS_PROVIDER) || location.getProvider().equals(LocationManager.NETWORK_PROVIDER)) {
            if (location.getProvider().equals(LocationManager.GPS_PROVIDER)) {
                lastAcceptedGpsLocationTime = System.currentTimeMillis();
            }
            // Network fixes are also kept as the base for a forced zero-speed point.
            lastGpsLocationForZeroSpeed = new Location(location);
            // Seconds since the epoch, currently 10 digits, which chesk_time requires.
            Long tsLong = System.currentTimeMillis()/1000;
            String ts = tsLong.toString();


            percentage = ((BatteryManager) getSystemService(BATTERY_SERVICE)).getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            if (percentage==0||percentage>100||percentage<0) {percentage=100;}

            // spp is the raw speed in m/s written to the file; spp_out is km/h with one decimal in
            // the default locale, and the comma is replaced before broadcasting. For example, 5
            // m/s gives 18.0.
            String spp = String.valueOf(location.getSpeed());
            String spp_out = String.format("%.1f",location.getSpeed() * 3.6);
            Logg("\u0420\u045e\u0420\u00b5\u0421\u0403\u0421\u201a 2");

            if (write != 1) {
                Logg("\u0420\u2014\u0420\u00b0\u0420\u0457\u0420\u0451\u0421\u0403\u0421\u040a \u0420\u0406 \u0421\u201e\u0420\u00b0\u0420\u2116\u0420\u00bb \u0420\u0405\u0420\u0455\u0420\u0406\u0420\u0455\u0420\u2116 \u0421\u201a\u0420\u0455\u0421\u2021\u0420\u0454\u0420\u0451...");
                lastAltitude = location.getAltitude();
                String stxt = ts + ":" + location.getLatitude() + ":" + location.getLongitude() + ":" + spp + ":" + location.getBearing() + ":" + location.getAltitude() + ":" + location.getAccuracy() + ":" + percentage + ";";
                // The forced flag applies to this one save only and is cleared in finally even if
                // saveText throws.
                forceSendCurrentPoint = shouldForceSendZeroSpeed(location);
                try {
                    saveText(stxt,1,"");
                } finally {
                    forceSendCurrentPoint = false;
                }
                sholoc_time = System.currentTimeMillis();
            }

            // The first fix, or any fix with a coordinate of exactly 0, only sets the starting
            // point; each later fix adds the leg from the previous fix to dist.
            if (toLong==0||toLat==0){
                toLong = location.getLongitude();
                toLat = location.getLatitude();
            } else {
                dist = dist + calculateDistance(location.getLongitude(),location.getLatitude(),toLong,toLat);

                toLong = location.getLongitude();
                toLat = location.getLatitude();
            }


            intent.putExtra("task",1);
            intent.putExtra("status", 200);
            intent.putExtra("result", "5");
            intent.putExtra("speed", spp_out.replace(",","."));
            intent.putExtra("count", String.valueOf(point_count));
            intent.putExtra("count2", String.valueOf(point_count2));
            intent.putExtra("sat_count", String.valueOf(satelliteCount));
            intent.putExtra("cell_count", String.valueOf(getVisibleCellTowerCount()));
            intent.putExtra("dist", String.valueOf((int) dist));
            intent.putExtra("altitude", String.valueOf(lastAltitude));

            // Format is latitude$longitude$millis$id_device, also reused by send_mainActyvity.
            curltlon = location.getLatitude()+"$"+location.getLongitude() +"$"+ System.currentTimeMillis()+"$"+id_device;
            intent.putExtra("cur_lat_lon", curltlon);
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
            updateForegroundNotification(location.getSpeed() * 3.6);
            Logg("\u0420\u045b\u0421\u201a\u0420\u0457\u0421\u0402\u0420\u00b0\u0420\u0406\u0420\u0451\u0420\u00bb\u0420\u0451 \u0420\u0406 MainActivity \u0420\u0491\u0420\u00b0\u0420\u0405\u0420\u0405\u0421\u2039\u0420\u00b5 \u0420\u0457\u0420\u0455 \u0420\u0405\u0420\u0455\u0420\u0406\u0420\u0455\u0420\u2116 \u0421\u201a\u0420\u0455\u0421\u2021\u0420\u0454\u0420\u00b5.");
        }

    }



    /**
     * Uploads the points in dan_file from filename on its own thread through the outer service's
     * fields. After an acknowledged upload it cuts the sent text out of the file and writes the
     * rest back; on any failure it sets time_tx to 15 and clears status_send so a later openText
     * retries.
     */
    class SendData {

        private static final String API_URL = "https://tracker.example:5056";

        /**
         * Each call runs doInBackground on a new plain thread, with no executor or queue. The
         * status_send checks in openText and the timer are what hold back a second upload, so
         * status_send is raised here, inside the synchronized openText, before the thread starts.
         */
        void execute() {
            status_send=1;
            onPreExecute();
            new Thread(this::doInBackground).start();
        }

        protected void onPreExecute() {

        }

        /**
         * Broadcasts status_snd 3 at the start; later outcomes report 4 for acknowledged, 6 for an
         * unexpected reply, 5 for a non-200 code and 7 for an exception.
         */
        protected void doInBackground() {

            Logg("\u0420\u045f\u0420\u0455\u0420\u0457\u0421\u2039\u0421\u201a\u0420\u0454\u0420\u00b0 \u0420\u0455\u0421\u201a\u0420\u0457\u0421\u0402\u0420\u00b0\u0420\u0406\u0420\u0454\u0420\u0451 \u0420\u0454\u0420\u0455\u0420\u0455\u0421\u0402\u0420\u0491\u0420\u0451\u0420\u0405\u0420\u00b0\u0421\u201a");
            Intent intent1 = new Intent("ru.startandroid.develop.p0961servicebackbroadcast");
            intent1.putExtra("task", 1);
            intent1.putExtra("status", 150);
            intent1.putExtra("result", "5");
            intent1.putExtra("status_snd", "3");
            intent1.setPackage(getPackageName());
            intent1.putExtra("count", String.valueOf(point_count));
            intent1.putExtra("count2", String.valueOf(point_count2));
            intent1.putExtra("sat_count", String.valueOf(satelliteCount));
            intent1.putExtra("cell_count", String.valueOf(getVisibleCellTowerCount()));
            intent1.putExtra("dist", String.valueOf((int) dist));
            intent1.putExtra("altitude", String.valueOf(lastAltitude));

            sendBroadcast(intent1);

            // Marks which file is being sent so saveText writes new points to the other one, and
            // pins snd_file so openText keeps choosing this file until it is empty.
            if (filename.equals(FILE_NAME1)){
                fil1=true; fil2=false;
            }

            if (filename.equals(FILE_NAME2)){
                fil2=true; fil1=false;
            }
            snd_file = filename;

            HttpsURLConnection urlConnection = null;
            try {
                    // The same 100-point cap as in openText, applied again to whatever dan_file
                    // holds now.
                    if (dan_file.length > 100) {
                        Logg("\u0420\u045e\u0420\u0455\u0421\u2021\u0420\u00b5\u0420\u0454 \u0420\u00b1\u0420\u0455\u0420\u00bb\u0420\u00b5\u0420\u00b5 100");
                        text = "";
                        text100 = "";
                        for (int a = 0; a < 100; a++) {
                            text = text + dan_file[a] + ";";
                        }
                        text100 = text;
                        Logg("\u0420\u201d\u0420\u00bb\u0420\u0451\u0420\u0405\u0420\u0405\u0420\u00b0 text100 \u0420\u0406 openText: " + String.valueOf(text100.length()));

                        Logg("\u0420\u201d\u0420\u00bb\u0420\u0451\u0420\u0405\u0420\u0405\u0420\u00b0 text " + "2" + ": " + String.valueOf(text.length()));
                        dan_file = text.split(";");
                        Logg("\u0420\u045b\u0421\u201a\u0420\u0457\u0421\u0402\u0420\u00b0\u0420\u0406\u0420\u00bb\u0421\u040f\u0420\u00b5\u0420\u0458 100 \u0421\u201a\u0420\u0455\u0421\u2021\u0420\u00b5\u0420\u0454");
                    }

                    String[] uot_dan = dan_file;
                    // Body layout, with fields indexed from 0 in file order:
                    // post=2&id=X&timestamp0=..&lat0=..&..&batt0=..&timestamp1=.. and so on. Each
                    // point must split into at least 8 colon-separated fields, or indexing throws
                    // and the whole send goes to the catch below.
                    String post = "post=" + uot_dan.length + "&id="+id_device;
                    dan_string = null;
                    Logg("\u0420\u2019\u0421\u0403\u0420\u00b5\u0420\u0456\u0420\u0455 \u0421\u201a\u0420\u0455\u0421\u2021\u0420\u00b5\u0420\u0454 \u0421\u0453\u0421\u2026\u0420\u0455\u0420\u0491\u0420\u0451\u0421\u201a: " + String.valueOf(uot_dan.length));
                    for (int g = 0; g<uot_dan.length;g++){
                        dan_string=uot_dan[g].split(":");
                        String q_str = String.valueOf(g);
                        post = post + "&timestamp"+q_str+"="+dan_string[0]+"&lat"+q_str+"="+dan_string[1]+"&lon"+q_str+"="+dan_string[2]+"&speed"+q_str+"="+dan_string[3]+"&bearing"+q_str+"="+dan_string[4]+"&altitude"+q_str+"="+dan_string[5]+"&accuracy"+q_str+"="+dan_string[6]+"&batt"+q_str+"="+dan_string[7];

                    }

                      // CRC32 covers the body bytes before the crc parameter is added, and its
                      // unsigned value is appended in decimal.
                      CRC32 crc32c = new CRC32();
                      crc32c.update(post.getBytes());
                      post= post+ "&crc=" + crc32c.getValue();

                URL url;
                int responseCode = 0;
                String result="";

                url = new URL(API_URL);
                urlConnection = (HttpsURLConnection) url.openConnection();
                // 5 s connect and read timeouts; a timeout throws and lands in the catch below.
                urlConnection.setReadTimeout(5000);
                urlConnection.setConnectTimeout(5000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                urlConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
                urlConnection.setRequestProperty("charset", "utf-8");
                Logg("\u0420\u045f\u0420\u0455\u0420\u0457\u0421\u2039\u0421\u201a\u0420\u0454\u0420\u00b0 \u0421\u0453\u0421\u0403\u0421\u201a\u0420\u00b0\u0420\u0405\u0420\u0455\u0420\u0406\u0420\u0454\u0420\u0451 \u0421\u0403\u0420\u0406\u0421\u040f\u0420\u00b7\u0420\u0451 \u0421\u0403 \u0421\u0403\u0420\u00b5\u0421\u0402\u0420\u0406\u0420\u00b5\u0421\u0402\u0420\u0455\u0420\u0458...");
                OutputStream os = urlConnection.getOutputStream();
                Logg("\u0420\u040e\u0420\u0406\u0421\u040f\u0420\u00b7\u0421\u040a \u0421\u0403 \u0421\u0403\u0420\u00b5\u0421\u0402\u0420\u0406\u0420\u00b5\u0421\u0402\u0420\u0455\u0420\u0458 \u0421\u0453\u0421\u0403\u0421\u201a\u0420\u00b0\u0420\u0405\u0420\u0455\u0420\u0406\u0420\u00bb\u0420\u00b5\u0420\u0405\u0420\u00b0!");
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));

                Logg("\u0420\u045b\u0421\u201a\u0420\u0457\u0421\u0402\u0420\u00b0\u0420\u0406\u0420\u00bb\u0421\u040f\u0420\u00b5\u0420\u0458 \u0420\u0454\u0420\u0455\u0420\u0455\u0421\u0402\u0420\u0491\u0420\u0451\u0420\u0405\u0420\u00b0\u0421\u201a\u0421\u2039...");
                writer.write(post);
                writer.flush();
                writer.close();
                os.close();
                responseCode = urlConnection.getResponseCode();

                // Only a 200 response has its body read; any other code takes the failure branch.
                if(responseCode == HttpsURLConnection.HTTP_OK){
                    BufferedReader br=new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), StandardCharsets.UTF_8));
                    String line = "";
                    while ((line = br.readLine()) != null) { result += line; }
                    br.close();


                    // сервер подтверждает приём точек этой строкой
                    if (result.equals("5tH7Vwe")) {
                        Logg("\u0420\u040e\u0420\u00b5\u0421\u0402\u0420\u0406\u0420\u00b5\u0421\u0402 \u0420\u0457\u0420\u0455\u0420\u0491\u0421\u201a\u0420\u0406\u0420\u00b5\u0421\u0402\u0420\u0491\u0420\u0451\u0420\u00bb \u0420\u0457\u0421\u0402\u0420\u0451\u0420\u00b5\u0420\u0458 \u0420\u0454\u0420\u0455\u0420\u0455\u0421\u0402\u0420\u0491\u0420\u0451\u0420\u0405\u0420\u00b0\u0421\u201a");

                        String text_old;


                            // The file is read again rather than reusing text, so points appended
                            // during the upload are kept when the sent part is removed.
                            FileInputStream fin = openFileInput(filename);
                            Logg("\u0420\u045b\u0420\u00b1\u0421\u0402\u0420\u00b0\u0420\u00b1\u0420\u00b0\u0421\u201a\u0421\u2039\u0420\u0406\u0420\u00b0\u0420\u00b5\u0421\u201a\u0421\u0403\u0421\u040f \u0421\u201e\u0420\u00b0\u0420\u2116\u0420\u00bb: " + filename);


                            byte[] bytes = new byte[fin.available()];
                            fin.read(bytes);
                            text_old = new String(bytes,StandardCharsets.UTF_8);
                            fin.close();

                            String text_null;
                            Logg("\u0420\u0408\u0420\u0491\u0420\u00b0\u0420\u00bb\u0421\u040f\u0420\u00b5\u0420\u0458 \u0420\u0491\u0420\u00b0\u0420\u0405\u0420\u0405\u0421\u2039\u0420\u00b5 \u0420\u0455\u0420\u00b1 \u0420\u0455\u0421\u201a\u0420\u0457\u0421\u0402\u0420\u00b0\u0420\u0406\u0420\u00bb\u0420\u00b5\u0420\u0405\u0420\u0405\u0421\u2039\u0421\u2026 \u0421\u201a\u0420\u0455\u0421\u2021\u0420\u0454\u0420\u00b0\u0421\u2026... text_old.length" + String.valueOf(text_old.length()) + "  text.length=" + String.valueOf(text100.isEmpty() ? text.length() : text100.length()));
                            if (text100.isEmpty()) {
                                // replace removes every occurrence of the sent text, whether
                                // text100 for a capped batch or the whole text otherwise.
                                text_null = text_old.replace(text, "");
                            } else {
                                text_null = text_old.replace(text100, "");
                            }

                            text100 = "";

                            // Everything was sent: the send flags and file marks are cleared, the
                            // file is written empty, and a status 200 broadcast with speed 999
                            // goes out.
                            if (text_null.length() == 0) {
                            Logg("\u0420\u045f\u0420\u0455\u0420\u00bb\u0421\u0453\u0421\u2021\u0420\u00b0\u0420\u00b5\u0421\u201a\u0421\u0403\u0421\u040f \u0420\u0457\u0421\u0453\u0421\u0403\u0421\u201a\u0420\u0455\u0420\u2116 \u0421\u201e\u0420\u00b0\u0420\u2116\u0420\u00bb");

                            snd=0;
                            snd_file="";

                            fil1=false;
                            fil2=false;

                            // saveText with tipe 2 also runs openText, but status_send is still 1
                            // here, so no second upload starts from inside this thread.
                            saveText(text_null, 2, "");

                            intent1 = new Intent("ru.startandroid.develop.p0961servicebackbroadcast");
                            intent1.putExtra("task", 1);
                            intent1.putExtra("status", 200);
                            intent1.putExtra("result", "5");
                            intent1.putExtra("speed", "999");
                            intent1.setPackage(getPackageName());
                            intent1.putExtra("count", String.valueOf(point_count));
                            intent1.putExtra("count2", String.valueOf(point_count2));
                            intent1.putExtra("dist", String.valueOf((int) dist));
                            intent1.putExtra("altitude", String.valueOf(lastAltitude));
                            sendBroadcast(intent1);

                        } else {
                            // если не нулевой остался будем его читать в openText
                            saveText(text_null, 2, "");
                        }


                        // и шлем широковешательно сообщение с текущим числом точек
                        intent1.putExtra("task", 1);
                        intent1.putExtra("status", 150);
                        intent1.putExtra("result", "5");
                        intent1.putExtra("status_snd", "4");
                        intent1.putExtra("count", String.valueOf(point_count));
                        intent1.putExtra("count2", String.valueOf(point_count2));
                        intent1.putExtra("sat_count", String.valueOf(satelliteCount));
                        intent1.putExtra("cell_count", String.valueOf(getVisibleCellTowerCount()));
                        intent1.putExtra("dist", String.valueOf((int) dist));
                        intent1.putExtra("altitude", String.valueOf(lastAltitude));
                        sendBroadcast(intent1);

                    } else {
                        Logg("\u0420\u040e\u0420\u00b5\u0421\u0402\u0420\u0406\u0420\u00b5\u0421\u0402 \u0421\u0403\u0420\u0455\u0420\u0455\u0420\u00b1\u0421\u2030\u0420\u0451\u0420\u00bb \u0420\u0455\u0420\u00b1 \u0420\u0455\u0421\u20ac\u0420\u0451\u0420\u00b1\u0420\u0454\u0420\u00b5 \u0420\u0457\u0421\u0402\u0420\u0451\u0420\u00b5\u0420\u0458\u0420\u00b0 \u0420\u0454\u0420\u0455\u0420\u0455\u0421\u0402\u0420\u0491\u0420\u0451\u0420\u0405\u0420\u00b0\u0421\u201a");
                        text100 = "";

                        intent1.putExtra("task", 1);
                        intent1.putExtra("status", 150);
                        intent1.putExtra("result", "5");
                        intent1.putExtra("status_snd", "6");
                        intent1.putExtra("count", String.valueOf(point_count));
                        intent1.putExtra("count2", String.valueOf(point_count2));
                        intent1.putExtra("sat_count", String.valueOf(satelliteCount));
                        intent1.putExtra("cell_count", String.valueOf(getVisibleCellTowerCount()));
                        intent1.putExtra("dist", String.valueOf((int) dist));
                        intent1.putExtra("altitude", String.valueOf(lastAltitude));
                        sendBroadcast(intent1);

                        time_tx=15;

                    }

                } else {
                    // сервер ответил кодом, отличным от 200
                    text100 = "";
                    Logg("\u0420\u045b\u0421\u20ac\u0420\u0451\u0420\u00b1\u0420\u0454\u0420\u00b0 \u0420\u0455\u0421\u201a\u0420\u0457\u0421\u0402\u0420\u00b0\u0420\u0406\u0420\u0454\u0420\u0451 \u0420\u0454\u0420\u0455\u0420\u0455\u0421\u0402\u0420\u0491\u0420\u0451\u0420\u0405\u0420\u00b0\u0421\u201a. \u0420\u0459\u0420\u0455\u0420\u0491 \u0420\u0455\u0421\u201a\u0420\u0406\u0420\u00b5\u0421\u201a\u0420\u00b0: " + responseCode);
                    time_tx=15;
                    status_send=0;
                    intent1.putExtra("task", 1);
                    intent1.putExtra("status", 150);
                    intent1.putExtra("result", "5");
                    intent1.putExtra("status_snd", "5");
                    intent1.putExtra("count", String.valueOf(point_count));
                    intent1.putExtra("count2", String.valueOf(point_count2));
                    intent1.putExtra("sat_count", String.valueOf(satelliteCount));
                    intent1.putExtra("cell_count", String.valueOf(getVisibleCellTowerCount()));
                    intent1.putExtra("dist", String.valueOf((int) dist));
                    intent1.putExtra("altitude", String.valueOf(lastAltitude));
                    sendBroadcast(intent1);
                    if (sf==1) {
                        Logg("\u0420\u045b\u0421\u201a\u0420\u0457\u0421\u0402\u0420\u00b0\u0420\u0406\u0420\u00bb\u0421\u040f\u0420\u00b5\u0420\u0458 \u0421\u2021\u0420\u0451\u0421\u0403\u0420\u00bb\u0420\u0455 10 \u0421\u2021\u0420\u00b5\u0421\u0402\u0420\u00b5\u0420\u00b7 send_mainActyvity 2222");
                        send_mainActyvity("10", "");
                    }
                    urlConnection.disconnect();
                    return;
                }

            } catch (Exception e) {
                if (urlConnection != null) urlConnection.disconnect();
                text100 = "";
                Logg("\u0420\u045b\u0421\u20ac\u0420\u0451\u0420\u00b1\u0420\u0454\u0420\u00b0 \u0420\u0457\u0421\u0402\u0420\u0451 \u0420\u0455\u0421\u201a\u0420\u0457\u0421\u0402\u0420\u00b0\u0420\u0406\u0420\u0454\u0420\u00b5: "+e.toString());


                status_send=0;
                time_tx=15;

                intent1.putExtra("task", 1);
                intent1.putExtra("status", 150);
                intent1.putExtra("result", "5");
                intent1.putExtra("status_snd", "7");
                intent1.putExtra("count", String.valueOf(point_count));
                intent1.putExtra("count2", String.valueOf(point_count2));
                intent1.putExtra("sat_count", String.valueOf(satelliteCount));
                intent1.putExtra("cell_count", String.valueOf(getVisibleCellTowerCount()));
                intent1.putExtra("dist", String.valueOf((int) dist));
                intent1.putExtra("altitude", String.valueOf(lastAltitude));
                sendBroadcast(intent1);

                if (sf==1) {
                    Logg("\u0420\u045b\u0421\u201a\u0420\u0457\u0421\u0402\u0420\u00b0\u0420\u0406\u0420\u00bb\u0421\u040f\u0420\u00b5\u0420\u0458 \u0421\u2021\u0420\u0451\u0421\u0403\u0420\u00bb\u0420\u0455 10 \u0421\u2021\u0420\u00b5\u0421\u0402\u0420\u00b5\u0420\u00b7 send_mainActyvity 3333");
                    send_mainActyvity("10", "");
                }
                return;
            }

            // Normal end: status_send is cleared so the next openText may send, and a waiting
            // photo send is told with code 10.
            text100 = "";
            status_send=0;
            if (sf==1) {
                Logg("\u0420\u045b\u0421\u201a\u0420\u0457\u0421\u0402\u0420\u00b0\u0420\u0406\u0420\u00bb\u0421\u040f\u0420\u00b5\u0420\u0458 \u0421\u2021\u0420\u0451\u0421\u0403\u0420\u00bb\u0420\u0455 10 \u0421\u2021\u0420\u00b5\u0421\u0402\u0420\u00b5\u0420\u00b7 send_mainActyvity 1111");
                send_mainActyvity("10", "");
            }

            } // doInBackground

        } // class SendData

    /**
     * Sends a status 150 broadcast with the given status_snd code, the photo file name, the
     * current position string and the current counters.
     */
    public void send_mainActyvity(String value,String nf) {
        Intent intent1 = new Intent("ru.startandroid.develop.p0961servicebackbroadcast");
        intent1.putExtra("task", 1);
        intent1.putExtra("status", 150);
        intent1.putExtra("result", "5");
        intent1.putExtra("cur_lat_lon", curltlon);
        intent1.putExtra("name_file_foto",nf);
        intent1.setPackage(getPackageName());
        intent1.putExtra("status_snd", value);
        intent1.putExtra("count", String.valueOf(point_count));
        intent1.putExtra("count2", String.valueOf(point_count2));
        intent1.putExtra("sat_count", String.valueOf(satelliteCount));
        intent1.putExtra("cell_count", String.valueOf(getVisibleCellTowerCount()));
        intent1.putExtra("dist", String.valueOf((int) dist));
        intent1.putExtra("altitude", String.valueOf(lastAltitude));
        sendBroadcast(intent1);
    }

}
