/*
 * Collects credentials, checks them on the device, then sends either a login or a registration
 * request depending on registerMode. onCreate wires both action buttons to submit and the switch
 * link to showMode, which flips registerMode and the visible fields together. submit validates,
 * calls setBusy(true) and enqueues the call; each callback clears busy, then either refused shows
 * a toast or signedIn stores the session, greets the user, notifies the service and closes the
 * screen.
 */
package com.example.dimpogps;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Login, or registration with the extra register_mode or the mode switch. A session it gets is
 * stored and the tracker is told to reload its settings, so it uploads under the new tracker id.
 */
public class LoginActivity extends AppCompatActivity {
    /**
     * True while the registration fields are shown; only showMode sets it, and submit reads it to
     * choose the request and to require the confirmation match.
     */
    private boolean registerMode;
    private EditText username;
    private EditText password;
    private EditText email;
    private EditText fullName;
    private EditText confirmPassword;
    private View loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemePalette.apply(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        username = findViewById(R.id.username);
        password = findViewById(R.id.password);
        email = findViewById(R.id.email);
        fullName = findViewById(R.id.fullName);
        confirmPassword = findViewById(R.id.confirmPassword);
        loading = findViewById(R.id.loading);
        // Both buttons run the same submit, so which request goes out depends on registerMode, not
        // on which button was pressed.
        findViewById(R.id.loginbtn).setOnClickListener(view -> submit());
        findViewById(R.id.registerBtn).setOnClickListener(view -> submit());
        // Toggles the current mode, so a second tap returns to the mode it started in.
        findViewById(R.id.switchModeAction).setOnClickListener(view -> showMode(!registerMode));
        // Starts in login mode unless the launching intent sets register_mode to true.
        showMode(getIntent().getBooleanExtra("register_mode", false));
    }

    /**
     * Registration-only rows and the register button use one visibility and the login button the
     * opposite one, so exactly one submit button is ever visible.
     */
    private void showMode(boolean register) {
        registerMode = register;
        int registerOnly = register ? View.VISIBLE : View.GONE;
        findViewById(R.id.fullNameContainer).setVisibility(registerOnly);
        findViewById(R.id.emailContainer).setVisibility(registerOnly);
        findViewById(R.id.confirmPasswordContainer).setVisibility(registerOnly);
        findViewById(R.id.registerBtn).setVisibility(registerOnly);
        findViewById(R.id.loginbtn).setVisibility(register ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.screenTitle)).setText(register ? "Регистрация" : getString(R.string.title_activity_login));
        ((TextView) findViewById(R.id.switchModeText)).setText(register ? "Уже есть аккаунт?" : "Нет аккаунта?");
        ((TextView) findViewById(R.id.switchModeAction)).setText(register ? R.string.action_sign_in : R.string.action_sign_in_short);
    }

    /**
     * Trims surrounding whitespace, so a username of only spaces counts as empty; the password is
     * not read through this helper and is sent as typed.
     */
    private static String text(EditText field) {
        return field.getText().toString().trim();
    }

    /**
     * Nothing is sent while a field is wrong: the first wrong field shows its error.
     */
    private void submit() {
        if (text(username).isEmpty()) {
            username.setError(getString(R.string.invalid_username));
            return;
        }
        String secret = password.getText().toString();
        // The length rule uses the trimmed text, so "  abc  " fails with 3 characters, yet the
        // untrimmed secret is what gets compared and sent.
        if (secret.trim().length() < 6) {
            password.setError(getString(R.string.invalid_password));
            return;
        }
        // Only in register mode must the confirmation equal the password exactly, spaces included;
        // the error lands on the confirmation field and reuses the password message.
        if (registerMode && !secret.equals(confirmPassword.getText().toString())) {
            confirmPassword.setError(getString(R.string.invalid_password));
            return;
        }
        // The same device description goes with either request.
        String deviceInfo = AuthSessionStore.buildDeviceInfo(this);
        MobileAuthApiService api = MobileAuthApiService.Factory.create();
        // Register sends full name, email, username, password and device info; login sends only
        // username, password and device info.
        Call<AuthModels.AuthEnvelope> call = registerMode
                ? api.register(new AuthModels.RegisterRequest(text(fullName), text(email), text(username), secret, deviceInfo))
                : api.login(new AuthModels.AuthRequest(text(username), secret, deviceInfo));
        // Busy is set only after every check passes, so a rejected field leaves the buttons
        // enabled.
        setBusy(true);
        // Retrofit on Android delivers these callbacks on the main thread, so they touch views
        // directly.
        call.enqueue(new Callback<AuthModels.AuthEnvelope>() {
            @Override
            public void onResponse(Call<AuthModels.AuthEnvelope> call, Response<AuthModels.AuthEnvelope> response) {
                // Each callback clears busy first, so any outcome re-enables both buttons.
                setBusy(false);
                AuthModels.AuthEnvelope body = response.body();
                // A sign-in needs a 2xx status, a parsed body, success true and a non-empty token;
                // for example a 200 with success false and error "taken" toasts the failure text
                // followed by ": taken".
                if (!response.isSuccessful() || body == null || !body.success || body.token == null || body.token.isEmpty()) {
                    refused(body != null ? body.error : null);
                    return;
                }
                signedIn(body);
            }

            @Override
            public void onFailure(Call<AuthModels.AuthEnvelope> call, Throwable t) {
                setBusy(false);
                refused("Нет связи с сервером");
            }
        });
    }

    private void setBusy(boolean busy) {
        loading.setVisibility(busy ? View.VISIBLE : View.GONE);
        findViewById(R.id.loginbtn).setEnabled(!busy);
        findViewById(R.id.registerBtn).setEnabled(!busy);
    }

    /**
     * The reason is appended after a colon only when it is non-null and non-empty; otherwise the
     * bare failure text shows.
     */
    private void refused(String reason) {
        String message = getString(R.string.login_failed);
        Toast.makeText(this, reason == null || reason.isEmpty() ? message : message + ": " + reason, Toast.LENGTH_SHORT).show();
    }

    private void signedIn(AuthModels.AuthEnvelope body) {
        // The session is saved before the service is notified, so the reload can read the new
        // token and assigned device id.
        AuthSessionStore.saveSession(this, body.token, body.profile, body.assigned_device_id);
        AuthModels.User user = body.profile != null ? body.profile.user : null;
        // Greets by the profile's full name when present, falling back to the trimmed username
        // typed on this screen.
        String name = user != null && user.full_name != null && !user.full_name.isEmpty() ? user.full_name : text(username);
        LoggedInUserView view = new LoggedInUserView(name);
        Toast.makeText(this, getString(R.string.welcome) + view.getDisplayName(), Toast.LENGTH_LONG).show();
        // The running tracker reloads its settings and so uploads under the assigned tracker id.
        SettingActivity.notifyServiceSettingsChanged(this);
        // Only a successful sign-in closes the screen; failures leave it open for another try.
        finish();
    }
}
