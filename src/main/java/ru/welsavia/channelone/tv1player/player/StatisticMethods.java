/*
 * Declares what a statistics consumer reads from the player (the CDN list and the current CDN,
 * which may be null; watch times; video id and type; stream URL; format; bitrate; bandwidth) and
 * how it clears CDN switches, CDN errors and buffering.
 */
package ru.welsavia.channelone.tv1player.player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import ru.welsavia.channelone.tv1player.entities.Cdn;

public interface StatisticMethods {

    @NonNull
    List<Cdn> getCdnList();

    void clearCdnSwitches();

    void clearCdnErrors();

    void clearBuffering();

    int getTimeFromStartWatching();

    int getSummaryWatchTime();

    int getVideoId();

    String getVideoType();

    long getBitrate();

    @Nullable
    Cdn getCurrentCdn();

    String getSteamUrl();

    String getPlayingVideoFormat();

    long getCurrentBandwidth();
}
