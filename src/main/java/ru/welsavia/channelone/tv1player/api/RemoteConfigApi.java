package ru.welsavia.channelone.tv1player.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

import ru.welsavia.channelone.tv1player.api.model.RemoteConfig;

/**
 * The player's remote config; the call takes its full url.
 */
public interface RemoteConfigApi {

    @GET
    Call<RemoteConfig> get(@Url String url);
}
