package ru.welsavia.channelone.tv1player;

import androidx.multidex.MultiDexApplication;

public class ValvoroTVPlayerApplication extends MultiDexApplication {

    private static ValvoroTVPlayerApplication instance;

    public static ValvoroTVPlayerApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the setup calls so ValvoroSDK.getInstance can fall back to this object
        // without ValvoroSDK.init.
        instance = this;

        ValvoroSDK.configureLogging(this);
        ValvoroSDK.setupAdvertisingId(this);
        ValvoroSDK.setupMacAddress();
    }

}
