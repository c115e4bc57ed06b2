package ru.welsavia.channelone.tv1player.util;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Keeps the device's advertising id, or an empty string when the device gives none.
 */
public class AdvertisingIdHelper {

    private static final AdvertisingIdHelper instance = new AdvertisingIdHelper();

    private volatile String advertisingString = "";

    public static AdvertisingIdHelper getInstance() {
        return instance;
    }

    /**
     * The id may not be read on the main thread, so it is read on a thread of its own.
     */
    public void setupAdvertisingString(final Context context) {
        final Context appContext = context.getApplicationContext();
        new Thread(() -> {
            try {
                AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(appContext);
                advertisingString = info.getId() == null ? "" : info.getId();
            } catch (Exception e) {
                Loggi.w("Advertising id is not available", e);
                advertisingString = "";
            }
        }).start();
    }
}
