/*
 * Declares the mobile API's Retrofit endpoints, all relative to Factory.BASE_URL, and builds an
 * implementation through Factory.create. Gson maps the JSON bodies and replies to AuthModels
 * types. The two multipart calls send text parts plus one file part. Screens call create, enqueue
 * a call and receive its callback on the main thread.
 */
package com.example.dimpogps;

import android.os.Handler;
import android.os.Looper;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The tracker server's mobile API. Every call but login and register carries "Bearer <token>".
 */
public interface MobileAuthApiService {

    /**
     * Paths have no leading slash, so they resolve under the base URL's api/mobile/ path.
     */
    @POST("login")
    Call<AuthModels.AuthEnvelope> login(@Body AuthModels.AuthRequest request);

    @POST("register")
    Call<AuthModels.AuthEnvelope> register(@Body AuthModels.RegisterRequest request);

    @GET("profile")
    Call<AuthModels.ProfileEnvelope> profile(@Header("Authorization") String authorization);

    @POST("sos/settings")
    Call<AuthModels.ProfileEnvelope> updateSosSettings(@Header("Authorization") String authorization,
                                                       @Body AuthModels.SosSettingsUpdateRequest request);

    @POST("sos/event")
    Call<AuthModels.SosEventEnvelope> sosEvent(@Header("Authorization") String authorization,
                                               @Body AuthModels.SosEventRequest request);

    /**
     * event_id and chunk go as text parts, and the audio as a file part built by the caller.
     */
    @Multipart
    @POST("sos/audio")
    Call<AuthModels.SosAudioEnvelope> uploadSosAudio(@Header("Authorization") String authorization,
                                                     @Part("event_id") RequestBody eventId,
                                                     @Part("chunk") RequestBody chunk,
                                                     @Part MultipartBody.Part audio);

    /**
     * The answer has the same shape as the SOS audio one: success, or an error.
     */
    @Multipart
    @POST("photo")
    Call<AuthModels.SosAudioEnvelope> uploadPhoto(@Header("Authorization") String authorization,
                                                  @Part("tracker_id") RequestBody trackerId,
                                                  @Part("lat") RequestBody lat,
                                                  @Part("lon") RequestBody lon,
                                                  @Part MultipartBody.Part photo);

    /**
     * listTracks and loadTrackPoints post the same request type to the same tracks path; only the
     * reply type differs, so Gson reads the same reply JSON into either TrackListEnvelope or
     * TrackPointsEnvelope.
     */
    @POST("tracks")
    Call<AuthModels.TrackListEnvelope> listTracks(@Header("Authorization") String authorization,
                                                  @Body AuthModels.TrackHistoryRequest request);

    @POST("tracks")
    Call<AuthModels.TrackPointsEnvelope> loadTrackPoints(@Header("Authorization") String authorization,
                                                         @Body AuthModels.TrackHistoryRequest request);

    /**
     * The reply is read as a ProfileEnvelope.
     */
    @POST("points")
    Call<AuthModels.ProfileEnvelope> createPoint(@Header("Authorization") String authorization,
                                                 @Body AuthModels.PointCreateRequest request);

    @GET("zone/websocket")
    Call<AuthModels.ZoneWebSocketEnvelope> zoneWebSocket(@Header("Authorization") String authorization);

    final class Factory {
        /**
         * Retrofit requires the base URL to end with '/', or the relative paths above would
         * replace its last segment.
         */
        static final String BASE_URL = "https://tracker.example:5056/api/mobile/";

        private Factory() {
        }

        /**
         * Callbacks are delivered on the main thread, as the screens and SosAudioService expect.
         */
        public static MobileAuthApiService create() {
            // Each call builds a new Handler and Retrofit instance; nothing is cached between
            // calls.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            // mainHandler::post serves as the callback executor, so every onResponse and onFailure
            // runs on the main looper and may touch views directly.
            return new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .callbackExecutor(mainHandler::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(MobileAuthApiService.class);
        }
    }
}
