/*
 * Provides one shared object, created on the first getInstance call, with helpers for network
 * checks, debug logging and short toasts. It also holds public static fields for page and banner
 * settings.
 */
package su.syritec.system;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

public class AppInstance {

    private static AppInstance instance;
    private static String logTag = "simpletv";
    private static boolean logEnabled = true;

    /**
     * These are static and public, so any class can read or assign them without calling
     * getInstance.
     */
    public static String main_page;
    public static String player_page;
    public static String valvoro_page;
    public static boolean main_banner_is_google;
    public static boolean main_banner_is_yandex;
    public static boolean player_banner_is_google;
    public static boolean player_banner_is_yandex;
    public static boolean valvoro_banner_is_google;
    public static boolean valvoro_banner_is_yandex;

    public static AppInstance getInstance(){
        if(instance == null) instance = new AppInstance();
        return instance;
    }

    public boolean checkNetworkConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as offline; a network that is still
        // connecting counts as connected.
        if (networkInfo == null) return false;
        return (networkInfo.isConnectedOrConnecting());
    }

    public void log(String message){
        // Writes at debug level under the simpletv tag; logEnabled starts true and nothing here
        // changes it.
        if(logEnabled) Log.d(logTag, message);
    }

    /** показывает всплывающее сообщение */
    public void toast(Context context, String message){
        Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
    }
}
