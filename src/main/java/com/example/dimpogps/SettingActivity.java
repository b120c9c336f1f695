/*
 * Settings screen that loads values from the "setting" SharedPreferences into switches, a color
 * spinner and text fields, and writes them back to the same preferences. Some switches save at
 * once through their listeners. The rest are saved in onPause, which then broadcasts a settings
 * change to dim_service and saves the SOS fields, both locally and, when a session token exists,
 * to the server through Retrofit. SOS fields prefer the cached profile's sos_settings over local
 * preferences, and a failed server update clears that cached copy. ThemePalette.apply is called
 * first in onCreate, before the layout is inflated.
 */
package com.example.dimpogps;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingActivity extends AppCompatActivity  {


/**
 * Input for the point-sending interval in seconds. Its hint holds the stored value, and onPause
 * reads the hint back when the user leaves the text empty.
 */
TextView send_period;
    TextView id_dev;
    public String snd_period;
    public String id_device;
    public String text;
    TextView version;
    TextView login;
    SwitchCompat switchPhotoSend;
    SwitchCompat switchForceSendZeroSpeed;
    SwitchCompat switchPointSend;
    SwitchCompat switchLocationGps;
    SwitchCompat switchLocationNetwork;
    SwitchCompat switchClassicPalette;
    SwitchCompat switchSosAudio;
    Spinner trackColorSpinner;
    EditText sosEmails;
    EditText sosPhones;
    EditText sosTelegramIds;
    EditText sosCustomText;
    EditText sosHoldSeconds;
    EditText sosRouteHours;
    SharedPreferences settings;
    /**
     * Parallel to trackColorValues: the label at index i names the color string at index i, so
     * both arrays must keep the same length and order.
     */
    private final String[] trackColorLabels = new String[]{
            "По умолчанию", "Голубой", "Оранжевый", "Желтый", "Зеленый",
            "Красный", "Фиолетовый", "Синий", "Розовый", "Бирюзовый"
    };
    /**
     * Hex strings saved as "track_color". Index 0 is the default entry, which trackColorTextColor
     * draws as black instead of parsing it.
     */
    private final String[] trackColorValues = new String[]{
            "", "#38bdf8", "#f97316", "#facc15", "#22c55e",
            "#ef4444", "#a855f7", "#3b82f6", "#ec4899", "#14b8a6"
    };


    /**
     * Overwrites setting.txt in the app's private storage with the text's bytes in the platform
     * default charset. An IOException is dropped, so the caller gets no signal of failure.
     */
    public void saveText(String text) {
        try
        {
            FileOutputStream fos = openFileOutput("setting.txt", MODE_PRIVATE);
            fos.write(text.getBytes());
            fos.close();
        }

        catch (IOException e)
        {}

    }

     /**
      * Loads the raw strings only: snd_period defaults to "5" and id_device to an empty string.
      * onCreate parses the period itself.
      */
     public void read_settings()
     {


         settings = getSharedPreferences("setting", Context.MODE_PRIVATE);
     snd_period=settings.getString("snd_period","5");
         id_device=settings.getString("id_device","");
     }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemePalette.apply(this);
        // settings is assigned before any helper or listener below reads it; read_settings assigns
        // the same preferences again.
        settings = getSharedPreferences("setting", Context.MODE_PRIVATE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        send_period = findViewById(R.id.send_sec);
        id_dev = findViewById(R.id.id_dev);
        login = findViewById(R.id.login_link);
        version = findViewById(R.id.version);
        switchPhotoSend = findViewById(R.id.switch_photo_send);
        switchForceSendZeroSpeed = findViewById(R.id.switch_force_send_zero_speed);
        switchPointSend = findViewById(R.id.switch_point_send);
        switchLocationGps = findViewById(R.id.switch_location_gps);
        switchLocationNetwork = findViewById(R.id.switch_location_network);
        switchClassicPalette = findViewById(R.id.switch_classic_palette);
        switchSosAudio = findViewById(R.id.switch_sos_audio);
        trackColorSpinner = findViewById(R.id.track_color_spinner);
        sosEmails = findViewById(R.id.sos_emails);
        sosPhones = findViewById(R.id.sos_phones);
        sosTelegramIds = findViewById(R.id.sos_telegram_ids);
        sosCustomText = findViewById(R.id.sos_custom_text);
        sosHoldSeconds = findViewById(R.id.sos_hold_seconds);
        sosRouteHours = findViewById(R.id.sos_route_hours);
        String passedVersion = getIntent().getStringExtra("version");
        if (passedVersion == null || passedVersion.trim().isEmpty()) {
            // A missing or blank "version" extra shows this build's version.
            passedVersion = String.format(Locale.getDefault(), "v%s", BuildConfig.VERSION_NAME);
        }
        
        version.setText(passedVersion);
        login.setText(AuthSessionStore.isLoggedIn(this) ? "Профиль" : "Войти");

        read_settings();
        // Negative values clamp to 0 and unparsable text falls back to 5, so "-3" gives 0 and
        // "abc" gives 5.
        int pointIntervalSeconds = parsePositiveInt(snd_period, 5);
        // When nothing is stored, point sending defaults to on only if the interval is positive.
        // The next line forces it off for a zero interval even if the stored flag is true.
        boolean pointSendEnabled = settings.getBoolean("point_send_enabled", pointIntervalSeconds > 0);
        pointSendEnabled = pointSendEnabled && pointIntervalSeconds > 0;
        // A zero interval shows 5 as the hint. For example, snd_period "0" leaves the switch off
        // and the field dimmed with hint 5.
        send_period.setHint(String.valueOf(pointIntervalSeconds > 0 ? pointIntervalSeconds : 5));
        // Every setChecked call here and in loadSosSettings runs before the listeners are
        // attached, so loading values triggers no saves or broadcasts.
        switchPointSend.setChecked(pointSendEnabled);
        updatePointPeriodEnabled(pointSendEnabled);
        id_dev.setText(id_device != null && !id_device.trim().isEmpty() ? id_device : "Назначится после входа");
        boolean photoSendEnabled = settings.getBoolean("photo_send_enabled", true);
        switchPhotoSend.setChecked(photoSendEnabled);
        boolean forceSendZeroSpeed = settings.getBoolean("force_send_zero_speed", true);
        switchForceSendZeroSpeed.setChecked(forceSendZeroSpeed);
        switchLocationGps.setChecked(settings.getBoolean("location_gps_enabled", true));
        switchLocationNetwork.setChecked(settings.getBoolean("location_network_enabled", true));
        switchClassicPalette.setChecked(ThemePalette.useClassicPalette(this));
        setupTrackColorSpinner();
        loadSosSettings();

        // Saves the flag and also broadcasts photo_send_status "1" or "0" on dim_service's action,
        // so the change reaches the service without waiting for onPause.
        switchPhotoSend.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("photo_send_enabled", isChecked);
            editor.apply();

            Intent intent = new Intent(dim_service.BROADCAST_ACTION1);
            intent.putExtra("photo_send_status", isChecked ? "1" : "0");
            sendBroadcast(intent);

            Toast.makeText(this, isChecked ? "Отправка фото включена" : "Отправка фото выключена", Toast.LENGTH_SHORT).show();
        });

        switchForceSendZeroSpeed.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("force_send_zero_speed", isChecked);
            editor.apply();
        });

        // Only the flag is saved here. The interval itself is written in onPause, and only while
        // this switch is on.
        switchPointSend.setOnCheckedChangeListener((buttonView, isChecked) -> {
            settings.edit().putBoolean("point_send_enabled", isChecked).apply();
            updatePointPeriodEnabled(isChecked);
        });

        // Keeps at least one location source on. Turning GPS off while network is off checks
        // network again; that runs network's listener, which saves and broadcasts first, and then
        // this listener saves and broadcasts too.
        switchLocationGps.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isChecked && !switchLocationNetwork.isChecked()) {
                switchLocationNetwork.setChecked(true);
            }
            settings.edit().putBoolean("location_gps_enabled", isChecked).apply();
            notifyServiceSettingsChanged(this);
        });

        switchLocationNetwork.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isChecked && !switchLocationGps.isChecked()) {
                switchLocationGps.setChecked(true);
            }
            settings.edit().putBoolean("location_network_enabled", isChecked).apply();
            notifyServiceSettingsChanged(this);
        });

        // recreate() passes through onPause, so the other fields are saved before the activity is
        // rebuilt with the new palette.
        switchClassicPalette.setOnCheckedChangeListener((buttonView, isChecked) -> {
            ThemePalette.saveClassicPalette(SettingActivity.this, isChecked);
            recreate();
        });

        // Only asks for the microphone permission when the switch is turned on. The switch state
        // itself is stored by saveSosSettings in onPause.
        switchSosAudio.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked && ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 3001);
            }
        });
    }
    /**
     * Each text field uses the profile's value when a profile with sos_settings is cached, and
     * otherwise the local preference. Hold seconds and route hours go into hints and come from the
     * profile only when positive. For example, a profile hold_seconds of 0 shows the stored
     * preference, which defaults to 3.
     */
    private void loadSosSettings() {
        AuthModels.ProfileEnvelope profile = AuthSessionStore.getProfile(this);
        AuthModels.SosSettings sos = profile != null ? profile.sos_settings : null;
        sosEmails.setText(sos != null ? safe(sos.emails) : settings.getString("sos_emails", ""));
        sosPhones.setText(sos != null ? safe(sos.phones) : settings.getString("sos_phones", ""));
        sosTelegramIds.setText(sos != null ? safe(sos.telegram_ids) : settings.getString("sos_telegram_ids", ""));
        sosCustomText.setText(sos != null ? safe(sos.custom_text) : settings.getString("sos_custom_text", ""));
        sosHoldSeconds.setHint(String.valueOf(sos != null && sos.hold_seconds > 0 ? sos.hold_seconds : settings.getInt("sos_hold_seconds", 3)));
        sosRouteHours.setHint(String.valueOf(sos != null && sos.route_hours > 0 ? sos.route_hours : settings.getInt("sos_route_hours", 24)));
        switchSosAudio.setChecked(sos != null ? sos.audio_enabled : settings.getBoolean("sos_audio_enabled", false));
    }

    private String safe(String value) {
        return value == null ? "" : value;
    }

    /**
     * Uses the typed text, or the hint when the text is empty, and clamps the result to at least
     * 1. For example, "0" gives 1, an empty field with hint "24" gives 24, and "x" gives the
     * fallback.
     */
    private int readPositiveInt(EditText input, int fallback) {
        String raw = input.getText().toString().trim();
        if (raw.isEmpty()) {
            raw = input.getHint() != null ? input.getHint().toString().trim() : "";
        }
        try {
            return Math.max(1, Integer.parseInt(raw));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * Unlike readPositiveInt, this keeps 0 as a valid result. A null or blank value fails to parse
     * and returns the fallback.
     */
    private int parsePositiveInt(String value, int fallback) {
        try {
            return Math.max(0, Integer.parseInt(value == null ? "" : value.trim()));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * The field is dimmed and disabled but keeps its text, so turning the switch back on restores
     * what was typed.
     */
    private void updatePointPeriodEnabled(boolean enabled) {
        send_period.setEnabled(enabled);
        send_period.setAlpha(enabled ? 1f : 0.45f);
    }

    static void notifyServiceSettingsChanged(Context context) {
        // The extra and its value are fixed; the same broadcast goes out for every location or
        // pause change. dim_service handles only intents marked with status_snd_foto 400.
        Intent intent = new Intent(dim_service.BROADCAST_ACTION1);
        intent.putExtra(dim_service.PARAM_STATUS_FOTO, dim_service.STATUS_FOTO_send);
        intent.putExtra("st_photo_send", "5");
        context.sendBroadcast(intent);
    }

    private void setupTrackColorSpinner() {
        // The closed spinner shows only a color swatch for the chosen entry. The dropdown rows
        // show the label text tinted in that entry's color.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, trackColorLabels) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                return createTrackColorSwatch(position, parent);
            }

            @Override
            public View getDropDownView(int position, View convertView, android.view.ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                tintTrackColorItem(view, position);
                return view;
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        trackColorSpinner.setAdapter(adapter);

        // Matching ignores case. A saved value that matches no entry leaves the selection at index
        // 0.
        String savedColor = settings.getString("track_color", "");
        int selectedIndex = 0;
        for (int i = 0; i < trackColorValues.length; i++) {
            if (trackColorValues[i].equalsIgnoreCase(savedColor)) {
                selectedIndex = i;
                break;
            }
        }
        trackColorSpinner.setSelection(selectedIndex);
    }

    /**
     * Builds a new 44dp-tall frame with 10dp padding on each call, ignoring convertView. The inner
     * view fills the padded area with the entry's color.
     */
    private View createTrackColorSwatch(int position, android.view.ViewGroup parent) {
        android.widget.FrameLayout frame = new android.widget.FrameLayout(this);
        int height = dp(44);
        frame.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                height
        ));
        int padding = dp(10);
        frame.setPadding(padding, padding, padding, padding);

        View swatch = new View(this);
        android.widget.FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams(
                android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                android.widget.FrameLayout.LayoutParams.MATCH_PARENT
        );
        swatch.setLayoutParams(lp);
        swatch.setBackgroundColor(trackColorTextColor(position));
        frame.addView(swatch);
        return frame;
    }

    /**
     * Converts dp to pixels with rounding. At density 2.0, dp(44) returns 88.
     */
    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private void tintTrackColorItem(View view, int position) {
        if (!(view instanceof TextView)) {
            return;
        }
        TextView textView = (TextView) view;
        textView.setTextColor(trackColorTextColor(position));
        textView.setTextSize(15);
    }

    /**
     * Index 0 and out-of-range positions draw black. A string that Color.parseColor rejects falls
     * back to the app's dimpo_text color instead of throwing.
     */
    private int trackColorTextColor(int position) {
        if (position <= 0 || position >= trackColorValues.length) {
            return android.graphics.Color.BLACK;
        }
        try {
            return android.graphics.Color.parseColor(trackColorValues[position]);
        } catch (IllegalArgumentException e) {
            return ContextCompat.getColor(this, R.color.dimpo_text);
        }
    }

    /**
     * The null check covers onPause running before the spinner is bound. getSelectedItemPosition
     * returns -1 when nothing is selected, which also maps to the empty value.
     */
    private String selectedTrackColor() {
        if (trackColorSpinner == null) {
            return "";
        }
        int position = trackColorSpinner.getSelectedItemPosition();
        if (position < 0 || position >= trackColorValues.length) {
            return "";
        }
        return trackColorValues[position];
    }

    /**
     * Values are always written locally first, so the user's edits survive even without a session
     * or network.
     */
    private void saveSosSettings() {
        int holdSeconds = readPositiveInt(sosHoldSeconds, 3);
        int routeHours = readPositiveInt(sosRouteHours, 24);
        String emails = sosEmails.getText().toString().trim();
        String phones = sosPhones.getText().toString().trim();
        String telegramIds = sosTelegramIds.getText().toString().trim();
        String customText = sosCustomText.getText().toString().trim();
        boolean audioEnabled = switchSosAudio.isChecked();

        // Numbers are stored as ints here, while loadSosSettings reads them back with getInt and
        // the same defaults, 3 and 24.
        settings.edit()
                .putString("sos_emails", emails)
                .putString("sos_phones", phones)
                .putString("sos_telegram_ids", telegramIds)
                .putString("sos_custom_text", customText)
                .putInt("sos_hold_seconds", holdSeconds)
                .putInt("sos_route_hours", routeHours)
                .putBoolean("sos_audio_enabled", audioEnabled)
                .apply();

        String token = AuthSessionStore.getToken(this);
        if (token == null || token.isEmpty()) {
            return;
        }
        // The request is sent asynchronously with the session token as a Bearer header. onPause
        // returns before the response arrives.
        MobileAuthApiService.Factory.create()
                .updateSosSettings("Bearer " + token, new AuthModels.SosSettingsUpdateRequest(
                        holdSeconds,
                        audioEnabled,
                        routeHours,
                        emails,
                        phones,
                        telegramIds,
                        customText
                ))
                .enqueue(new Callback<AuthModels.ProfileEnvelope>() {
                    @Override
                    public void onResponse(Call<AuthModels.ProfileEnvelope> call, Response<AuthModels.ProfileEnvelope> response) {
                        // Success needs an HTTP success code, a non-null body and its success
                        // flag. Any other response goes through onFailure with a null Throwable,
                        // so both failure paths clear the cached SOS settings.
                        if (response.isSuccessful() && response.body() != null && response.body().success) {
                            AuthSessionStore.updateProfile(SettingActivity.this, response.body());
                        } else {
                            onFailure(call, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<AuthModels.ProfileEnvelope> call, Throwable t) {
                        // The cached profile's stale SOS settings are dropped, so the local prefs
                        // that hold these edits are what this screen and the dashboard read.
                        AuthModels.ProfileEnvelope cached = AuthSessionStore.getProfile(SettingActivity.this);
                        if (cached != null) {
                            cached.sos_settings = null;
                            AuthSessionStore.updateProfile(SettingActivity.this, cached);
                        }
                    }
                });
    }

    /**
     * super.onPause runs first, then every field is gathered into a single editor and applied at
     * once.
     */
    @Override
    public void onPause() {
        super.onPause();
        SharedPreferences.Editor editor = settings.edit();
        // A null switch counts as enabled, so the interval is still saved in that case.
        boolean pointSendEnabled = switchPointSend == null || switchPointSend.isChecked();
        editor.putBoolean("point_send_enabled", pointSendEnabled);
        if (switchLocationGps != null) {
            editor.putBoolean("location_gps_enabled", switchLocationGps.isChecked());
        }
        if (switchLocationNetwork != null) {
            editor.putBoolean("location_network_enabled", switchLocationNetwork.isChecked());
        }
        editor.putString("track_color", selectedTrackColor());
        // The interval is saved only while point sending is on. Typed "0" parses to 0 and is
        // stored as "1"; an empty field with hint "5" stores "5". When sending is off, snd_period
        // keeps its previous value.
        if (pointSendEnabled) {
            String raw = send_period.getText().toString().trim();
            if (raw.isEmpty() && send_period.getHint() != null) {
                raw = send_period.getHint().toString().trim();
            }
            int value = parsePositiveInt(raw, 5);
            editor.putString("snd_period", String.valueOf(Math.max(1, value)));
        }
        editor.apply();
        // apply updates the in-memory preferences at once, so code in this process that reads them
        // after the broadcast sees the new values.
        notifyServiceSettingsChanged(this);
        // SOS settings are saved on every pause, including the recreate after a palette change, so
        // the server update can run more than once per visit.
        saveSosSettings();
    }

    /**
     * Takes a View so it can serve as a layout onClick handler, and opens the system screen
     * listing apps and their battery optimization state.
     */
    public  void open_andr_setting(View view)
    {
startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
    }

    /**
     * Uses the same session check as the link label set in onCreate, so the label and the target
     * screen agree.
     */
    public void login(View view) {
        Intent intent = new Intent(this, AuthSessionStore.isLoggedIn(this) ? ProfileActivity.class : LoginActivity.class);
        startActivity(intent);
    }
    
}
