package com.example.dimpogps;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.Socket;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Reaches the tracker stand-in that the build starts (scripts/stub.sh) and waits on the app's
 * threads.
 */
final class StandIn {
    private static final OkHttpClient HTTP = new OkHttpClient();

    private StandIn() {
    }

    static void awaitUp() {
        long until = System.nanoTime() + 60_000_000_000L;
        while (System.nanoTime() < until) {
            try (Socket ignored = new Socket("tracker.example", 5056)) {
                return;
            } catch (IOException e) {
                sleep(200);
            }
        }
        throw new AssertionError("tracker stand-in is not up");
    }

    /** Registers a fresh account and returns its envelope. */
    static AuthModels.AuthEnvelope register() throws IOException {
        awaitUp();
        String name = "u" + UUID.randomUUID().toString().substring(0, 8);
        return MobileAuthApiService.Factory.create()
                .register(new AuthModels.RegisterRequest("Test User", name + "@example.com", name, "secret1", "test"))
                .execute().body();
    }

    static JsonObject call(String token, String method, String json) throws IOException {
        Request.Builder request = new Request.Builder()
                .url(MobileAuthApiService.Factory.BASE_URL + method)
                .header("Authorization", "Bearer " + token);
        if (json != null) {
            request.post(RequestBody.create(json, MediaType.parse("application/json")));
        }
        try (okhttp3.Response response = HTTP.newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** Posts points to the stand-in as dim_service does: one a minute from start (seconds). */
    static void upload(String trackerId, long start, double[][] latLon) throws IOException {
        StringBuilder body = new StringBuilder("post=" + latLon.length + "&id=" + trackerId);
        for (int i = 0; i < latLon.length; i++) {
            body.append("&timestamp").append(i).append('=').append(start + 60L * i)
                    .append("&lat").append(i).append('=').append(latLon[i][0])
                    .append("&lon").append(i).append('=').append(latLon[i][1])
                    .append("&speed").append(i).append("=1.0&bearing").append(i).append("=0.0&altitude").append(i)
                    .append("=100.0&accuracy").append(i).append("=5.0&batt").append(i).append("=90");
        }
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(body.toString().getBytes());
        body.append("&crc=").append(crc.getValue());
        Request request = new Request.Builder().url("https://tracker.example:5056/")
                .post(RequestBody.create(body.toString(), MediaType.parse("application/x-www-form-urlencoded"))).build();
        try (okhttp3.Response response = HTTP.newCall(request).execute()) {
            assertTrue(response.body().string().equals("5tH7Vwe"));
        }
    }

    /** Runs the main looper until the condition holds, for up to 20 s. */
    static void waitFor(BooleanSupplier condition) {
        long until = System.nanoTime() + 20_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.nanoTime() < until);
            sleep(50);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
