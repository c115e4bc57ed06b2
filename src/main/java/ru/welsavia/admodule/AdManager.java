package ru.welsavia.admodule;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.welsavia.admodule.api.RetrofitXmlClient;
import ru.welsavia.admodule.api.VastApi;
import ru.welsavia.admodule.parse.AdFoxVastToVideoAdInfoConvertStrategy;
import ru.welsavia.admodule.parse.Vast;
import ru.welsavia.admodule.parse.VastAdConverter;
import ru.welsavia.admodule.tracking.AdFoxTrackingType;
import ru.welsavia.admodule.tracking.Tracking;
import ru.welsavia.admodule.tracking.TrackingService;

/**
 * Loads VAST ads and sends their trackings. Wrappers are followed until an inline ad, and the
 * trackings of every wrapper on the way are added to it. The listener is called on the thread that
 * Retrofit calls back on (the main thread on Android).
 */
public class AdManager {

    private static final String TAG = AdManager.class.getSimpleName();

    private final Context context;
    private final String userAgent;
    private final boolean sendCookies;
    private final Listener listener;
    private final VastApi vastApi;
    private final VastAdConverter<VideoAdInfo> converter = new VastAdConverter<>(new AdFoxVastToVideoAdInfoConvertStrategy());

    private int adCount;

    /**
     * The last ad made ready; click-throughs act on it.
     */
    private Ad ad;

    public AdManager(@NonNull Context context, String userAgent, boolean sendCookies, @NonNull Listener listener) {
        this.context = context.getApplicationContext();
        this.userAgent = userAgent;
        this.sendCookies = sendCookies;
        this.listener = listener;
        this.vastApi = RetrofitXmlClient.getClient(this.context, sendCookies, userAgent).create(VastApi.class);
    }

    /**
     * Loads the VAST at url for an ad of placementType (one of Ad.AD_PLACEMENT_TYPE_*), then calls
     * onAdReady or onAdFailed.
     */
    public void load(int placementType, @NonNull String url) {
        loadVast(placementType, url, url, new ArrayList<VideoAdInfo>());
    }

    private void loadVast(final int placementType, final String url, String vastUrl, final List<VideoAdInfo> wrappers) {
        vastApi.getVast(vastUrl.replaceAll("\\s", "")).enqueue(new Callback<Vast>() {
            @Override
            public void onResponse(Call<Vast> call, Response<Vast> response) {
                VideoAdInfo info = response.isSuccessful() ? converter.convert(response.body()) : null;
                if (info == null) {
                    listener.onAdFailed(placementType, url);
                } else if (info.getVastAdTagUri() != null) {
                    wrappers.add(info);
                    loadVast(placementType, url, info.getVastAdTagUri(), wrappers);
                } else if (info.getMediaSources().isEmpty()) {
                    listener.onAdFailed(placementType, url);
                } else {
                    for (VideoAdInfo wrapper : wrappers) {
                        info.getTrackings().addAll(wrapper.getTrackings());
                    }
                    Ad loaded = Ad.create(placementType, url, AdManager.this, ++adCount).withInfo(info);
                    loaded.onLoaded();
                    ad = loaded;
                    listener.onAdReady(loaded);
                }
            }

            @Override
            public void onFailure(Call<Vast> call, Throwable t) {
                Log.w(TAG, "VAST load failed: " + url, t);
                listener.onAdFailed(placementType, url);
            }
        });
    }

    /**
     * Sends every tracking of the ad's info whose event is type.
     */
    void sendTrackings(Ad ad, String type) {
        if (ad.getInfo() instanceof VideoAdInfo) {
            for (Tracking tracking : ((VideoAdInfo) ad.getInfo()).getTrackings()) {
                if (tracking.getEvent().equals(type)) {
                    Intent intent = new Intent(context, TrackingService.class)
                            .putExtra(TrackingService.EXTRA_TRACKING_URL, tracking.getUrl())
                            .putExtra(TrackingService.EXTRA_TRACKING_TYPE, type)
                            .putExtra(TrackingService.EXTRA_USER_AGENT, userAgent)
                            .putExtra(TrackingService.EXTRA_TRACKING_SEND_COOKIES, sendCookies);
                    ContextCompat.startForegroundService(context, intent);
                }
            }
        }
    }

    /**
     * Sends the trackings of type and ends the ad.
     */
    void sendTrackingsAndEnd(Ad ad, String type) {
        sendTrackings(ad, type);
        listener.onAdEnded(ad);
    }

    /**
     * Click-through on the last ad made ready: sends its click trackings and, when clickForLanding,
     * opens its landing page.
     */
    void clickThrough(boolean clickForLanding) {
        if (ad == null) {
            return;
        }
        sendTrackings(ad, AdFoxTrackingType.CLICK_TRACKING.toString());
        sendTrackings(ad, AdFoxTrackingType.ADD_CLICK.toString());
        String clickThrough = ((VideoAdInfo) ad.getInfo()).getClickThrough();
        if (clickForLanding && !TextUtils.isEmpty(clickThrough)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickThrough.replaceAll("\\s", "")))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.w(TAG, "No app opens " + clickThrough, e);
            }
        }
    }

    /**
     * Play error: sends the error trackings and ends the ad.
     */
    void playError(Ad ad) {
        sendTrackingsAndEnd(ad, AdFoxTrackingType.ERROR.toString());
    }

    public interface Listener {

        /**
         * The ad is loaded (its load and impression trackings are sent); its info is a
         * VideoAdInfo with at least one media source.
         */
        void onAdReady(Ad ad);

        /**
         * The ad was completed, closed, skipped or failed to play.
         */
        void onAdEnded(Ad ad);

        /**
         * No ad came: the VAST could not be loaded or read, held no ad, or its ad has no
         * video/mp4 media file.
         */
        void onAdFailed(int placementType, String url);
    }
}
