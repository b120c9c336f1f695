/*
 * Forwards registration to the login screen by starting LoginActivity with the register_mode extra
 * set to true.
 */
package com.example.dimpogps;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class RegistrationActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemePalette.apply(this);
        super.onCreate(savedInstanceState);
        // Registration is handled by the login screen in register mode
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("register_mode", true);
        startActivity(intent);
        // Finishing here keeps this empty activity off the back stack, so Back never returns to
        // it.
        finish();
    }
}
