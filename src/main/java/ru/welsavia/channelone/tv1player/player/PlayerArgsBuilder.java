/*
 * Collects player settings as key/value pairs in one shared Bundle and builds a
 * ValvoroTVPlayerFragment from it with getResult. Setters can be called in any order, and calling
 * one again overwrites its key. newBuilder starts again with an empty Bundle; without it, settings
 * from an earlier build carry into the next.
 */
package ru.welsavia.channelone.tv1player.player;

import android.os.Bundle;

/**
 * Collects player arguments into a Bundle and hands it to ValvoroTVPlayerFragment. The keys are
 * string literals, so anything reading the Bundle must use the same spelling.
 */
class PlayerArgsBuilder{
    /**
     * Every setter writes into this instance, and getResult hands over this same object.
     */
    protected Bundle bundle = new Bundle();

    public void newBuilder(){
       bundle = new Bundle();
    }

    public void addApiSecureUrl(String apiSecureUrl){
        bundle.putString("arg_api_secure_url", apiSecureUrl);
    }

    public void setAdCookieUsage(boolean sendCookiesToAd){
        bundle.putBoolean("arg_ad_send_cookies", sendCookiesToAd);
    }

    public void addUserAgent(String userAgent){
        bundle.putString("arg_user_agent", userAgent);
    }

    public void setAdfoxIdUrl(String adfoxIdUrl){
        bundle.putString("arg_adfox_getid_url", adfoxIdUrl);
    }

    public void addAutoPlaybackAfterResume(boolean autoPlaybackAfterResume){
        bundle.putBoolean("arg_auto_playback_after_resume", autoPlaybackAfterResume);
    }

    public void addCustomTimeoutSettings(int connectTimeoutMs, int readTimeoutMs){
        bundle.putInt("arg_connect_timeout" , connectTimeoutMs);
        bundle.putInt("arg_read_timeout" , readTimeoutMs);
    }

    public void addPauseRollDelay(int milliseconds){
        bundle.putInt("arg_pauseroll_delay" , milliseconds);
    }

   /**
    * The Integer is unboxed for putInt, so a null layoutId throws NullPointerException.
    */
   public void addCustomAdControlsResource(Integer layoutId){
        bundle.putInt("arg_res_ad_controls" , layoutId);
    }


   public void setCloseFragmentWhenExitPressed(boolean isCloseable){
        // This key has no "arg_" prefix, unlike the others; the reader must use this exact
        // spelling.
        bundle.putBoolean("close_activity_when_negative" , isCloseable);
    }



    @Deprecated
    public void addCustomTimeoutSettings(long connectTimeoutMs, long readTimeoutMs){
      // The casts keep only the low 32 bits, so a value above Integer.MAX_VALUE wraps to a
      // different int.
      addCustomTimeoutSettings((int) connectTimeoutMs, (int) readTimeoutMs);
    }

    public ValvoroTVPlayerFragment getResult(){
        return  ValvoroTVPlayerFragment.newInstance(bundle);
    }
}
