/*
 * Shows a map page in a WebView and feeds it data in one of three modes chosen by launch extras:
 * live tracking, a single static point, or one journey's track loaded from the server. In live
 * mode, location broadcasts that arrive while the activity is resumed are appended to TrackStore.
 * The full track and the current position are then pushed to the page as JavaScript calls. The
 * page calls back through TrackHistoryBridge to share or copy points, add a point through a
 * dialog, fetch track history from the REST service, and run a polygon zone search over a
 * WebSocket. The direct push methods wait for mapReady, which only onPageFinished sets; they run
 * again in onPageFinished and onResume. Results and errors go back to the page through named
 * window functions that take Gson-serialized payloads.
 */
package com.example.dimpogps;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputType;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MapActivity extends AppCompatActivity {

    /**
     * Fallback map center, used when no position is known or when a static point's coordinates
     * cannot be parsed.
     */
    private static final double DEFAULT_LAT = 55.751244;
    private static final double DEFAULT_LON = 37.618423;

    private WebView mapWebView;
    private BroadcastReceiver locationReceiver;
    /**
     * Lets onPause unregister only after a matching onResume; unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    private boolean receiverRegistered = false;
    /**
     * False until the page finishes loading. The direct push methods check it, so nothing is
     * evaluated against a page that has not loaded; callMapFunction does not check it.
     */
    private boolean mapReady = false;
    private OnBackPressedCallback photoBackCallback;
    /**
     * Read from launch extras in onCreate. Together with journeyTrackMode, it decides whether live
     * positions are recorded and what onPageFinished draws first.
     */
    private boolean staticPointMode = false;
    private boolean journeyTrackMode = false;
    private int journeyId = 0;
    /**
     * Set once the initial journey request has been attempted, so a repeated onPageFinished does
     * not send it again.
     */
    private boolean journeyTrackRequested = false;
    /**
     * Last raw position in the form 'lat$lon', or empty when none is known. It is replayed after
     * the page loads and on every resume.
     */
    private String pendingCurLatLon = "";
    private String staticPointDescription = "";
    private String staticPointTime = "";

    /**
     * Serializes payloads into JSON text, which is spliced into JavaScript calls as argument
     * literals.
     */
    private final Gson gson = new Gson();
    private final MobileAuthApiService authApiService = MobileAuthApiService.Factory.create();
    private final OkHttpClient zoneWebSocketClient = new OkHttpClient();
    /**
     * Socket of the running zone search, or null. The listener compares against it to tell the
     * current socket from replaced ones.
     */
    private WebSocket zoneWebSocket;
    /**
     * True once the current search has delivered its result or been cancelled on purpose. It keeps
     * the failure callback from reporting an error for those endings.
     */
    private boolean zoneSearchFinished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that the inflated views pick it up.
        ThemePalette.apply(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        staticPointMode = getIntent().getBooleanExtra("static_point", false);
        journeyTrackMode = getIntent().getBooleanExtra("journey_track", false);
        journeyId = getIntent().getIntExtra("journey_id", 0);
        staticPointDescription = cleanExtra(getIntent().getStringExtra("point_description"));
        staticPointTime = cleanExtra(getIntent().getStringExtra("point_time"));
        // String.valueOf turns a missing extra into the text 'null', which the next check maps
        // back to empty, so pendingCurLatLon is never null.
        pendingCurLatLon = String.valueOf(getIntent().getStringExtra("cur_lat_lon"));
        if ("null".equals(pendingCurLatLon)) {
            pendingCurLatLon = "";
        }

        // Only live mode records the launch position into the shared track; the static-point and
        // journey views only display data.
        if (!staticPointMode && !journeyTrackMode) {
            TrackStore.addFromCurLatLon(pendingCurLatLon);
        }

        mapWebView = findViewById(R.id.mapWebView);
        WebSettings webSettings = mapWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        // Exposes TrackHistoryBridge to page scripts as window.AndroidTrackBridge. Its methods run
        // on a WebView background thread, which is why each one touches the UI only through
        // runOnUiThread.
        mapWebView.addJavascriptInterface(new TrackHistoryBridge(), "AndroidTrackBridge");
        mapWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Set before any push so that the mapReady guards below let the calls through.
                mapReady = true;
                applyTrackColorToMap();
                // Static mode shows only the passed point. Otherwise the stored track is drawn,
                // and the map centers on the known position or on the default. The journey request
                // is then started; it returns at once unless journey mode is on.
                if (staticPointMode) {
                    showStaticPoint(pendingCurLatLon);
                } else {
                    syncTrackToMap();
                    if (!pendingCurLatLon.isEmpty()) {
                        updateMapLocation(pendingCurLatLon);
                    } else {
                        centerDefaultLocation();
                    }
                    requestInitialJourneyTrack();
                }
            }
        });
        mapWebView.loadUrl("file:///android_asset/map.html");
        setupBackHandler();

        // Created here but registered only in onResume and unregistered in onPause, so positions
        // are received only while the activity is in front.
        locationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String curLatLon = intent.getStringExtra("cur_lat_lon");
                // Ignored in static and journey modes. Null, empty and the text 'null' are
                // rejected, so such a broadcast cannot overwrite pendingCurLatLon.
                if (!staticPointMode && !journeyTrackMode && curLatLon != null && !curLatLon.isEmpty() && !"null".equals(curLatLon)) {
                    // Kept so that onResume and a later page load can replay the newest position.
                    pendingCurLatLon = curLatLon;
                    TrackStore.addFromCurLatLon(curLatLon);
                    syncTrackToMap();
                    updateMapLocation(curLatLon);
                }
            }
        };
    }

    /**
     * Registers a back callback that first asks the page whether its photo viewer is open. If it
     * is, back closes the viewer. Otherwise the callback disables itself, dispatches back again so
     * the default handling or another callback runs, and then re-enables itself.
     */
    private void setupBackHandler() {
        photoBackCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (mapWebView == null) {
                    setEnabled(false);
                    getOnBackPressedDispatcher().onBackPressed();
                    setEnabled(true);
                    return;
                }
                // The script result arrives asynchronously as JSON text, so a boolean true comes
                // back as the string 'true'; false, null or undefined take the other branch.
                mapWebView.evaluateJavascript(
                        "window.isPhotoViewerOpen && window.isPhotoViewerOpen()",
                        value -> {
                            if ("true".equals(value)) {
                                mapWebView.evaluateJavascript(
                                        "window.closePhotoViewer && window.closePhotoViewer()",
                                        null
                                );
                            } else {
                                // Without disabling first, dispatching back would reach this same
                                // callback again and loop.
                                setEnabled(false);
                                getOnBackPressedDispatcher().onBackPressed();
                                setEnabled(true);
                            }
                        }
                );
            }
        };
        getOnBackPressedDispatcher().addCallback(this, photoBackCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered as not exported, so broadcasts with this action from other apps do not reach
        // the receiver.
        IntentFilter intentFilter = new IntentFilter("ru.startandroid.develop.p0961servicebackbroadcast");
        ContextCompat.registerReceiver(this, locationReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        receiverRegistered = true;
        // Before the first onPageFinished these pushes return early on mapReady. After it, they
        // redraw with the current color, track and position whenever the activity returns to the
        // front.
        applyTrackColorToMap();
        syncTrackToMap();
        if (!pendingCurLatLon.isEmpty()) {
            updateMapLocation(pendingCurLatLon);
        }
    }

    @Override
    protected void onPause() {
        if (receiverRegistered) {
            unregisterReceiver(locationReceiver);
            receiverRegistered = false;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Setting the flag and clearing the reference both keep the listener's onFailure silent
        // for this deliberate cancel.
        if (zoneWebSocket != null) {
            zoneSearchFinished = true;
            zoneWebSocket.cancel();
            zoneWebSocket = null;
        }
        if (mapWebView != null) {
            mapWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mapWebView != null) {
            // The layout gets 150 ms to settle before the page receives a resize event, so the map
            // measures itself against the new size.
            mapWebView.postDelayed(
                    () -> mapWebView.evaluateJavascript("window.dispatchEvent(new Event('resize'));", null),
                    150
            );
        }
    }

    private void centerDefaultLocation() {
        if (!mapReady) {
            return;
        }
        // Locale.US keeps '.' as the decimal separator; in a comma locale 1.5 would print as
        // '1,500000', which JavaScript reads as two arguments. %f prints six decimals.
        String js = String.format(
                Locale.US,
                "window.updateCurrentLocation(%f,%f);",
                DEFAULT_LAT,
                DEFAULT_LON
        );
        mapWebView.evaluateJavascript(js, null);
    }

    private void updateMapLocation(String curLatLon) {
        if (!mapReady) {
            return;
        }
        // The '$' is escaped because split takes a regex. For example, '12.5$45.25' gives lat 12.5
        // and lon 45.25, and any further '$' fields are ignored.
        String[] parts = curLatLon.split("\\$");
        // Too few fields, or numbers that fail to parse, leave the map as it was.
        if (parts.length < 2) {
            return;
        }
        try {
            double lat = Double.parseDouble(parts[0]);
            double lon = Double.parseDouble(parts[1]);
            String js = String.format(
                    Locale.US,
                    "window.updateCurrentLocation(%f,%f);",
                    lat,
                    lon
            );
            mapWebView.evaluateJavascript(js, null);
        } catch (NumberFormatException ignored) {
            // ignore malformed coordinates
        }
    }

    /**
     * Places one labeled marker from a 'lat$lon' string. If the string has fewer than two fields
     * or a field is not a number, it centers on the default location instead.
     */
    private void showStaticPoint(String curLatLon) {
        if (!mapReady) {
            return;
        }
        String[] parts = curLatLon.split("\\$");
        if (parts.length < 2) {
            centerDefaultLocation();
            return;
        }
        try {
            double lat = Double.parseDouble(parts[0]);
            double lon = Double.parseDouble(parts[1]);
            // The description becomes the title unless it is empty or the placeholder '-', in
            // which case a generic title is used.
            String title = !staticPointDescription.isEmpty() && !"-".equals(staticPointDescription)
                    ? staticPointDescription
                    : "Точка";
            StaticPointPayload payload = new StaticPointPayload(
                    title,
                    staticPointDescription,
                    staticPointTime,
                    parts[0] + ", " + parts[1]
            );
            // The JSON object Gson produces is also a valid JavaScript object literal with escaped
            // strings, so it can be spliced in as the third argument.
            String js = String.format(
                    Locale.US,
                    "window.showStaticPoint(%f,%f,%s);",
                    lat,
                    lon,
                    gson.toJson(payload)
            );
            mapWebView.evaluateJavascript(js, null);
        } catch (NumberFormatException ignored) {
            centerDefaultLocation();
        }
    }

    private void syncTrackToMap() {
        if (!mapReady || mapWebView == null) {
            return;
        }
        // The full point array from TrackStore is sent on every call, so each push carries the
        // complete track rather than new points only.
        String js = "window.setTrackPoints(" + TrackStore.toJavascriptArray() + ");";
        mapWebView.evaluateJavascript(js, null);
    }

    private void applyTrackColorToMap() {
        if (!mapReady || mapWebView == null) {
            return;
        }
        // An unset preference yields an empty string. gson.toJson turns any value into a quoted
        // JavaScript string literal, for example "" for the default.
        String color = getSharedPreferences("setting", MODE_PRIVATE)
                .getString("track_color", "");
        // The 'window.setTrackColor &&' guard makes the call do nothing if the page does not
        // define that function.
        String js = "window.setTrackColor && window.setTrackColor(" + gson.toJson(color) + ");";
        mapWebView.evaluateJavascript(js, null);
    }

    private String currentTrackerId() {
        String trackerId = AuthSessionStore.getAssignedTrackerId(this);
        // Null becomes empty so callers can test with isEmpty().
        return trackerId == null ? "" : trackerId.trim();
    }

    /**
     * Normalizes an extra: null or the literal 'null' become empty, and anything else is trimmed.
     */
    private String cleanExtra(String value) {
        if (value == null || "null".equals(value)) {
            return "";
        }
        return value.trim();
    }

    /**
     * Loads the launch journey's points at most once per activity. The flag is set before any
     * other check, so even an error is shown only once, and nothing is sent until the page is
     * ready.
     */
    private void requestInitialJourneyTrack() {
        if (!journeyTrackMode || journeyTrackRequested || !mapReady) {
            return;
        }
        journeyTrackRequested = true;
        // Zero is the getIntExtra default, so a missing journey_id lands here.
        if (journeyId <= 0) {
            showTrackError("Не задано путешествие");
            return;
        }
        if (!AuthSessionStore.isLoggedIn(this) || authHeader().isEmpty()) {
            showTrackError("Войдите в профиль, чтобы смотреть путешествие");
            return;
        }
        AuthModels.TrackHistoryRequest request = new AuthModels.TrackHistoryRequest(
                "journey",
                journeyId
        );
        // On success the whole envelope, not just its points, goes to setHistoryTrack. On failure,
        // the server's error text is shown when a body exists.
        authApiService.loadTrackPoints(authHeader(), request).enqueue(new Callback<AuthModels.TrackPointsEnvelope>() {
            @Override
            public void onResponse(Call<AuthModels.TrackPointsEnvelope> call, Response<AuthModels.TrackPointsEnvelope> response) {
                AuthModels.TrackPointsEnvelope body = response.body();
                if (!response.isSuccessful() || body == null || !body.success) {
                    // A blank or null server error is replaced by the generic text in
                    // showTrackError.
                    showTrackError(body != null ? body.error : "Не удалось получить точки путешествия");
                    return;
                }
                callMapFunction("setHistoryTrack", body);
            }

            @Override
            public void onFailure(Call<AuthModels.TrackPointsEnvelope> call, Throwable t) {
                showTrackError("Нет связи с сервером");
            }
        });
    }

    /**
     * Returns 'Bearer ' plus the trimmed token, or empty when no usable token is stored; callers
     * treat empty as logged out.
     */
    private String authHeader() {
        String token = AuthSessionStore.getToken(this);
        return token == null || token.trim().isEmpty() ? "" : "Bearer " + token.trim();
    }

    /**
     * Builds 'window.<name>(<json>);'. A list becomes a JSON array, a String a quoted literal, and
     * an int such as 42 a bare number. It runs through runOnUiThread because WebSocket and bridge
     * threads call it, and evaluateJavascript must run on the UI thread.
     */
    private void callMapFunction(String functionName, Object payload) {
        if (mapWebView == null) {
            return;
        }
        String js = "window." + functionName + "(" + gson.toJson(payload) + ");";
        runOnUiThread(() -> mapWebView.evaluateJavascript(js, null));
    }

    /**
     * Null, empty or blank messages fall back to a generic text, so the page never receives an
     * empty error.
     */
    private void showTrackError(String message) {
        callMapFunction(
                "setTrackError",
                message == null || message.trim().isEmpty() ? "Не удалось загрузить трек" : message
        );
    }

    /**
     * Same fallback rule as showTrackError, but sent to the page's zone-error function.
     */
    private void showZoneError(String message) {
        callMapFunction(
                "setZoneError",
                message == null || message.trim().isEmpty() ? "Не удалось проверить зону" : message
        );
    }

    /**
     * Checks login first, then an assigned tracker. A false result means an error has already been
     * shown, so callers simply return.
     */
    private boolean canRequestHistory() {
        if (!AuthSessionStore.isLoggedIn(this) || authHeader().isEmpty()) {
            showTrackError("Войдите в профиль, чтобы смотреть историю треков");
            return false;
        }
        if (currentTrackerId().isEmpty()) {
            showTrackError("Для приложения не назначен трекер");
            return false;
        }
        return true;
    }

    /**
     * Rejects NaN and infinities. For example, (91, 10) and (10, -180.5) fail, while (-90, 180)
     * passes.
     */
    private boolean isValidCoordinate(double lat, double lon) {
        return Double.isFinite(lat)
                && Double.isFinite(lon)
                && Math.abs(lat) <= 90
                && Math.abs(lon) <= 180;
    }

    private void showAddPointDialog(double lat, double lon) {
        LinearLayout dialogLayout = new LinearLayout(this);
        dialogLayout.setOrientation(LinearLayout.VERTICAL);
        // 18 dp converted to pixels, for example 36 px at density 2.0. Half of it (18 px) goes on
        // top and none at the bottom.
        int padding = Math.round(18 * getResources().getDisplayMetrics().density);
        dialogLayout.setPadding(padding, padding / 2, padding, 0);

        EditText groupInput = new EditText(this);
        groupInput.setHint("Группа");
        groupInput.setSingleLine(true);
        // Prefilled group name; createPointFromDialog also substitutes it when the field is left
        // blank.
        groupInput.setText("default");
        dialogLayout.addView(groupInput);

        EditText descInput = new EditText(this);
        descInput.setHint("Описание точки");
        descInput.setSingleLine(false);
        descInput.setMinLines(2);
        dialogLayout.addView(descInput);

        EditText latInput = new EditText(this);
        latInput.setHint("Широта");
        latInput.setSingleLine(true);
        latInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        // Prefilled with six decimals and a '.' separator whatever the device locale. The field
        // texts are later sent as typed, without parsing.
        latInput.setText(String.format(Locale.US, "%.6f", lat));
        dialogLayout.addView(latInput);

        EditText lonInput = new EditText(this);
        lonInput.setHint("Долгота");
        lonInput.setSingleLine(true);
        lonInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        lonInput.setText(String.format(Locale.US, "%.6f", lon));
        dialogLayout.addView(lonInput);

        new AlertDialog.Builder(this)
                .setTitle("Добавить точку")
                .setView(dialogLayout)
                .setNegativeButton("Отмена", null)
                .setPositiveButton("Добавить", (dialog, which) -> createPointFromDialog(
                        latInput.getText().toString().trim(),
                        lonInput.getText().toString().trim(),
                        groupInput.getText().toString().trim(),
                        descInput.getText().toString().trim()
                ))
                .show();
    }

    private void createPointFromDialog(String latText, String lonText, String groupName, String description) {
        // A blank group name falls back to 'default', and a null description becomes empty.
        String safeGroupName = groupName == null || groupName.trim().isEmpty() ? "default" : groupName.trim();
        authApiService.createPoint(
                authHeader(),
                new AuthModels.PointCreateRequest(latText, lonText, safeGroupName, description == null ? "" : description)
        ).enqueue(new Callback<AuthModels.ProfileEnvelope>() {
            @Override
            public void onResponse(Call<AuthModels.ProfileEnvelope> call, Response<AuthModels.ProfileEnvelope> response) {
                AuthModels.ProfileEnvelope body = response.body();
                // Success requires an HTTP success code, a body and its success flag; anything
                // else shows the failure toast.
                runOnUiThread(() -> Toast.makeText(
                        MapActivity.this,
                        response.isSuccessful() && body != null && body.success
                                ? "Точка добавлена"
                                : "Не удалось добавить точку",
                        Toast.LENGTH_SHORT
                ).show());
            }

            @Override
            public void onFailure(Call<AuthModels.ProfileEnvelope> call, Throwable t) {
                runOnUiThread(() -> Toast.makeText(MapActivity.this, "Нет связи с сервером", Toast.LENGTH_SHORT).show());
            }
        });
    }

    /**
     * Holds the methods the map page calls through window.AndroidTrackBridge. Arguments from page
     * script are checked here before any network call or UI work.
     */
    private class TrackHistoryBridge {
        @JavascriptInterface
        public void sharePoint(double lat, double lon) {
            // Invalid coordinates only produce a toast; nothing is copied or shared.
            if (!isValidCoordinate(lat, lon)) {
                runOnUiThread(() -> Toast.makeText(MapActivity.this, "Не удалось получить координаты точки", Toast.LENGTH_SHORT).show());
                return;
            }
            // Fixed to six decimals with a '.' separator, so the link's query values look the same
            // in every locale.
            String url = String.format(Locale.US, "https://tracker.example/map.html?lat=%.6f&lon=%.6f", lat, lon);
            runOnUiThread(() -> {
                // The link is both copied and offered through a system share chooser. If the
                // clipboard service is null, only the sharing happens.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    clipboard.setPrimaryClip(ClipData.newPlainText("Ссылка на точку", url));
                }
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Ссылка на точку");
                shareIntent.putExtra(Intent.EXTRA_TEXT, url);
                startActivity(Intent.createChooser(shareIntent, "Отправить точку"));
                Toast.makeText(MapActivity.this, "Ссылка скопирована в буфер обмена", Toast.LENGTH_SHORT).show();
            });
        }

        @JavascriptInterface
        public void showPointCoordinates(double lat, double lon) {
            if (!isValidCoordinate(lat, lon)) {
                runOnUiThread(() -> Toast.makeText(MapActivity.this, "Не удалось получить координаты точки", Toast.LENGTH_SHORT).show());
                return;
            }
            // For example, (12.5, 45.25) gives the two lines 'LAT = 12.500000' and 'LON =
            // 45.250000', which are copied and shown in a long toast.
            String text = String.format(Locale.US, "LAT = %.6f\nLON = %.6f", lat, lon);
            runOnUiThread(() -> {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    clipboard.setPrimaryClip(ClipData.newPlainText("Координаты", text));
                }
                Toast.makeText(MapActivity.this, text, Toast.LENGTH_LONG).show();
            });
        }

        @JavascriptInterface
        public void addPoint(double lat, double lon) {
            if (!isValidCoordinate(lat, lon)) {
                runOnUiThread(() -> Toast.makeText(MapActivity.this, "Не удалось получить координаты точки", Toast.LENGTH_SHORT).show());
                return;
            }
            // Login is checked before the dialog opens; the header itself is read again when the
            // point is sent.
            if (!AuthSessionStore.isLoggedIn(MapActivity.this) || authHeader().isEmpty()) {
                runOnUiThread(() -> Toast.makeText(
                        MapActivity.this,
                        "Войдите в профиль, чтобы добавить точку",
                        Toast.LENGTH_SHORT
                ).show());
                return;
            }
            // The dialog is built on the UI thread because this method runs on a WebView
            // background thread.
            runOnUiThread(() -> showAddPointDialog(lat, lon));
        }

        @JavascriptInterface
        public void requestTrackList(String startTime, String endTime) {
            if (!canRequestHistory()) {
                return;
            }
            // Mode 'list' with track number 0 asks for the tracks in the period. Null times become
            // empty strings.
            AuthModels.TrackHistoryRequest request = new AuthModels.TrackHistoryRequest(
                    "list",
                    currentTrackerId(),
                    startTime == null ? "" : startTime,
                    endTime == null ? "" : endTime,
                    0
            );
            authApiService.listTracks(authHeader(), request).enqueue(new Callback<AuthModels.TrackListEnvelope>() {
                @Override
                public void onResponse(Call<AuthModels.TrackListEnvelope> call, Response<AuthModels.TrackListEnvelope> response) {
                    AuthModels.TrackListEnvelope body = response.body();
                    if (!response.isSuccessful() || body == null || !body.success) {
                        showTrackError(body != null ? body.error : "Не удалось получить список треков");
                        return;
                    }
                    // Only the tracks list goes to the page, whereas point requests pass the whole
                    // envelope.
                    callMapFunction("setTrackOptions", body.tracks);
                }

                @Override
                public void onFailure(Call<AuthModels.TrackListEnvelope> call, Throwable t) {
                    showTrackError("Нет связи с сервером");
                }
            });
        }

        @JavascriptInterface
        public void requestTrackPoints(String startTime, String endTime, int trackNumber) {
            if (!canRequestHistory()) {
                return;
            }
            // Track numbers start at 1, so zero or a negative number means no track was selected.
            if (trackNumber <= 0) {
                showTrackError("Выберите номер трека");
                return;
            }
            AuthModels.TrackHistoryRequest request = new AuthModels.TrackHistoryRequest(
                    "points",
                    currentTrackerId(),
                    startTime == null ? "" : startTime,
                    endTime == null ? "" : endTime,
                    trackNumber
            );
            authApiService.loadTrackPoints(authHeader(), request).enqueue(new Callback<AuthModels.TrackPointsEnvelope>() {
                @Override
                public void onResponse(Call<AuthModels.TrackPointsEnvelope> call, Response<AuthModels.TrackPointsEnvelope> response) {
                    AuthModels.TrackPointsEnvelope body = response.body();
                    if (!response.isSuccessful() || body == null || !body.success) {
                        showTrackError(body != null ? body.error : "Не удалось получить точки трека");
                        return;
                    }
                    callMapFunction("setHistoryTrack", body);
                }

                @Override
                public void onFailure(Call<AuthModels.TrackPointsEnvelope> call, Throwable t) {
                    showTrackError("Нет связи с сервером");
                }
            });
        }

        @JavascriptInterface
        public void requestZoneSearch(String polygonJson) {
            // canRequestHistory has already shown a track error; a zone error is sent as well so
            // that the zone-error function also receives it.
            if (!canRequestHistory()) {
                showZoneError("Войдите в профиль и выберите трекер");
                return;
            }
            try {
                // TypeToken keeps the generic List<ZonePoint> type at runtime, so Gson builds
                // ZonePoint objects rather than maps.
                Type type = new TypeToken<List<AuthModels.ZonePoint>>() {
                }.getType();
                List<AuthModels.ZonePoint> polygon = gson.fromJson(polygonJson, type);
                // A polygon needs at least three vertices. JSON that fails to parse throws a
                // RuntimeException, which is caught below.
                if (polygon == null || polygon.size() < 3) {
                    showZoneError("Отметьте на карте минимум три точки");
                    return;
                }
                // First fetches the connection settings (URL, username, secret) from the REST
                // service, then opens the socket with them.
                authApiService.zoneWebSocket(authHeader()).enqueue(new Callback<AuthModels.ZoneWebSocketEnvelope>() {
                    @Override
                    public void onResponse(Call<AuthModels.ZoneWebSocketEnvelope> call, Response<AuthModels.ZoneWebSocketEnvelope> response) {
                        AuthModels.ZoneWebSocketEnvelope body = response.body();
                        if (!response.isSuccessful() || body == null || !body.success) {
                            showZoneError(body != null ? body.error : "Не удалось подключиться к поиску");
                            return;
                        }
                        startZoneWebSocketSearch(body, polygon);
                    }

                    @Override
                    public void onFailure(Call<AuthModels.ZoneWebSocketEnvelope> call, Throwable t) {
                        showZoneError("Нет связи с сервером");
                    }
                });
            } catch (RuntimeException e) {
                showZoneError("Некорректная область");
            }
        }

        /**
         * Opens a new search socket under a random user id and sends the polygon once connected.
         * It then forwards percent progress to the page and turns the final track_find message
         * into a list of track items.
         */
        private void startZoneWebSocketSearch(AuthModels.ZoneWebSocketEnvelope config, List<AuthModels.ZonePoint> polygon) {
            // A running search is cancelled. Its onFailure stays silent, since zoneWebSocket no
            // longer refers to it. The flag is cleared for the new socket.
            if (zoneWebSocket != null) {
                WebSocket replaced = zoneWebSocket;
                zoneWebSocket = null;
                replaced.cancel();
            }
            zoneSearchFinished = false;
            // 'mobile_' plus a UUID with its dashes removed, which is 32 hex digits. The same id
            // goes into the URL and into the message body.
            String userId = "mobile_" + UUID.randomUUID().toString().replace("-", "");
            // A missing or blank URL from the server falls back to a built-in endpoint.
            String wsUrl = config.url == null || config.url.trim().isEmpty()
                    ? "wss://tracker.example:27800/"
                    : config.url.trim();
            // Uses '&' when the URL already has a query, so '/ws?a=1' becomes '/ws?a=1&user=...';
            // otherwise it uses '?'.
            String separator = wsUrl.contains("?") ? "&" : "?";
            Request request = new Request.Builder()
                    .url(wsUrl + separator + "user=" + userId)
                    .build();
            // OkHttp calls this listener on its own threads, so page updates go through
            // callMapFunction, which posts them to the UI thread.
            zoneWebSocket = zoneWebSocketClient.newWebSocket(request, new WebSocketListener() {
                @Override
                public void onOpen(WebSocket webSocket, okhttp3.Response response) {
                    try {
                        JSONArray latlng = new JSONArray();
                        // Each vertex is written as [lon, lat], longitude first.
                        for (AuthModels.ZonePoint point : polygon) {
                            JSONArray item = new JSONArray();
                            item.put(point.lon);
                            item.put(point.lat);
                            latlng.put(item);
                        }
                        AuthModels.ZonePoint first = polygon.get(0);
                        AuthModels.ZonePoint last = polygon.get(polygon.size() - 1);
                        // The ring is closed by repeating the first vertex when the last one
                        // differs. For example, A,B,C is sent as A,B,C,A, while A,B,C,A is sent
                        // unchanged.
                        if (first.lat != last.lat || first.lon != last.lon) {
                            JSONArray close = new JSONArray();
                            close.put(first.lon);
                            close.put(first.lat);
                            latlng.put(close);
                        }
                        JSONObject message = new JSONObject();
                        message.put("username", config.username);
                        message.put("secret", config.secret);
                        // latlng is sent as a string that holds the JSON array text, not as a
                        // nested array.
                        message.put("latlng", latlng.toString());
                        message.put("tracker", currentTrackerId());
                        message.put("id_usr", userId);
                        // Progress is reset to 0 before the request goes out.
                        callMapFunction("setZoneProgress", 0);
                        webSocket.send(message.toString());
                    } catch (Exception e) {
                        // Marking the search finished before cancel keeps onFailure from adding a
                        // second error after this one.
                        zoneSearchFinished = true;
                        webSocket.cancel();
                        showZoneError("Не удалось отправить область");
                    }
                }

                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    // Progress messages look like 'percent=42'. Values are clamped to 0..100, so
                    // 'percent=150' shows 100, and messages that fail to parse are skipped.
                    if (text.startsWith("percent=")) {
                        try {
                            int percent = Integer.parseInt(text.substring("percent=".length()).trim());
                            callMapFunction("setZoneProgress", Math.max(0, Math.min(100, percent)));
                        } catch (NumberFormatException ignored) {
                            // ignore malformed progress
                        }
                        return;
                    }
                    // Any message that is neither progress nor a 'track_find:' result is ignored.
                    if (!text.startsWith("track_find:")) {
                        return;
                    }
                    // Set first so that the close below and any later failure are not reported as
                    // errors.
                    zoneSearchFinished = true;
                    List<AuthModels.TrackItem> tracks = new ArrayList<>();
                    String trackList = text.substring("track_find:".length()).trim();
                    if (!trackList.isEmpty()) {
                        // Rows are comma-separated 'trackId+startSeconds'. For example,
                        // 'a+100,+5,b+x' yields two items: 'a' labeled with its formatted start
                        // time, and 'b' numbered 2 with the fallback label because 'x' does not
                        // parse. The row with the empty id is dropped.
                        String[] rows = trackList.split(",");
                        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault());
                        for (String row : rows) {
                            // The '+' is escaped because split takes a regex.
                            String[] parts = row.split("\\+");
                            if (parts.length < 2 || parts[0].trim().isEmpty()) {
                                continue;
                            }
                            long startTs = 0;
                            try {
                                startTs = Long.parseLong(parts[1].trim());
                            } catch (NumberFormatException ignored) {
                                // ignore malformed timestamp
                            }
                            AuthModels.TrackItem item = new AuthModels.TrackItem();
                            // Numbers count kept rows only, so skipped rows leave no gaps.
                            item.number = tracks.size() + 1;
                            item.track_id = parts[0].trim();
                            item.start_ts = 0L;
                            item.end_ts = 0L;
                            // Seconds are multiplied by 1000 for Date's milliseconds and formatted
                            // in the device locale. A zero or unparsable time leaves start_time
                            // empty, and the numeric start and end stay 0.
                            item.start_time = startTs > 0 ? format.format(new Date(startTs * 1000L)) : "";
                            item.end_time = "";
                            item.label = startTs > 0 ? item.start_time : "Трек " + item.number;
                            tracks.add(item);
                        }
                    }
                    callMapFunction("setZoneProgress", 100);
                    callMapFunction("setZoneResults", tracks);
                    // Closes with the normal code 1000 and clears the reference, so a later search
                    // does not cancel this socket.
                    webSocket.close(1000, "complete");
                    zoneWebSocket = null;
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, okhttp3.Response response) {
                    // Failures after a result arrived, or after a deliberate cancel, are not
                    // reported. A socket that a newer search replaced reports nothing and leaves
                    // the newer socket's reference alone.
                    if (webSocket != zoneWebSocket) {
                        return;
                    }
                    if (!zoneSearchFinished) {
                        showZoneError("Нет связи с сервером поиска");
                    }
                    // Only the current socket clears the reference; replaced sockets returned
                    // above without touching it.
                    zoneWebSocket = null;
                }
            });
        }

        @JavascriptInterface
        public void requestZoneTrack(String trackId, long startTime, long endTime) {
            if (!canRequestHistory()) {
                return;
            }
            // Uses the overload that takes a track id and numeric start and end times, under mode
            // 'zone_points'. A null id becomes empty.
            AuthModels.TrackHistoryRequest request = new AuthModels.TrackHistoryRequest(
                    "zone_points",
                    currentTrackerId(),
                    trackId == null ? "" : trackId,
                    startTime,
                    endTime
            );
            authApiService.loadTrackPoints(authHeader(), request).enqueue(new Callback<AuthModels.TrackPointsEnvelope>() {
                @Override
                public void onResponse(Call<AuthModels.TrackPointsEnvelope> call, Response<AuthModels.TrackPointsEnvelope> response) {
                    AuthModels.TrackPointsEnvelope body = response.body();
                    if (!response.isSuccessful() || body == null || !body.success) {
                        // Unlike the other point requests, errors here go to the zone-error
                        // function.
                        showZoneError(body != null ? body.error : "Не удалось загрузить трек");
                        return;
                    }
                    // Passes the same whole envelope to setHistoryTrack as the journey and history
                    // loads.
                    callMapFunction("setHistoryTrack", body);
                }

                @Override
                public void onFailure(Call<AuthModels.TrackPointsEnvelope> call, Throwable t) {
                    showZoneError("Нет связи с сервером");
                }
            });
        }
    }

    /**
     * Gson serializes these four fields under their names into the object that
     * window.showStaticPoint receives.
     */
    private static class StaticPointPayload {
        final String title;
        final String description;
        final String time;
        final String coordinates;

        StaticPointPayload(String title, String description, String time, String coordinates) {
            this.title = title;
            this.description = description;
            this.time = time;
            this.coordinates = coordinates;
        }
    }
}
