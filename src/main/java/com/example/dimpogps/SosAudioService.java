/*
 * Keeps a durable per-session queue of SOS events and microphone audio, and delivers them to the
 * server one request at a time. Each session is a properties file in the queue directory, keyed by
 * a local id, and each audio piece is a separate AAC file named by local id and chunk number.
 * Incoming intents, from enqueueEvent, dispatchPending or the start action, update a session's
 * pending flags and may start the chunked recorder. The recorder saves a chunk every ten seconds
 * and asks for a dispatch. dispatchQueue then walks the sessions and, for the first one with work,
 * sends exactly one event or upload; its callback schedules the next pass. A session must obtain a
 * remote event id through a pressed event before its confirmed or cancelled events, chunks or
 * audio_finished can be sent; the service stops itself once no session files remain and nothing is
 * recording or in flight.
 */
package com.example.dimpogps;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Properties;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs as a started foreground service only; binding is not supported, and START_STICKY lets the
 * system restart it so the file queue keeps draining.
 */
public class SosAudioService extends Service {
    public static final String ACTION_START = "com.example.dimpogps.action.START_SOS_AUDIO";
    public static final String ACTION_QUEUE_EVENT = "com.example.dimpogps.action.QUEUE_SOS_EVENT";
    public static final String ACTION_DISPATCH_QUEUE = "com.example.dimpogps.action.DISPATCH_SOS_QUEUE";

    public static final String EXTRA_EVENT_ID = "event_id";
    public static final String EXTRA_LOCAL_ID = "local_id";
    public static final String EXTRA_EVENT_ACTION = "event_action";
    public static final String EXTRA_TRACKER_ID = "tracker_id";
    public static final String EXTRA_LAT = "lat";
    public static final String EXTRA_LON = "lon";
    public static final String EXTRA_SPEED = "speed";
    public static final String EXTRA_ALTITUDE = "altitude";
    public static final String EXTRA_AUDIO_ENABLED = "audio_enabled";

    private static final String CHANNEL_ID = "dimpo_sos_audio_service";
    private static final int NOTIFICATION_ID = 3911;
    /**
     * Length of one audio file; with MAX_CHUNKS of 30 a session holds at most 30 × 10 s = 300 s of
     * audio.
     */
    private static final int CHUNK_MS = 10_000;
    /**
     * Caps the chunk index, not the number of chunks recorded in this run, so chunks left from an
     * earlier run count toward the limit.
     */
    private static final int MAX_CHUNKS = 30;
    /**
     * Retry delay used when there is no usable network, and also when a full pass found nothing to
     * send.
     */
    private static final long RETRY_WITHOUT_NETWORK_MS = 15_000L;
    /**
     * Retry delay for a missing token, a rejected response, or a failure while the network looks
     * up.
     */
    private static final long MAX_RETRY_DELAY_MS = 60_000L;

    /**
     * All timers (dispatch passes and chunk cut-offs) run on the main looper, so the flags below
     * are read and written from one thread by these callbacks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single shared instance, so scheduleDispatch can cancel any pending pass by identity before
     * posting a new one.
     */
    private final Runnable dispatchRunnable = new Runnable() {
        @Override
        public void run() {
            dispatchQueue();
        }
    };
    /**
     * The recorder writing the current chunk; null between chunks and after stopCurrentRecorder.
     */
    private MediaRecorder recorder;
    private PowerManager.WakeLock wakeLock;
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * True while a chunk cycle is active for recordingLocalId; cleared before stopping the
     * recorder so recordNextChunk ends the cycle.
     */
    private boolean recording;
    /**
     * Set while one network call is in flight, so dispatchQueue cannot start a second request and
     * stopIfIdle will not stop the service mid-call.
     */
    private boolean dispatching;
    /**
     * Once set it keeps later dispatch passes in microphone-typed foreground mode.
     */
    private boolean foregroundWithMicrophone;
    private long recordingLocalId;
    /**
     * Number of the chunk being written now, or the last one written; chunks are numbered from 1.
     */
    private int recordingChunkIndex;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered once per service instance and unregistered in onDestroy.
        registerNetworkCallback();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs before anything else because a service started through startForegroundService must
        // call startForeground soon after starting.
        ensureForeground(false);
        // A null intent is what a START_STICKY restart delivers, so this only resumes draining the
        // persisted queue.
        if (intent == null) {
            scheduleDispatch(0L);
            return START_STICKY;
        }

        String action = intent.getAction();
        if (ACTION_START.equals(action)) {
            // This action carries an event id the server already issued; the same number becomes
            // the local id, so the session file is named after it.
            int eventId = intent.getIntExtra(EXTRA_EVENT_ID, 0);
            if (eventId > 0) {
                long localId = eventId;
                SessionState state = loadSession(localId);
                // With the remote id already set, dispatchSession skips the pressed step, and
                // clearing confirmedPending means no confirmed event is sent for this session.
                state.remoteEventId = eventId;
                state.audioRequested = true;
                state.confirmedPending = false;
                state.recordingFinished = false;
                saveSession(state);
                startRecording(localId);
            }
        } else if (ACTION_QUEUE_EVENT.equals(action)) {
            queueEvent(intent);
        } else if (ACTION_DISPATCH_QUEUE.equals(action)) {
            scheduleDispatch(0L);
        }

        // Runs for every action, including those that already scheduled; scheduleDispatch replaces
        // the earlier post, so only one pass is queued.
        scheduleDispatch(0L);
        return START_STICKY;
    }

    /**
     * Static entry point for callers; it only builds an intent, and all state changes happen later
     * in queueEvent inside the service.
     */
    public static void enqueueEvent(
            Context context,
            long localId,
            String eventAction,
            @Nullable String trackerId,
            @Nullable String lat,
            @Nullable String lon,
            double speed,
            double altitude,
            boolean audioEnabled
    ) {
        Intent intent = new Intent(context, SosAudioService.class);
        intent.setAction(ACTION_QUEUE_EVENT);
        intent.putExtra(EXTRA_LOCAL_ID, localId);
        intent.putExtra(EXTRA_EVENT_ACTION, eventAction);
        intent.putExtra(EXTRA_TRACKER_ID, trackerId);
        intent.putExtra(EXTRA_LAT, lat);
        intent.putExtra(EXTRA_LON, lon);
        intent.putExtra(EXTRA_SPEED, speed);
        intent.putExtra(EXTRA_ALTITUDE, altitude);
        intent.putExtra(EXTRA_AUDIO_ENABLED, audioEnabled);
        // The call lands in onStartCommand with ACTION_QUEUE_EVENT.
        startCompat(context, intent);
    }

    /**
     * Asks the running or new service to attempt a dispatch pass without changing any session.
     */
    public static void dispatchPending(Context context) {
        Intent intent = new Intent(context, SosAudioService.class);
        intent.setAction(ACTION_DISPATCH_QUEUE);
        startCompat(context, intent);
    }

    /**
     * On Android O and later a background start must go through startForegroundService; a refused
     * start is only logged, so callers get no error.
     */
    private static void startCompat(Context context, Intent intent) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ContextCompat.startForegroundService(context, intent);
            } else {
                context.startService(intent);
            }
        } catch (RuntimeException exception) {
            Log.w("SosAudioService", "Unable to start SOS service", exception);
        }
    }

    /**
     * Merges one event into the stored session for its local id; a missing local id or action
     * drops the intent without saving anything.
     */
    private void queueEvent(Intent intent) {
        long localId = intent.getLongExtra(EXTRA_LOCAL_ID, 0L);
        String action = intent.getStringExtra(EXTRA_EVENT_ACTION);
        if (localId <= 0L || action == null) {
            return;
        }

        boolean audioEnabled = intent.getBooleanExtra(EXTRA_AUDIO_ENABLED, false);
        SessionState state = loadSession(localId);
        // Location and tracker fields are overwritten by each event, so the latest event's values
        // go out with every later request for the session.
        state.localId = localId;
        state.trackerId = safe(intent.getStringExtra(EXTRA_TRACKER_ID));
        state.lat = safe(intent.getStringExtra(EXTRA_LAT));
        state.lon = safe(intent.getStringExtra(EXTRA_LON));
        state.speed = intent.getDoubleExtra(EXTRA_SPEED, 0.0);
        state.altitude = intent.getDoubleExtra(EXTRA_ALTITUDE, 0.0);
        // OR-ed, so once any event asked for audio the session keeps audioRequested set.
        state.audioRequested = state.audioRequested || audioEnabled;

        // Each action only sets a pending flag; the actual requests are sent later by
        // dispatchSession, pressed first.
        if ("pressed".equals(action)) {
            state.pressedPending = true;
        } else if ("confirmed".equals(action)) {
            state.confirmedPending = true;
            if (state.audioRequested) {
                // Marked now so that audio_finished is owed once recording stops; dispatchSession
                // sends it only after recordingFinished is also set.
                state.audioFinishedPending = true;
            }
        } else if ("cancelled".equals(action)) {
            state.cancelledPending = true;
            // Cancelling the session being recorded throws its audio away; stopCurrentRecorder is
            // called directly rather than finishRecording, so audioFinishedPending stays false.
            if (recording && recordingLocalId == localId) {
                recording = false;
                stopCurrentRecorder();
                deleteChunks(localId);
                state.recordingFinished = true;
                state.audioFinishedPending = false;
            }
        }

        saveSession(state);
        // Only a confirmed event with audio requested starts the microphone; other events just
        // refresh the non-recording notification.
        if ("confirmed".equals(action) && state.audioRequested) {
            startRecording(localId);
        } else {
            ensureForeground(false);
        }
    }

    /**
     * Re-posts the same notification id each call, which updates the existing notification text
     * rather than adding a new one.
     */
    private void ensureForeground(boolean recordingAudio) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from Android O; creating a channel with an id that already exists
        // does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    "DimpoGPS SOS",
                    NotificationManager.IMPORTANCE_LOW
            );
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            manager.createNotificationChannel(channel);
        }

        Intent openIntent = new Intent(this, MainActivity.class);
        // The intent is immutable because it only opens the app's main screen.
        PendingIntent contentIntent = PendingIntent.getActivity(
                this,
                0,
                openIntent,
                PendingIntent.FLAG_IMMUTABLE
        );

        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setOngoing(true)
                .setSmallIcon(R.mipmap.ic_dimpo)
                .setContentTitle("DimpoGPS SOS")
                .setContentText(recordingAudio ? "Идет запись SOS-аудио" : "Ожидает отправки SOS")
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setContentIntent(contentIntent)
                .setOnlyAlertOnce(true)
                .build();

        // The microphone foreground type exists from Android Q and is requested only while
        // recording, which is why recording enters through ensureForeground(true).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && recordingAudio) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
            foregroundWithMicrophone = true;
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    @SuppressLint("WakelockTimeout")
    private void acquireWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            return;
        }
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        if (powerManager == null) {
            return;
        }
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "DimpoGPS:SosAudio");
        wakeLock.setReferenceCounted(false);
        // Times out after 7 × 60 × 1000 = 420,000 ms (7 minutes), more than the 300 s of a full
        // 30-chunk session.
        wakeLock.acquire(7L * 60L * 1000L);
    }

    private void startRecording(long localId) {
        // Asking to record the session already recording does nothing. Asking for another session
        // finishes the current session's recording and takes over the chunk counter.
        if (recording && recordingLocalId == localId) {
            return;
        }

        ensureForeground(true);
        acquireWakeLock();
        // finishRecording stops the current recorder; with no recording running there is none.
        if (recording) {
            finishRecording();
        }

        // Resuming after a restart continues numbering: if chunks 1 to 4 are on disk,
        // highestChunkIndex returns 4 and the first new file is chunk 5.
        recordingLocalId = localId;
        recordingChunkIndex = highestChunkIndex(localId);
        recording = true;
        recordNextChunk();
    }

    @SuppressLint("MissingPermission")
    private void recordNextChunk() {
        if (!recording || recordingChunkIndex >= MAX_CHUNKS) {
            finishRecording();
            return;
        }

        // Incremented before opening, so recordingChunkIndex always names the file currently being
        // written; dispatchSession relies on that to skip it.
        recordingChunkIndex++;
        int currentChunk = recordingChunkIndex;
        File output = chunkFile(recordingLocalId, currentChunk);
        MediaRecorder nextRecorder = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                nextRecorder = new MediaRecorder(this);
            } else {
                nextRecorder = new MediaRecorder();
            }
            nextRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            nextRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            nextRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            nextRecorder.setAudioEncodingBitRate(64_000);
            nextRecorder.setAudioSamplingRate(44_100);
            nextRecorder.setOutputFile(output.getAbsolutePath());
            nextRecorder.prepare();
            nextRecorder.start();
            // Stored only after start succeeds, so a failed setup never leaves a half-configured
            // recorder in the field.
            recorder = nextRecorder;

            // The chunk number is captured here, so the timer closes exactly the file it opened.
            // The recorder is the timer's token, so stopping the recorder also drops its timer.
            handler.postAtTime(() -> stopSaveAndContinue(currentChunk), nextRecorder, SystemClock.uptimeMillis() + CHUNK_MS);
        } catch (Exception exception) {
            Log.w("SosAudioService", "Unable to record SOS chunk", exception);
            // Any setup or start failure ends the whole session's recording instead of retrying
            // the chunk.
            if (nextRecorder != null) {
                nextRecorder.release();
            }
            finishRecording();
        }
    }

    /**
     * Called by the chunk timer: closes the chunk, records its number in the session, makes it
     * available for upload, and starts the next chunk.
     */
    private void stopSaveAndContinue(int currentChunk) {
        stopCurrentRecorder();
        SessionState state = loadSession(recordingLocalId);
        // Kept as a maximum so a stale or repeated timer cannot lower the stored count.
        state.chunkCount = Math.max(state.chunkCount, currentChunk);
        saveSession(state);
        scheduleDispatch(0L);
        // Must run after the session is saved; recordNextChunk may call finishRecording, which
        // reloads and saves the same session file.
        recordNextChunk();
    }

    /**
     * Idempotent: with no recorder it only sets the field to null, and stop or release failures
     * are swallowed so cleanup always reaches the null assignment.
     */
    private void stopCurrentRecorder() {
        try {
            if (recorder != null) {
                // Dropping the timer first keeps a pending cut-off from firing against a recorder
                // that is already gone.
                handler.removeCallbacksAndMessages(recorder);
                recorder.stop();
            }
        } catch (RuntimeException ignored) {
            // Best effort; the recorder is released below.
        }
        try {
            if (recorder != null) {
                recorder.release();
            }
        } catch (RuntimeException ignored) {
            // Best effort.
        }
        recorder = null;
    }

    /**
     * Ends the chunk cycle and marks the session so dispatch can send audio_finished after any
     * remaining chunks are uploaded.
     */
    private void finishRecording() {
        recording = false;
        stopCurrentRecorder();
        // recordingLocalId stays 0 until the first startRecording, so this skips saving a session
        // with no local id.
        if (recordingLocalId > 0L) {
            SessionState state = loadSession(recordingLocalId);
            state.recordingFinished = true;
            state.audioFinishedPending = true;
            saveSession(state);
        }
        scheduleDispatch(0L);
    }

    /**
     * Only the last call wins: scheduleDispatch(0) followed by scheduleDispatch(15000) runs one
     * pass after 15 s.
     */
    private void scheduleDispatch(long delayMs) {
        handler.removeCallbacks(dispatchRunnable);
        handler.postDelayed(dispatchRunnable, Math.max(0L, delayMs));
    }

    /**
     * Performs one dispatch pass; all retries come from callbacks or later calls posting
     * dispatchRunnable again.
     */
    private void dispatchQueue() {
        if (dispatching) {
            return;
        }

        File[] sessions = queueDir().listFiles((dir, name) -> name.startsWith("session_") && name.endsWith(".properties"));
        // An empty queue is the only path that can stop the service, and stopIfIdle still refuses
        // while recording or a call is in flight.
        if (sessions == null || sessions.length == 0) {
            stopIfIdle();
            return;
        }

        // Keeps the microphone type on the notification while recording, so a dispatch pass does
        // not drop it.
        ensureForeground(recording || foregroundWithMicrophone);

        if (!hasNetwork()) {
            scheduleDispatch(RETRY_WITHOUT_NETWORK_MS);
            return;
        }

        String token = AuthSessionStore.getToken(this);
        if (token == null || token.isEmpty()) {
            scheduleDispatch(MAX_RETRY_DELAY_MS);
            return;
        }

        // Session files are tried in name order; the name is session_<localId>, so the order is by
        // text, e.g. session_10 comes before session_9.
        Arrays.sort(sessions, Comparator.comparing(File::getName));
        for (File sessionFile : sessions) {
            SessionState state = loadSession(sessionFile);
            if (state.localId <= 0L) {
                continue;
            }
            // The first session that starts a request or deletes itself ends the pass, so at most
            // one request is started per pass.
            if (dispatchSession(state, token)) {
                return;
            }
        }

        // No session had sendable work, for example only the chunk still being recorded; this
        // polls again in 15 s.
        scheduleDispatch(RETRY_WITHOUT_NETWORK_MS);
    }

    /**
     * Chooses the single next step for one session, in a fixed priority order, and returns true
     * only if it began one.
     */
    private boolean dispatchSession(SessionState state, String token) {
        // Any pending event first needs a remote id: a session with confirmedPending and
        // remoteEventId 0 sends pressed, and confirmed follows only after the response stores the
        // id.
        if (state.remoteEventId <= 0 && (state.pressedPending || state.confirmedPending || state.cancelledPending)) {
            sendEvent(state, token, "pressed");
            return true;
        }
        // Cancelled is checked before confirmed, so a session holding both flags sends cancelled
        // first.
        if (state.cancelledPending) {
            sendEvent(state, token, "cancelled");
            return true;
        }
        if (state.confirmedPending) {
            sendEvent(state, token, "confirmed");
            return true;
        }

        File chunk = firstPendingChunk(state.localId);
        // The chunk still being recorded is not ready yet.
        if (chunk != null && recording && recordingLocalId == state.localId && chunkIndex(chunk) == recordingChunkIndex) {
            chunk = null;
        }
        // Chunks go out lowest number first and only after the session has a remote id to attach
        // them to.
        if (state.remoteEventId > 0 && chunk != null) {
            uploadChunk(state, token, chunk);
            return true;
        }
        // audio_finished waits until no uploadable chunk is left, since chunk uploads are checked
        // first.
        if (state.remoteEventId > 0 && state.recordingFinished && state.audioFinishedPending) {
            sendEvent(state, token, "audio_finished");
            return true;
        }
        // Deleting the session file ends it; the immediate reschedule moves on to the next
        // session.
        if (isSessionComplete(state)) {
            deleteSession(state.localId);
            scheduleDispatch(0L);
            return true;
        }

        return false;
    }

    /**
     * Sends one event and updates only the flag for that action on success; any failure leaves the
     * flags set, so the same event is retried later.
     */
    private void sendEvent(SessionState state, String token, String action) {
        dispatching = true;
        AuthModels.SosEventRequest request = new AuthModels.SosEventRequest(
                action,
                "pressed".equals(action) ? 0 : state.remoteEventId,
                state.trackerId,
                state.lat,
                state.lon,
                state.speed,
                state.altitude
        );

        MobileAuthApiService.Factory.create()
                .sosEvent("Bearer " + token, request)
                .enqueue(new Callback<AuthModels.SosEventEnvelope>() {
                    @Override
                    public void onResponse(
                            @NonNull Call<AuthModels.SosEventEnvelope> call,
                            @NonNull Response<AuthModels.SosEventEnvelope> response
                    ) {
                        dispatching = false;
                        AuthModels.SosEventEnvelope body = response.body();
                        if (response.isSuccessful() && body != null && body.success) {
                            // Reloads the session because queueEvent or the recorder may have
                            // saved newer flags while the call was in flight; starting from the
                            // captured copy would overwrite them.
                            SessionState fresh = loadSession(state.localId);
                            if ("pressed".equals(action)) {
                                // The server-issued id stored here unlocks confirmed, cancelled,
                                // chunks and audio_finished for this session.
                                fresh.remoteEventId = body.event_id;
                                fresh.pressedPending = false;
                            } else if ("confirmed".equals(action)) {
                                fresh.confirmedPending = false;
                            } else if ("cancelled".equals(action)) {
                                fresh.cancelledPending = false;
                                // After a confirmed cancel no audio is owed, so remaining chunks
                                // are deleted and no audio_finished will be sent.
                                fresh.recordingFinished = true;
                                fresh.audioFinishedPending = false;
                                deleteChunks(fresh.localId);
                            } else if ("audio_finished".equals(action)) {
                                fresh.audioFinishedPending = false;
                            }
                            saveSession(fresh);
                            scheduleDispatch(0L);
                        } else {
                            // A rejected or unsuccessful response waits the full 60 s even when
                            // the network is fine.
                            scheduleDispatch(MAX_RETRY_DELAY_MS);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<AuthModels.SosEventEnvelope> call, @NonNull Throwable throwable) {
                        dispatching = false;
                        // A failure waits 15 s when the network looks down and 60 s when it looks
                        // up.
                        scheduleDispatch(hasNetwork() ? MAX_RETRY_DELAY_MS : RETRY_WITHOUT_NETWORK_MS);
                    }
                });
    }

    /**
     * Uploads one chunk as a multipart request with the remote event id, the chunk number and the
     * AAC file; on success the local file is deleted so the next lowest chunk becomes first.
     */
    private void uploadChunk(SessionState state, String token, File audioFile) {
        dispatching = true;
        // The number comes from the file name, so the server receives the same index the recorder
        // used, even for chunks left from an earlier run.
        int chunkIndex = chunkIndex(audioFile);
        RequestBody eventId = RequestBody.create(String.valueOf(state.remoteEventId), MediaType.parse("text/plain"));
        RequestBody chunk = RequestBody.create(String.valueOf(chunkIndex), MediaType.parse("text/plain"));
        RequestBody body = RequestBody.create(audioFile, MediaType.parse("audio/aac"));
        MultipartBody.Part audio = MultipartBody.Part.createFormData("audio", audioFile.getName(), body);

        MobileAuthApiService.Factory.create()
                .uploadSosAudio("Bearer " + token, eventId, chunk, audio)
                .enqueue(new Callback<AuthModels.SosAudioEnvelope>() {
                    @Override
                    public void onResponse(
                            @NonNull Call<AuthModels.SosAudioEnvelope> call,
                            @NonNull Response<AuthModels.SosAudioEnvelope> response
                    ) {
                        dispatching = false;
                        if (response.isSuccessful() && response.body() != null && response.body().success) {
                            // The file is the only record that the chunk is still owed, so
                            // deleting it is what marks the upload as done.
                            if (!audioFile.delete()) {
                                Log.w("SosAudioService", "Unable to delete uploaded SOS chunk " + audioFile.getName());
                            }
                            scheduleDispatch(0L);
                        } else {
                            scheduleDispatch(hasNetwork() ? MAX_RETRY_DELAY_MS : RETRY_WITHOUT_NETWORK_MS);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<AuthModels.SosAudioEnvelope> call, @NonNull Throwable t) {
                        dispatching = false;
                        scheduleDispatch(hasNetwork() ? MAX_RETRY_DELAY_MS : RETRY_WITHOUT_NETWORK_MS);
                    }
                });
    }

    /**
     * With no connectivity service this reports a network, so dispatch goes on trying rather than
     * waiting.
     */
    private boolean hasNetwork() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return true;
        }
        // From Android M a network counts only if it has Wi-Fi, cellular or Ethernet transport;
        // older versions fall back to the deprecated connected check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network active = connectivityManager.getActiveNetwork();
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(active);
            return capabilities != null
                    && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
        }
        NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
        return activeInfo != null && activeInfo.isConnected();
    }

    /**
     * From Android N a newly available default network triggers an immediate pass instead of
     * waiting for the retry timer.
     */
    private void registerNetworkCallback() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return;
        }
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(@NonNull Network network) {
                scheduleDispatch(0L);
            }
        };
        try {
            connectivityManager.registerDefaultNetworkCallback(networkCallback);
        } catch (RuntimeException ignored) {
            // Dispatch still retries on its own schedule.
        }
    }

    /**
     * Called only when no session files remain; stopForeground(true) also removes the
     * notification.
     */
    private void stopIfIdle() {
        if (!recording && !dispatching) {
            stopForeground(true);
            stopSelf();
        }
    }

    /**
     * A session is done when no event or chunk is owed and either no audio was requested or its
     * recording has ended.
     */
    private boolean isSessionComplete(SessionState state) {
        return !state.pressedPending
                && !state.confirmedPending
                && !state.cancelledPending
                && !state.audioFinishedPending
                && firstPendingChunk(state.localId) == null
                && (!state.audioRequested || state.recordingFinished);
    }

    /**
     * Creates the directory on first use; every file helper goes through here, so the directory
     * exists before any listing or write.
     */
    private File queueDir() {
        File dir = new File(getFilesDir(), "sos_queue");
        if (!dir.exists()) {
            // noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Example: local id 12, chunk 3 gives chunk_12_3.aac in the queue directory.
     */
    private File chunkFile(long localId, int chunkIndex) {
        return new File(queueDir(), "chunk_" + localId + "_" + chunkIndex + ".aac");
    }

    @Nullable
    private File firstPendingChunk(long localId) {
        // The trailing underscore in the prefix keeps local id 1 from matching files of local id
        // 12.
        File[] chunks = queueDir().listFiles((dir, name) -> name.startsWith("chunk_" + localId + "_") && name.endsWith(".aac"));
        if (chunks == null || chunks.length == 0) {
            return null;
        }
        // Sorted by numeric chunk index, not by name, so chunk 10 does not come before chunk 2.
        Arrays.sort(chunks, Comparator.comparingInt(this::chunkIndex));
        return chunks[0];
    }

    /**
     * Returns 0 when there are no chunks, so the next chunk recorded is number 1.
     */
    private int highestChunkIndex(long localId) {
        int highest = 0;
        File[] chunks = queueDir().listFiles((dir, name) -> name.startsWith("chunk_" + localId + "_") && name.endsWith(".aac"));
        if (chunks == null) {
            return highest;
        }
        for (File chunk : chunks) {
            highest = Math.max(highest, chunkIndex(chunk));
        }
        return highest;
    }

    /**
     * Reads the number between the last underscore and the last dot: chunk_12_3.aac gives 3. A
     * malformed name gives 0.
     */
    private int chunkIndex(File file) {
        String name = file.getName();
        int start = name.lastIndexOf('_');
        int end = name.lastIndexOf('.');
        if (start < 0 || end <= start) {
            return 0;
        }
        try {
            return Integer.parseInt(name.substring(start + 1, end));
        } catch (NumberFormatException ignored) {
            return 0;
        }
    }

    private SessionState loadSession(long localId) {
        return loadSession(new File(queueDir(), "session_" + localId + ".properties"));
    }

    /**
     * A missing file yields fresh defaults with the local id taken from the file name, so a new
     * session gets a usable id before its first save.
     */
    private SessionState loadSession(@Nullable File file) {
        SessionState state = new SessionState();
        if (file == null || !file.exists()) {
            if (file != null) {
                state.localId = parseLocalId(file.getName());
            }
            return state;
        }

        Properties properties = new Properties();
        try (FileInputStream inputStream = new FileInputStream(file)) {
            properties.load(inputStream);
        } catch (IOException exception) {
            // A read error is logged and the defaults below are used, so a damaged file behaves
            // like an empty session for that id.
            Log.w("SosAudioService", "Unable to load SOS session", exception);
        }

        // The stored local_id wins; the file name is only the fallback.
        state.localId = longProp(properties, "local_id", parseLocalId(file.getName()));
        state.remoteEventId = intProp(properties, "remote_event_id", 0);
        state.trackerId = properties.getProperty("tracker_id", "");
        state.lat = properties.getProperty("lat", "");
        state.lon = properties.getProperty("lon", "");
        state.speed = doubleProp(properties, "speed", 0.0);
        state.altitude = doubleProp(properties, "altitude", 0.0);
        state.pressedPending = boolProp(properties, "pressed_pending", false);
        state.confirmedPending = boolProp(properties, "confirmed_pending", false);
        state.cancelledPending = boolProp(properties, "cancelled_pending", false);
        state.audioRequested = boolProp(properties, "audio_requested", false);
        state.recordingFinished = boolProp(properties, "recording_finished", false);
        state.audioFinishedPending = boolProp(properties, "audio_finished_pending", false);
        state.chunkCount = intProp(properties, "chunk_count", 0);
        return state;
    }

    /**
     * A session with no positive local id is never written, which also covers defaults loaded from
     * a name that failed to parse.
     */
    private void saveSession(SessionState state) {
        if (state.localId <= 0L) {
            return;
        }

        Properties properties = new Properties();
        properties.setProperty("local_id", String.valueOf(state.localId));
        properties.setProperty("remote_event_id", String.valueOf(state.remoteEventId));
        properties.setProperty("tracker_id", safe(state.trackerId));
        properties.setProperty("lat", safe(state.lat));
        properties.setProperty("lon", safe(state.lon));
        properties.setProperty("speed", String.valueOf(state.speed));
        properties.setProperty("altitude", String.valueOf(state.altitude));
        properties.setProperty("pressed_pending", String.valueOf(state.pressedPending));
        properties.setProperty("confirmed_pending", String.valueOf(state.confirmedPending));
        properties.setProperty("cancelled_pending", String.valueOf(state.cancelledPending));
        properties.setProperty("audio_requested", String.valueOf(state.audioRequested));
        properties.setProperty("recording_finished", String.valueOf(state.recordingFinished));
        properties.setProperty("audio_finished_pending", String.valueOf(state.audioFinishedPending));
        properties.setProperty("chunk_count", String.valueOf(state.chunkCount));

        // Rewrites the whole file each time, so the saved file always holds the complete current
        // state.
        try (FileOutputStream outputStream = new FileOutputStream(new File(queueDir(), "session_" + state.localId + ".properties"))) {
            properties.store(outputStream, "DimpoGPS SOS queue");
        } catch (IOException exception) {
            Log.w("SosAudioService", "Unable to save SOS session", exception);
        }
    }

    private void deleteSession(long localId) {
        File file = new File(queueDir(), "session_" + localId + ".properties");
        if (file.exists() && !file.delete()) {
            Log.w("SosAudioService", "Unable to delete SOS session " + file.getName());
        }
    }

    /**
     * Deletion results are not checked; a chunk that fails to delete stays on disk and still
     * counts as pending for this session.
     */
    private void deleteChunks(long localId) {
        File[] chunks = queueDir().listFiles((dir, name) -> name.startsWith("chunk_" + localId + "_") && name.endsWith(".aac"));
        if (chunks == null) {
            return;
        }
        for (File chunk : chunks) {
            // noinspection ResultOfMethodCallIgnored
            chunk.delete();
        }
    }

    /**
     * Strips the prefix and suffix and parses the rest: session_42.properties gives 42. Anything
     * unparsable gives 0, which the callers treat as no session.
     */
    private long parseLocalId(@Nullable String name) {
        if (name == null) {
            return 0L;
        }
        String normalized = name.replace("session_", "").replace(".properties", "");
        try {
            return Long.parseLong(normalized);
        } catch (NumberFormatException ignored) {
            return 0L;
        }
    }

    /**
     * Maps null and the literal text "null" to an empty string, so neither is stored or sent as a
     * real value.
     */
    private static String safe(@Nullable String value) {
        if (value == null || "null".equals(value)) {
            return "";
        }
        return value;
    }

    /**
     * Boolean.parseBoolean never throws; any value other than true, in any letter case, reads as
     * false.
     */
    private static boolean boolProp(Properties properties, String key, boolean fallback) {
        return Boolean.parseBoolean(properties.getProperty(key, String.valueOf(fallback)));
    }

    private static int intProp(Properties properties, String key, int fallback) {
        try {
            return Integer.parseInt(properties.getProperty(key, String.valueOf(fallback)));
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    private static long longProp(Properties properties, String key, long fallback) {
        try {
            return Long.parseLong(properties.getProperty(key, String.valueOf(fallback)));
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    private static double doubleProp(Properties properties, String key, double fallback) {
        try {
            return Double.parseDouble(properties.getProperty(key, String.valueOf(fallback)));
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    /**
     * Clearing recording first and removing every handler callback and message stops both chunk
     * timers and pending dispatch passes before the recorder is released.
     */
    @Override
    public void onDestroy() {
        recording = false;
        handler.removeCallbacksAndMessages(null);
        stopCurrentRecorder();
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;
        if (networkCallback != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                try {
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                } catch (RuntimeException ignored) {
                    // Best effort.
                }
            }
        }
        networkCallback = null;
        super.onDestroy();
    }

    /**
     * The in-memory copy of one session file; each pending flag marks an event the server has not
     * yet acknowledged, and remoteEventId stays 0 until a pressed event succeeds.
     */
    private static class SessionState {
        long localId;
        int remoteEventId;
        String trackerId = "";
        String lat = "";
        String lon = "";
        double speed;
        double altitude;
        boolean pressedPending;
        boolean confirmedPending;
        boolean cancelledPending;
        boolean audioRequested;
        boolean recordingFinished;
        boolean audioFinishedPending;
        /**
         * Highest chunk number that finished recording; it only increases, through Math.max in
         * stopSaveAndContinue.
         */
        int chunkCount;
    }
}
