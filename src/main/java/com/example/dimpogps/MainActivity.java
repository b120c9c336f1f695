/*
 * Runs the dashboard. It starts the tracker foreground service once a location permission is held,
 * then redraws speed, distances, altitude, satellites, queue counts, upload state and the mini map
 * from the service's broadcasts. It also handles three user flows: a photo handshake, in which
 * this activity and dim_service trade step codes while the photo's name waits in send_photo.txt
 * until it is uploaded; an SOS press and hold that queues pressed, confirmed or cancelled events
 * to SosAudioService; and sharing a link. curLatLon, lastSpeed and lastAltitude keep the latest
 * broadcast values for the map, SOS events and uploads. clockHandler on the main looper ticks the
 * clock each second while the screen is resumed and also times the SOS hold.
 */
package com.example.dimpogps;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.example.dimpogps.databinding.ActivityMainBinding;
import com.robinhood.ticker.TickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The dashboard: starts the tracker service and shows what it broadcasts.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * True while the dashboard is in front. dim_service reads it while a photo is pending.
     */
    public static boolean active = false;
    /**
     * The request code onRequestPermissionsResult checks before starting the tracker.
     */
    private static final int LOCATION_REQUEST = 1001;

    private ActivityMainBinding binding;
    private final Handler clockHandler = new Handler(Looper.getMainLooper());
    /**
     * The last "lat$lon$millis$id" from dim_service; the mini map, the map screen and share use it.
     */
    private String curLatLon = "";
    /**
     * showOnMiniMap does nothing until the page has loaded; onPageFinished then sets this and
     * pushes the last known point.
     */
    private boolean miniMapReady = false;
    /**
     * lastSpeed and lastAltitude keep the last broadcast values, so each SOS event can carry them
     * even when no broadcast has just arrived.
     */
    private double lastSpeed = 0;
    private double lastAltitude = 0;
    /**
     * The local id of the SOS session whose button is held; 0 when none is.
     */
    private long sosLocalId = 0;
    /**
     * Runs the hold time after the press unless releaseSos removes it first. Clearing sosLocalId
     * afterwards turns the later release into a no-op, so a confirmed SOS is never followed by a
     * cancel.
     */
    private final Runnable sosConfirm = () -> {
        queueSos("confirmed");
        sosLocalId = 0;
        binding.btnSos.setText("SOS отправлен");
    };

    /**
     * While a photo is on its way to the server; dim_service may answer "10" more than once.
     */
    private boolean photoUploading = false;
    /**
     * Registered as a field initializer, so the activity result API has it before the activity
     * starts, as that API requires.
     */
    private final ActivityResultLauncher<android.net.Uri> camera = registerForActivityResult(
            new ActivityResultContracts.TakePicture(), taken -> {
                if (Boolean.TRUE.equals(taken)) {
                    // dim_service answers with "20" and the name it was given before the camera opened.
                    tellTracker("15", null);
                }
            });

    /**
     * Reschedules itself every second while posted; onPause removes it, so the clock stops in the
     * background.
     */
    private final Runnable clockTick = new Runnable() {
        @Override
        public void run() {
            showClock();
            clockHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver serviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showServiceState(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemePalette.apply(this);
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // map.html is a local asset; JavaScript must be on for showOnMiniMap's
        // updateCurrentLocation call.
        binding.miniMapWebView.getSettings().setJavaScriptEnabled(true);
        binding.miniMapWebView.getSettings().setAllowFileAccess(true);
        binding.miniMapWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                miniMapReady = true;
                showOnMiniMap();
            }
        });
        binding.miniMapWebView.loadUrl("file:///android_asset/map.html");
        // The mini map only opens the map screen; it takes no gestures of its own.
        binding.miniMapWebView.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                view.performClick();
            }
            return true;
        });
        binding.miniMapWebView.setOnClickListener(view -> startActivity(
                new Intent(this, MapActivity.class).putExtra("cur_lat_lon", curLatLon)));
        binding.button2.setOnClickListener(view -> startActivity(
                new Intent(this, SettingActivity.class).putExtra("version", "v" + BuildConfig.VERSION_NAME)));
        binding.btnLocationSettings.setOnClickListener(view -> startActivity(
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)));
        binding.btnShare.setOnClickListener(view -> share());
        binding.imageButton.setOnClickListener(view -> takePhoto());
        // Down starts the hold; up or cancel ends it. Cancel also arrives when the system takes
        // the gesture away, so such a press cancels the session instead of confirming it.
        binding.btnSos.setOnTouchListener((view, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                pressSos();
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                releaseSos();
            }
            return true;
        });

        // Not exported, so only broadcasts from inside the app reach the receiver.
        ContextCompat.registerReceiver(this, serviceReceiver,
                new IntentFilter("ru.startandroid.develop.p0961servicebackbroadcast"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        // Shows the stored total at once, before any broadcast arrives.
        showTotalDistance();

        if (hasLocationPermission()) {
            startTracker();
        } else {
            // The notification permission is a runtime request only from Android 13, so it is
            // asked for only there.
            String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    ? new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS}
                    : new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            ActivityCompat.requestPermissions(this, permissions, LOCATION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Either location permission is enough; refusing notifications does not stop the start.
        if (requestCode == LOCATION_REQUEST && hasLocationPermission()) {
            startTracker();
        }
    }

    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void startTracker() {
        // On Android 8 and later this uses startForegroundService, so the service must call
        // startForeground soon after it starts.
        ContextCompat.startForegroundService(this, new Intent(this, dim_service.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // dim_service reads this flag while a photo is pending.
        active = true;
        clockHandler.post(clockTick);
    }

    @Override
    protected void onPause() {
        active = false;
        clockHandler.removeCallbacks(clockTick);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(serviceReceiver);
        super.onDestroy();
    }

    /**
     * A broadcast can carry any subset of the extras. Each block runs only when its extra is
     * present, so a missing value leaves the last one on screen.
     */
    private void showServiceState(Intent intent) {
        String speed = intent.getStringExtra("speed");
        // Speed "999" comes with the broadcast after an accepted upload, not with a fix.
        if (speed != null && !"999".equals(speed)) {
            lastSpeed = parseDouble(speed);
            // For example, "42.6" becomes 43 km/h on the gauge and the digits "043".
            int kmh = (int) Math.round(lastSpeed);
            binding.speedometerview.setSpeed(kmh);
            showDigits(kmh, binding.speedometerSpeedDigit1, binding.speedometerSpeedDigit2, binding.speedometerSpeedDigit3);
        }
        if (intent.hasExtra("count")) {
            binding.textFile1.setText(intent.getStringExtra("count"));
            binding.textFile2.setText(intent.getStringExtra("count2"));
        }
        if (intent.hasExtra("sat_count")) {
            binding.textSatellites.setText(intent.getStringExtra("sat_count"));
        }
        if (intent.hasExtra("dist")) {
            // The trip odometer counts tenths of a kilometre.
            showDigits((long) parseDouble(intent.getStringExtra("dist")) / 100,
                    binding.speedometerTripOdoDigit1, binding.speedometerTripOdoDigit2,
                    binding.speedometerTripOdoDigit3, binding.speedometerTripOdoDigit4);
            showTotalDistance();
        }
        if (intent.hasExtra("altitude")) {
            lastAltitude = parseDouble(intent.getStringExtra("altitude"));
            // A negative altitude shows as text, but showDigits clamps its tickers to zeros.
            long altitude = Math.round(lastAltitude);
            binding.altimeterValue.setText(String.valueOf(altitude));
            showDigits(altitude, binding.altimeterDigit1, binding.altimeterDigit2, binding.altimeterDigit3,
                    binding.altimeterDigit4, binding.altimeterDigit5);
        }
        // Codes "20" and "10" drive the photo handshake; uploadState returns null for them, so the
        // status line keeps its last text.
        String code = intent.getStringExtra("status_snd");
        if ("20".equals(code)) {
            markPhotoPending(intent.getStringExtra("name_file_foto"));
        } else if ("10".equals(code)) {
            uploadPendingPhoto();
        }
        String state = uploadState(code);
        if (state != null) {
            binding.status.setText(state);
        }
        String latLon = intent.getStringExtra("cur_lat_lon");
        // The literal text "null" is skipped like an empty value, so the last good position is
        // kept.
        if (latLon != null && !latLon.isEmpty() && !"null".equals(latLon)) {
            curLatLon = latLon;
            showOnMiniMap();
        }
    }

    /**
     * The status_snd codes as dim_service defines them; codes of the photo handshake show nothing.
     */
    private String uploadState(String code) {
        // null when the broadcast had no status_snd extra.
        if (code == null) {
            return null;
        }
        switch (code) {
            case "0":
                return getString(R.string.stop_button);
            case "1":
                return "Точки в очереди";
            case "2":
                return "Трекер запущен";
            case "3":
                return "Отправка точек…";
            case "4":
                return "Точки приняты сервером";
            case "5":
                return "Ошибка сервера";
            case "6":
                return "Сервер не принял точки";
            case "7":
                return "Нет связи с сервером";
            default:
                return null;
        }
    }

    /**
     * The stored total ("distance_all", metres) on the odometer, in whole kilometres.
     */
    private void showTotalDistance() {
        // Defaults to "0" until a total is stored; for example 15600 metres shows as 15, i.e.
        // "000015".
        String total = getSharedPreferences("setting", MODE_PRIVATE).getString("distance_all", "0");
        showDigits((long) parseDouble(total) / 1000, binding.speedometerOdoDigit1, binding.speedometerOdoDigit2,
                binding.speedometerOdoDigit3, binding.speedometerOdoDigit4, binding.speedometerOdoDigit5,
                binding.speedometerOdoDigit6);
    }

    private void showClock() {
        // For example, 09:05:07 gives "090507", shown as "09:05:07" and on the six tickers as 0,
        // 9, 0, 5, 0, 7.
        String time = new SimpleDateFormat("HHmmss", Locale.getDefault()).format(new Date());
        binding.textClock.setText(time.substring(0, 2) + ":" + time.substring(2, 4) + ":" + time.substring(4));
        TickerView[] digits = {binding.clockDigit1, binding.clockDigit2, binding.clockDigit3,
                binding.clockDigit4, binding.clockDigit5, binding.clockDigit6};
        for (int i = 0; i < digits.length; i++) {
            digits[i].setText(time.substring(i, i + 1));
        }
    }

    private void showOnMiniMap() {
        double[] point = currentPoint();
        if (miniMapReady && point != null) {
            // Locale.US keeps a decimal point rather than a comma, which would change the argument
            // list of the JavaScript call.
            binding.miniMapWebView.evaluateJavascript(String.format(Locale.US,
                    "window.updateCurrentLocation(%f,%f);", point[0], point[1]), null);
        }
    }

    private double[] currentPoint() {
        // "55.75$37.61$123$7" gives {55.75, 37.61}. An empty curLatLon splits into one part, so
        // reading parts[1] throws and the method returns null, as it does for text that is not a
        // number.
        String[] parts = curLatLon.split("\\$");
        try {
            return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The photo handshake with dim_service goes through its broadcast action, marked with
     * status_snd_foto 400.
     */
    private void tellTracker(String step, String fileName) {
        // dim_service tells this photo message apart from others by the status_snd_foto extra.
        Intent intent = new Intent(dim_service.BROADCAST_ACTION1);
        intent.putExtra(dim_service.PARAM_STATUS_FOTO, dim_service.STATUS_FOTO_send);
        intent.putExtra("st_photo_send", step);
        if (fileName != null) {
            intent.putExtra("name_file", fileName);
        }
        sendBroadcast(intent);
    }

    /**
     * The camera app writes the picture into the app's files through the FileProvider; the
     * tracker learns the file's name first.
     */
    private void takePhoto() {
        // Photo sending counts as on unless it was switched off in the settings.
        if (!getSharedPreferences("setting", MODE_PRIVATE).getBoolean("photo_send_enabled", true)) {
            Toast.makeText(this, "Отправка фото выключена в настройках", Toast.LENGTH_SHORT).show();
            return;
        }
        // The millisecond time in the name gives each photo its own file.
        String name = "photo_" + System.currentTimeMillis() + ".jpg";
        // The tracker learns the name before the camera opens; it later sends it back with "20"
        // after "15".
        tellTracker("14", name);
        // The file lies in getFilesDir, where markPhotoPending and uploadPendingPhoto look for it
        // by name.
        camera.launch(FileProvider.getUriForFile(this, "com.example.dimpogps.fileprovider", new File(getFilesDir(), name)));
    }

    private void writePhotoQueue(String text) {
        // MODE_PRIVATE replaces the whole file each time, so writing "" empties the queue.
        try (FileOutputStream out = openFileOutput("send_photo.txt", MODE_PRIVATE)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            binding.statusPhoto.setText("Фото не сохранено: " + e.getMessage());
        }
    }

    /**
     * send_photo.txt holds "name;" while a photo waits; dim_service holds point uploads meanwhile.
     */
    private void markPhotoPending(String name) {
        // Nothing is queued unless the named file exists in the app's files.
        if (name == null || name.isEmpty() || !new File(getFilesDir(), name).exists()) {
            return;
        }
        writePhotoQueue(name + ";");
        binding.statusPhoto.setText("Фото ждёт отправки");
        // Step "1" tells dim_service that a photo is waiting.
        tellTracker("1", null);
    }

    private String pendingPhoto() {
        File queue = new File(getFilesDir(), "send_photo.txt");
        try {
            // Takes the text before the first ';'. An empty file yields "", which the length check
            // turns into null; a missing file throws IOException and also gives null.
            String name = new String(java.nio.file.Files.readAllBytes(queue.toPath()), StandardCharsets.UTF_8).split(";")[0];
            // A name of a single character also counts as no photo.
            return name.length() > 1 ? name : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * dim_service answered "10": no point upload is running, so the photo goes now.
     */
    private void uploadPendingPhoto() {
        String name = pendingPhoto();
        // dim_service may answer "10" more than once; the flag stops a second upload of the same
        // photo while one is running.
        if (name == null || photoUploading) {
            return;
        }
        photoUploading = true;
        binding.photoProgressBar.setVisibility(android.view.View.VISIBLE);
        binding.photoProgressBar.setIndeterminate(true);
        binding.photoProgressText.setVisibility(android.view.View.VISIBLE);
        binding.photoProgressText.setText("Отправка фото…");
        // The photo carries the last broadcast position; the lat and lon parts are empty when none
        // is known yet.
        double[] point = currentPoint();
        MediaType text = MediaType.parse("text/plain");
        File photo = new File(getFilesDir(), name);
        MobileAuthApiService.Factory.create().uploadPhoto(
                "Bearer " + AuthSessionStore.getToken(this),
                RequestBody.create(AuthSessionStore.getAssignedTrackerId(this), text),
                RequestBody.create(point == null ? "" : String.valueOf(point[0]), text),
                RequestBody.create(point == null ? "" : String.valueOf(point[1]), text),
                MultipartBody.Part.createFormData("photo", name, RequestBody.create(photo, MediaType.parse("image/jpeg")))
        ).enqueue(new Callback<AuthModels.SosAudioEnvelope>() {
            @Override
            public void onResponse(Call<AuthModels.SosAudioEnvelope> call, Response<AuthModels.SosAudioEnvelope> response) {
                AuthModels.SosAudioEnvelope body = response.body();
                // Counts as sent only on an HTTP success with a parsed body whose success flag is
                // set.
                boolean sent = response.isSuccessful() && body != null && body.success;
                photoDone(sent ? "Фото отправлено" : "Фото не отправлено: " + (body != null && body.error != null ? body.error : "ошибка сервера"));
            }

            @Override
            public void onFailure(Call<AuthModels.SosAudioEnvelope> call, Throwable t) {
                photoDone("Фото не отправлено: нет связи с сервером");
            }
        });
    }

    /**
     * Clears send_photo.txt and tells dim_service "0", so point uploads go on.
     */
    private void photoDone(String result) {
        photoUploading = false;
        binding.photoProgressBar.setVisibility(android.view.View.GONE);
        binding.photoProgressText.setText(result);
        binding.statusPhoto.setText(result);
        // The queue is emptied before "0" goes out, so a later "10" finds no photo and uploads
        // nothing twice.
        writePhotoQueue("");
        tellTracker("0", null);
    }

    /**
     * Pressing opens an SOS session; holding for the hold time confirms it.
     */
    private void pressSos() {
        AuthModels.SosSettings sos = sosSettings();
        // Prefers the profile's positive hold_seconds, else the stored setting, default 3. Any
        // value that is still not positive becomes 3; for example no profile and a stored 0 give 3
        // seconds.
        int holdSeconds = sos != null && sos.hold_seconds > 0 ? sos.hold_seconds
                : getSharedPreferences("setting", MODE_PRIVATE).getInt("sos_hold_seconds", 3);
        holdSeconds = holdSeconds > 0 ? holdSeconds : 3;
        // The millisecond time becomes the local id shared by this press's pressed event and its
        // later confirmed or cancelled event.
        sosLocalId = System.currentTimeMillis();
        queueSos("pressed");
        binding.btnSos.setText("Держите " + holdSeconds + " с");
        // onPause removes only clockTick, so the hold timer still fires if the screen pauses
        // during the hold.
        clockHandler.postDelayed(sosConfirm, holdSeconds * 1000L);
    }

    /**
     * Letting go before the hold time cancels the session.
     */
    private void releaseSos() {
        // 0 means the session was already confirmed or never pressed, so nothing is cancelled.
        if (sosLocalId == 0) {
            return;
        }
        clockHandler.removeCallbacks(sosConfirm);
        queueSos("cancelled");
        sosLocalId = 0;
        binding.btnSos.setText("SOS отменён");
    }

    /**
     * The cached profile's SOS settings win over the settings screen's, as there.
     */
    private AuthModels.SosSettings sosSettings() {
        AuthModels.ProfileEnvelope profile = AuthSessionStore.getProfile(this);
        return profile != null ? profile.sos_settings : null;
    }

    private void queueSos(String action) {
        AuthModels.SosSettings sos = sosSettings();
        // Audio follows the profile when one is cached, else the stored setting, default off.
        boolean audio = sos != null ? sos.audio_enabled
                : getSharedPreferences("setting", MODE_PRIVATE).getBoolean("sos_audio_enabled", false);
        double[] point = currentPoint();
        SosAudioService.enqueueEvent(this, sosLocalId, action, AuthSessionStore.getAssignedTrackerId(this),
                point == null ? "" : String.valueOf(point[0]), point == null ? "" : String.valueOf(point[1]),
                lastSpeed, lastAltitude, audio);
    }

    /**
     * Shares the account's link when the cached profile has one, else a link to the current point
     * in the form the map screen uses.
     */
    private void share() {
        AuthModels.ProfileEnvelope profile = AuthSessionStore.getProfile(this);
        String link;
        // A non-empty share_url from the cached profile is used before any coordinates.
        if (profile != null && profile.share_url != null && !profile.share_url.isEmpty()) {
            link = profile.share_url;
        } else {
            double[] point = currentPoint();
            if (point == null) {
                Toast.makeText(this, "Координаты ещё не получены", Toast.LENGTH_SHORT).show();
                return;
            }
            // Six decimals with Locale.US, so the link always uses a decimal point.
            link = String.format(Locale.US, "https://tracker.example/map.html?lat=%.6f&lon=%.6f", point[0], point[1]);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, link);
        startActivity(Intent.createChooser(send, getString(R.string.share_description)));
    }

    /**
     * Shows the value's last digits, zero-padded, one per ticker.
     */
    private static void showDigits(long value, TickerView... digits) {
        // For example, 123 on four tickers gives "%04d", i.e. "0123". 12345 on three tickers gives
        // "12345", cut to its last three digits "345". A negative value shows as zeros.
        String text = String.format(Locale.US, "%0" + digits.length + "d", Math.max(0, value));
        text = text.substring(text.length() - digits.length);
        for (int i = 0; i < digits.length; i++) {
            digits[i].setText(text.substring(i, i + 1));
        }
    }

    /**
     * Null or malformed text gives 0, since parseDouble throws a RuntimeException in both cases.
     */
    private static double parseDouble(String value) {
        try {
            return Double.parseDouble(value);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
