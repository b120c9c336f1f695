/*
 * Keeps one flag, "use_classic_palette", in the same "setting" preferences file the settings
 * screen uses, and turns it into the app-wide AppCompat night mode. When the flag is true the app
 * is forced into night mode; when it is false or missing, night mode is forced off. Saving the
 * flag also applies it right away, and only activities created afterwards pick up the change.
 */
package com.example.dimpogps;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;

public final class ThemePalette {
    public static final String PREF_USE_CLASSIC_PALETTE = "use_classic_palette";

    private ThemePalette() {
    }

    public static boolean useClassicPalette(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        return prefs.getBoolean(PREF_USE_CLASSIC_PALETTE, false);
    }

    public static void saveClassicPalette(Context context, boolean useClassic) {
        SharedPreferences prefs = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        prefs.edit().putBoolean(PREF_USE_CLASSIC_PALETTE, useClassic).apply();
        apply(context);
    }

    public static void apply(Context context) {
        AppCompatDelegate.setDefaultNightMode(
                useClassicPalette(context)
                        ? AppCompatDelegate.MODE_NIGHT_YES
                        : AppCompatDelegate.MODE_NIGHT_NO
        );
    }
}
