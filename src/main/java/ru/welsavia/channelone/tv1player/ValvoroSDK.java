/*
 * Holds the process-wide Application and runs the startup setup: logging tagged with the app name
 * but switched off, then the advertising-id and MAC-address helpers. The three setup steps are
 * package-visible, so other classes in this package can run them without storing an Application
 * here.
 */
package ru.welsavia.channelone.tv1player;

import android.app.Application;

import ru.welsavia.channelone.tv1player.util.AdvertisingIdHelper;
import ru.welsavia.channelone.tv1player.util.Loggi;
import ru.welsavia.channelone.tv1player.util.MacAddressHelper;

public class ValvoroSDK {

    private static Application application;

    static void configureLogging(Application application) {
        Loggi.setTag(application.getString(R.string.app_name));
        Loggi.setIsEnabled(false);
    }

    static void setupAdvertisingId(Application application) {
        AdvertisingIdHelper.getInstance().setupAdvertisingString(application);
    }

    static void setupMacAddress() {
        MacAddressHelper.getInstance().setupMacAddressString();
    }

    public static Application getInstance() {
        // Falls back to the instance stored in ValvoroTVPlayerApplication.onCreate when init was
        // never called; returns null if neither has run.
        return application != null ? application : ValvoroTVPlayerApplication.getInstance();
    }

    /**
     * Stores the Application first, so getInstance returns it even while the setup calls below
     * run. Calling init again replaces the stored Application and repeats every setup step.
     */
    public static void init(Application application) {
        ValvoroSDK.application = application;
        configureLogging(application);
        setupAdvertisingId(application);
        setupMacAddress();
    }

}
