package ru.welsavia.channelone.tv1player.player;

/**
 * Builds a ValvoroTVPlayerFragment from outside the player package: the player arguments and the
 * url of the remote config to play.
 */
public class ValvoroTVPlayerBuilder extends PlayerArgsBuilder {

    public void setRemoteConfigUrl(String remoteConfigUrl) {
        bundle.putString("arg_remote_config_url", remoteConfigUrl);
    }
}
