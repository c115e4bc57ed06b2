/*
 * Declares Retrofit GET requests for the HLS session, the stream list and the advert urls. Each
 * returns a Call that is parsed into its model class when it is enqueued or executed.
 */
package ru.welsavia.channelone.tv1player.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

import ru.welsavia.channelone.tv1player.api.model.AdvertStream;
import ru.welsavia.channelone.tv1player.api.model.LiveStreamList;
import ru.welsavia.channelone.tv1player.api.model.LiveStreamSession;

/**
 * Live stream endpoints; each call takes its full url.
 */
public interface LiveStreamApi {

    @GET
    Call<LiveStreamSession> getLiveStreamSession(@Url String url);

    @GET
    Call<LiveStreamList> getStreamList(@Url String url);

    @GET
    Call<AdvertStream> getAdvertisingForLiveSteaming(@Url String url);
}
