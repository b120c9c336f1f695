/*
 * Shows the signed-in account. onCreate first draws the profile cached by AuthSessionStore;
 * refresh then fetches it from the server, stores it and draws it again. show fills the header and
 * summary counts, rebuilds the group spinner while keeping the previous choice if it still exists,
 * and calls showList, which fills content with rows for the checked tab. A row opens MapActivity
 * either on one stored point or on a journey's track. Logout clears the session and closes the
 * screen.
 */
package com.example.dimpogps;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The account: the cached profile at once, then the server's. Its points and journeys open on the
 * map.
 */
public class ProfileActivity extends AppCompatActivity {
    /**
     * The spinner's first entry, meaning no group filter; showList compares the selection to it by
     * equality.
     */
    private static final String ALL_GROUPS = "Все группы";

    /**
     * The profile last shown; showList reads it again whenever the tab or group changes.
     */
    private AuthModels.ProfileEnvelope profile;
    private RadioGroup tabs;
    private Spinner groupFilter;
    private LinearLayout content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemePalette.apply(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        tabs = findViewById(R.id.profileTabs);
        groupFilter = findViewById(R.id.groupFilter);
        content = findViewById(R.id.contentContainer);
        findViewById(R.id.buttonBack).setOnClickListener(view -> finish());
        findViewById(R.id.buttonRefresh).setOnClickListener(view -> refresh());
        // The session is cleared before the screen closes, so the screen underneath sees no
        // session.
        findViewById(R.id.buttonLogout).setOnClickListener(view -> {
            AuthSessionStore.clear(this);
            finish();
        });
        // Any tab change redraws the list from the stored profile.
        tabs.setOnCheckedChangeListener((group, checkedId) -> showList());
        groupFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The cached profile may be null; show then draws blanks and zero counts.
        show(AuthSessionStore.getProfile(this));
        refresh();
    }

    private void refresh() {
        String token = AuthSessionStore.getToken(this);
        MobileAuthApiService.Factory.create().profile("Bearer " + token).enqueue(new Callback<AuthModels.ProfileEnvelope>() {
            @Override
            public void onResponse(Call<AuthModels.ProfileEnvelope> call, Response<AuthModels.ProfileEnvelope> response) {
                AuthModels.ProfileEnvelope body = response.body();
                // Only a successful reply replaces the cache and the screen; otherwise a toast
                // appears and the current display stays.
                if (response.isSuccessful() && body != null && body.success) {
                    AuthSessionStore.updateProfile(ProfileActivity.this, body);
                    show(body);
                } else {
                    Toast.makeText(ProfileActivity.this, body != null && body.error != null ? body.error : "Не удалось обновить профиль", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<AuthModels.ProfileEnvelope> call, Throwable t) {
                Toast.makeText(ProfileActivity.this, "Нет связи с сервером", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static String safe(String value) {
        return value == null ? "" : value;
    }

    private static int count(List<?> items) {
        return items == null ? 0 : items.size();
    }

    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    private void show(AuthModels.ProfileEnvelope shown) {
        profile = shown;
        // An empty User makes the fields show blank text instead of failing on null.
        AuthModels.User user = shown != null && shown.user != null ? shown.user : new AuthModels.User();
        setText(R.id.profileName, safe(user.full_name));
        setText(R.id.profileEmail, safe(user.email));
        setText(R.id.profileLogin, "Логин: " + safe(user.username));
        setText(R.id.profileRegistration, "Регистрация: " + safe(user.date_registration));
        setText(R.id.profileTelegram, "Telegram: " + safe(user.telegramm));
        // A null profile or a null list counts as 0.
        setText(R.id.profileDevicesSummary, "Устройства: " + (shown == null ? 0 : count(shown.devices)));
        setText(R.id.profileGroupsSummary, "Группы: " + (shown == null ? 0 : count(shown.groups)));
        setText(R.id.profileLinksSummary, "Ссылки: " + (shown == null ? 0 : count(shown.links)));
        setText(R.id.profilePolygonsSummary, "Зоны: " + (shown == null ? 0 : count(shown.polygons)));

        List<String> groups = new ArrayList<>();
        groups.add(ALL_GROUPS);
        if (shown != null && shown.groups != null) {
            for (AuthModels.GroupItem group : shown.groups) {
                groups.add(safe(group.grp));
            }
        }
        // Read before setAdapter replaces the adapter, so the choice can be restored afterwards.
        Object selected = groupFilter.getSelectedItem();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, groups);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        groupFilter.setAdapter(adapter);
        // For example, "Work" was chosen and the new list is [all groups, Home, Work]: indexOf
        // gives 2. If "Work" is gone, or nothing was selected ("null"), indexOf gives -1 and the
        // spinner falls back to all groups.
        groupFilter.setSelection(Math.max(0, groups.indexOf(String.valueOf(selected))));
        showList();
    }

    /**
     * The points tab lists the profile's points of the chosen group; the journeys tab its journeys.
     */
    private void showList() {
        content.removeAllViews();
        // The journeys tab is found by its position in the group, the second child, not by its id.
        boolean journeys = tabs.indexOfChild(findViewById(tabs.getCheckedRadioButtonId())) == 1;
        // The group filter applies only to points, so it is hidden on the journeys tab.
        groupFilter.setVisibility(journeys ? View.GONE : View.VISIBLE);
        int shown = 0;
        if (journeys) {
            setText(R.id.tabTitle, "Путешествия");
            if (profile != null && profile.journeys != null) {
                for (AuthModels.JourneyItem journey : profile.journeys) {
                    addRow(safe(journey.name) + "\n" + safe(journey.dateCreate), new Intent(this, MapActivity.class)
                            .putExtra("journey_track", true)
                            .putExtra("journey_id", journey.id));
                    shown++;
                }
            }
        } else {
            setText(R.id.tabTitle, "Точки");
            Object group = groupFilter.getSelectedItem();
            if (profile != null && profile.points != null) {
                for (AuthModels.PointItem point : profile.points) {
                    // The row shows only when the point's group equals the chosen name, unless all
                    // groups or nothing is selected.
                    if (group != null && !ALL_GROUPS.equals(group) && !group.equals(point.grp)) {
                        continue;
                    }
                    addRow(safe(point.descriptions) + " (" + safe(point.grp) + ")\n" + safe(point.lat) + ", " + safe(point.lon),
                            new Intent(this, MapActivity.class)
                                    .putExtra("static_point", true)
                                    .putExtra("cur_lat_lon", point.lat + "$" + point.lon)
                                    .putExtra("point_description", point.descriptions)
                                    .putExtra("point_time", point.timestamp));
                    shown++;
                }
            }
        }
        // Counts the rows actually added, after the group filter.
        setText(R.id.tabSubtitle, "Всего: " + shown);
    }

    private void addRow(String text, Intent open) {
        TextView row = new TextView(this);
        row.setText(text);
        // Padding values are in pixels.
        row.setPadding(0, 16, 0, 16);
        row.setTextColor(getResources().getColor(R.color.dimpo_text, getTheme()));
        // Each row keeps its own intent, so taps open the point or journey it was built for.
        row.setOnClickListener(view -> startActivity(open));
        content.addView(row);
    }
}
