/*
 * Sends one tracking HTTP request per incoming intent on the IntentService worker thread.
 * onHandleIntent turns the intent extras into a TrackingRequest, rejects URLs not starting with
 * "http" without any network call, and otherwise performs the request through a Retrofit client
 * built for that request. The outcome goes back through an optional PendingIntent as
 * TRACKING_RESULT_OK or TRACKING_RESULT_ERROR. On Android O and later, onCreate creates a
 * notification channel and moves the service to the foreground before any intent is handled.
 */
package ru.welsavia.admodule.tracking;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import okhttp3.ResponseBody;

import retrofit2.Call;

import ru.welsavia.admodule.api.RetrofitXmlClient;
import ru.welsavia.admodule.api.TrackingApi;

public class TrackingService extends IntentService {

    private static final String TAG = TrackingService.class.getSimpleName();

    /**
     * Result codes passed to PendingIntent.send, letting the receiver tell a successful request
     * from any failure.
     */
    public static final int TRACKING_RESULT_OK = 660;
    public static final int TRACKING_RESULT_ERROR = 662;

    public static final String EXTRA_USER_AGENT = "user_agent";
    public static final String EXTRA_TRACKING_URL = "tracking_url";
    public static final String EXTRA_TRACKING_TYPE = "tracking_type";
    public static final String EXTRA_PENDING_BROADCAST = "pending_broadcast";
    /**
     * Callers must use this constant as the key, since the extra is read by this exact string.
     */
    public static final String EXTRA_TRACKING_SEND_COOKIES = "traking_send_cookies";

    public TrackingService() {
        super(TrackingService.class.getSimpleName());
    }

    /**
     * A null PendingIntent means the caller wants no result. A cancelled one is only logged, so
     * the request outcome is lost.
     */
    private void sendResult(@Nullable PendingIntent pendingIntent, int resultCode) {
        if (pendingIntent != null) {
            try {
                pendingIntent.send(resultCode);
            } catch (PendingIntent.CanceledException e) {
                Log.e(TAG, "Pending broadcast can't be sent because it was canceled.", e);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // From API 26 the notification channel must exist before a notification on "channel_id" is
        // built, and startForeground then runs with id 1 and empty title and text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("channel_id","channel_name", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager  notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
            Notification notification = new NotificationCompat.Builder(this, "channel_id")
                    .setContentTitle("")
                    .setContentText("")
                    .build();
            startForeground(1, notification);
        }
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent != null) {
            final TrackingRequest request = TrackingRequest.fromIntent(intent);

            // The prefix check also admits "https". Any other scheme, or an empty URL, is reported
            // as an error at once.
            if (!request.trackedUrl.startsWith("http")) {
                sendResult(request.pendingBroadcast, TrackingService.TRACKING_RESULT_ERROR);
                return;
            }

            // A new client is built for each intent, so the cookie flag and user agent of this
            // request apply to it.
            TrackingApi trackingApi = RetrofitXmlClient.getClient(getApplicationContext(), request.sendCookies, request.userAgent)
                    .create(TrackingApi.class);
            Call<ResponseBody> trackingRequest = trackingApi.trackRequest(request.trackedUrl);
            // execute blocks this worker thread, so the service stays started until the result
            // is sent.
            try {
                // Non-successful HTTP statuses and any exception, such as an I/O failure, are both
                // reported as TRACKING_RESULT_ERROR.
                if (trackingRequest.execute().isSuccessful()) {
                    sendResult(request.pendingBroadcast, TrackingService.TRACKING_RESULT_OK);
                } else {
                    sendResult(request.pendingBroadcast, TrackingService.TRACKING_RESULT_ERROR);
                }
            } catch (Exception e) {
                sendResult(request.pendingBroadcast, TrackingService.TRACKING_RESULT_ERROR);
            }
        }
    }

    private static class TrackingRequest {

        final String userAgent;
        final String trackedUrl;
        final String trackingType;
        final PendingIntent pendingBroadcast;
        final boolean sendCookies;

        private TrackingRequest(String userAgent, String trackedUrl, String type, PendingIntent pendingBroadcast, boolean sendCookies) {
            this.userAgent = userAgent;
            this.trackedUrl = trackedUrl;
            this.trackingType = type;
            this.pendingBroadcast = pendingBroadcast;
            this.sendCookies = sendCookies;
        }

        /**
         * All whitespace is removed from the URL, so a URL broken by spaces or newlines is joined
         * back. A missing URL extra makes replaceAll throw a NullPointerException. Without the
         * cookie extra, cookies are off.
         */
        static TrackingRequest fromIntent(Intent intent) {
            return new TrackingRequest(
                    intent.getStringExtra(EXTRA_USER_AGENT),
                    intent.getStringExtra(EXTRA_TRACKING_URL).replaceAll("\\s", ""),
                    intent.getStringExtra(EXTRA_TRACKING_TYPE),
                    intent.getParcelableExtra(EXTRA_PENDING_BROADCAST),
                    intent.getBooleanExtra(EXTRA_TRACKING_SEND_COOKIES, false)
            );
        }

        @Override
        public String toString() {
            return " type = " + trackingType + "; trackedUrl = " + trackedUrl + "; pendingBroadcast = " + pendingBroadcast + "; sendCookies = " + sendCookies;
        }
    }

}
