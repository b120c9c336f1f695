/*
 * Keeps a login session in two SharedPreferences files: the token and the Gson-serialized profile
 * in "mobile_auth", and the assigned tracker id in "setting". The token and tracker id are written
 * with apply on the calling thread. The profile is serialized and written on a single background
 * thread, so getProfile called right after saveSession may still return the earlier profile. A
 * non-empty token is what isLoggedIn treats as a session.
 */
package com.example.dimpogps;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import com.google.gson.Gson;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AuthSessionStore {

    private static final String PREFS = "mobile_auth";
    private static final String SETTINGS_PREFS = "setting";
    private static final String KEY_TOKEN = "token";
    @SuppressWarnings("SpellCheckingInspection")
    private static final String KEY_TRACKER_ID = "id_device";
    private static final String KEY_PROFILE_JSON = "profile_json";

    private static final Gson GSON = new Gson();
    /**
     * One thread runs these tasks in submission order, so a profile removal queued by clear runs
     * after any profile write queued before it.
     */
    private static final ExecutorService STORAGE_EXECUTOR =
            Executors.newSingleThreadExecutor();

    private AuthSessionStore() {
    }

    public static void saveSession(Context context, String token, AuthModels.ProfileEnvelope profile, String assignedDeviceId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit().putString(KEY_TOKEN, token).apply();
        saveAssignedTrackerId(context, assignedDeviceId);
        updateProfile(context, profile);
    }

    public static void saveAssignedTrackerId(Context context, String assignedDeviceId) {
        // A null id is stored as "" and surrounding spaces are trimmed, so " A12 " becomes "A12"
        // and getAssignedTrackerId cannot tell a null id from one that was never set.
        String safeAssignedDeviceId = assignedDeviceId == null ? "" : assignedDeviceId.trim();
        context.getSharedPreferences(SETTINGS_PREFS, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_TRACKER_ID, safeAssignedDeviceId)
                .apply();
    }

    public static String getAssignedTrackerId(Context context) {
        return context.getSharedPreferences(SETTINGS_PREFS, Context.MODE_PRIVATE)
                .getString(KEY_TRACKER_ID, "");
    }

    public static void updateProfile(Context context, AuthModels.ProfileEnvelope profile) {
        // The task keeps the application context, not the passed one, which may be a short-lived
        // component.
        Context appContext = context.getApplicationContext();
        STORAGE_EXECUTOR.execute(() -> {
            SharedPreferences prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            // A null profile is written by Gson as the text "null", which getProfile reads back as
            // null.
            prefs.edit().putString(KEY_PROFILE_JSON, GSON.toJson(profile)).apply();
        });
    }

    public static String getToken(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_TOKEN, "");
    }

    public static AuthModels.ProfileEnvelope getProfile(Context context) {
        String raw = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_PROFILE_JSON, "");
        // A missing key yields the "" default, meaning no profile was ever saved or it was
        // cleared.
        if (raw == null || raw.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(raw, AuthModels.ProfileEnvelope.class);
        } catch (Exception ex) {
            return null;
        }
    }

    public static boolean isLoggedIn(Context context) {
        String token = getToken(context);
        return token != null && !token.isEmpty();
    }

    /**
     * Wipes everything in "mobile_auth" but only the tracker id in "setting"; other settings
     * survive. The profile is removed once more on STORAGE_EXECUTOR, after any profile write
     * still queued there.
     */
    public static void clear(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
        context.getSharedPreferences(SETTINGS_PREFS, Context.MODE_PRIVATE).edit().remove(KEY_TRACKER_ID).apply();
        Context appContext = context.getApplicationContext();
        STORAGE_EXECUTOR.execute(() -> appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_PROFILE_JSON).apply());
    }

    public static String buildDeviceInfo(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null || androidId.isEmpty()) {
            androidId = "unknown";
        }
        // With manufacturer "Acme", model "X1" and no Android id, this gives "Acme X1 [unknown]".
        return Build.MANUFACTURER + " " + Build.MODEL + " [" + androidId + "]";
    }
}
