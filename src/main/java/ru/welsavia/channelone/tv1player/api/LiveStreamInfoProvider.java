/*
 * Resolves live stream playback info through a chain of asynchronous Retrofit calls: an optional
 * proxy-type check, then an HLS session request, then the stream list, then advert info, after
 * which the results are mapped and handed to the listener. Each stage has its own queue of
 * fallback URLs, polls the next one and on failure moves to the following one. URLs are consumed
 * for the life of the object, so a later request continues with whatever is left. One call is in
 * flight at a time and is kept in activeCall so it can be cancelled.
 */
package ru.welsavia.channelone.tv1player.api;

import java.util.Queue;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import ru.welsavia.channelone.tv1player.api.model.AdvertStream;
import ru.welsavia.channelone.tv1player.api.model.LiveStreamApiDataSource;
import ru.welsavia.channelone.tv1player.api.model.LiveStreamList;
import ru.welsavia.channelone.tv1player.api.model.LiveStreamSession;
import ru.welsavia.channelone.tv1player.api.model.ProxyTypeItem;
import ru.welsavia.channelone.tv1player.player.model.LiveStreamInfo;
import ru.welsavia.channelone.tv1player.player.model.mapper.LiveInfoStreamMapper;
import ru.welsavia.channelone.tv1player.util.CollectionUtils;
import ru.welsavia.channelone.tv1player.util.Loggi;
import ru.welsavia.channelone.tv1player.util.StringUtils;

public class LiveStreamInfoProvider {

    /**
     * NETWORK ends the chain when the HLS-session or stream-list queue runs out; STREAM_INFO comes
     * from the mapper rejecting the data; PROXY_TYPE_BLOCK means a proxy check answered that the
     * user is blocked; PROXY_TYPE_ERROR means every proxy-check URL failed.
     */
    public enum ErrorType {
        NETWORK,
        STREAM_INFO,
        PROXY_TYPE_BLOCK,
        PROXY_TYPE_ERROR
    }

    /**
     * Gets one outcome per chain, unless the active call is cancelled, in which case neither
     * method is called.
     */
    public interface LiveStreamPlaylistListener {
        void onComplete(LiveStreamInfo info, boolean hasAdvert);
        void onError(ErrorType errorType);
    }

    private final LiveStreamApi liveStreamApi;

    private final ProxyTypeApi proxyTypeApi;

    /**
     * A null queue makes the chain skip the proxy check entirely, while an empty one fails it at
     * once with PROXY_TYPE_ERROR.
     */
    private final Queue<String> proxyTypeUrls;

    private final Queue<String> apiUrls;

    private final Queue<String> apiHlsUrls;

    private final Queue<String> apiAdUrls;

    private final LiveStreamApiDataSource dataSource;

    /**
     * The call currently in flight, shared by all stages: each stage overwrites it before
     * enqueueing and the response handlers clear it, so cancelActiveCall reaches whichever stage
     * is running.
     */
    private Call activeCall;

    /**
     * Replaced on every requestLiveStreamInfo; callbacks still running from an earlier chain
     * report to the newest listener.
     */
    private LiveStreamPlaylistListener listener;

    public LiveStreamInfoProvider(Retrofit retrofit, LiveStreamApiDataSource dataSource) {
        liveStreamApi = retrofit.create(LiveStreamApi.class);
        proxyTypeApi = retrofit.create(ProxyTypeApi.class);
        this.dataSource = dataSource;

        // prepare queue for proxy type check
        proxyTypeUrls = CollectionUtils.createNullableValidQueue(dataSource.getProxyTypeUrls());

        // prepare queue for live stream info request
        apiUrls = CollectionUtils.createValidQueue(dataSource.getApiUrl(), dataSource.getApiUrls());

        // prepare queue for hls session info request
        apiHlsUrls = CollectionUtils.createValidQueue(dataSource.getApiHlsUrl(), dataSource.getApiHlsUrls());

        // prepare queue for live stream advert info request
        apiAdUrls = CollectionUtils.createValidQueue(dataSource.getApiAdUrl(), dataSource.getApiAdUrls());
    }

    private void startRequestChain() {
        tryNextProxyType();
    }

    private void fetchAdvertisement(final LiveStreamSession session, final LiveStreamList list) {

        // Adverts are optional: an exhausted queue still completes the chain, with a null advert,
        // so hasAdvert is false.
        if (apiAdUrls.isEmpty()) {
            Loggi.e("GET_STREAM_AD_INFO_ERROR: queue of urls is empty");
            completeWithStreamInfo(session, list, null);

        } else {
            final String url = apiAdUrls.poll();

            // A null or empty entry completes without an advert instead of moving on to the next
            // URL.
            if (StringUtils.isNullOrEmpty(url)) {
                completeWithStreamInfo(session, list, null);

            } else {

                activeCall = liveStreamApi.getAdvertisingForLiveSteaming(url);

                activeCall.enqueue(new Callback<AdvertStream>() {

                    @Override
                    public void onResponse(Call<AdvertStream> call, Response<AdvertStream> response) {

                        boolean success = response.isSuccessful()
                                && response.body() != null;

                        activeCall = null;

                        if (success) {
                            AdvertStream stream = response.body();
                            completeWithStreamInfo(session, list, stream);
                        } else {
                            onAdvertFailed(url, session, list);
                        }
                    }

                    @Override
                    public void onFailure(Call<AdvertStream> call, Throwable t) {

                        // A cancelled call ends the chain silently; the listener is not told, and
                        // the same holds in every stage.
                        if (call.isCanceled()) {
                            Loggi.w("Active ADVERT_STREAM_INFO call is cancelled. Quit.");
                            return;
                        }

                        onAdvertFailed(url, session, list);
                    }
                });
            }
        }
    }

    private void fetchStreamList(final LiveStreamSession session) {

        // Unlike adverts, the stream list is required, so running out of URLs ends the chain with
        // NETWORK.
        if (apiUrls.isEmpty()) {
            Loggi.e("GET_STREAM_INFO_ERROR: queue of urls is empty");
            listener.onError(ErrorType.NETWORK);

        } else {
            final String url = apiUrls.poll();

            activeCall = liveStreamApi.getStreamList(url);

            activeCall.enqueue(new Callback<LiveStreamList>() {

                @Override
                public void onResponse(Call<LiveStreamList> call, Response<LiveStreamList> response) {

                    boolean success = response.isSuccessful()
                            && response.body() != null;

                    activeCall = null;

                    if (success) {
                        LiveStreamList list = response.body();
                        // The session from the previous stage is carried along so the mapper
                        // receives both results.
                        fetchAdvertisement(session, list);

                    } else {
                        onStreamListFailed(url, session);
                    }
                }

                @Override
                public void onFailure(Call<LiveStreamList> call, Throwable t) {

                    if (call.isCanceled()) {
                        Loggi.w("Active LIVE_STREAM_SESSION call is cancelled. Quit.");
                        return;
                    }

                    onStreamListFailed(url, session);
                }
            });
        }
    }

    /**
     * Second stage of the chain: a successful, non-empty session moves on to fetchStreamList,
     * while an unsuccessful or empty response tries the next HLS URL until the queue is exhausted.
     */
    private void fetchHlsSession() {

        if (apiHlsUrls.isEmpty()) {
            Loggi.e("GET_HLS_SESSION_ERROR: queue of urls is empty");
            listener.onError(ErrorType.NETWORK);

        } else {
            final String url = apiHlsUrls.poll();

            activeCall = liveStreamApi.getLiveStreamSession(url);

            activeCall.enqueue(new Callback<LiveStreamSession>() {
                @Override
                public void onFailure(Call<LiveStreamSession> call, Throwable t) {

                    if (call.isCanceled()) {
                        Loggi.w("Active HLS_SESSION call is cancelled. Quit.");
                        return;
                    }

                    onHlsSessionFailed(url);
                }

                @Override
                public void onResponse(Call<LiveStreamSession> call, Response<LiveStreamSession> response) {

                    boolean success = response.isSuccessful()
                            && response.body() != null;

                    activeCall = null;

                    if (success) {
                        LiveStreamSession session = response.body();
                        fetchStreamList(session);

                    } else {
                        onHlsSessionFailed(url);
                    }
                }
            });
        }
    }

    private void completeWithStreamInfo(LiveStreamSession session, LiveStreamList list,
                                        AdvertStream stream) {
        try {
            // The mapper uses the data source's API format; an IllegalArgumentException for data
            // it cannot map becomes STREAM_INFO. hasAdvert is true only when advert info was
            // received.
            LiveStreamInfo info = LiveInfoStreamMapper.map(dataSource.getApiFormat(), session, list, stream);
            listener.onComplete(info, stream != null);

        } catch (IllegalArgumentException e) {
            listener.onError(ErrorType.STREAM_INFO);
        }
    }

    /**
     * Retries with the next queued advert URL; when none are left, fetchAdvertisement completes
     * without an advert, so advert failures never end the chain in an error.
     */
    private void onAdvertFailed(String url, LiveStreamSession session, LiveStreamList list) {
        Loggi.e("AD_CONFIG_FETCH_ERROR, url is: " + url);
        fetchAdvertisement(session, list);
    }

    private void onHlsSessionFailed(String url) {
        Loggi.e("GET_LIVE_STREAM_SESSION_ERROR, url is: " + url);
        fetchHlsSession();
    }

    private void onStreamListFailed(String url, LiveStreamSession session) {
        Loggi.e("GET_STREAM_INFO_ERROR, url is: " + url);
        fetchStreamList(session);
    }

    private void fetchProxyType(String url) {
        activeCall = proxyTypeApi.getProxyType(url);
        activeCall.enqueue(new Callback<ProxyTypeItem>() {
            @Override
            public void onResponse(Call<ProxyTypeItem> call, Response<ProxyTypeItem> response) {
                ProxyTypeItem item = response.body();
                activeCall = null;

                // A check counts only if the response is successful and carries a result with a
                // non-null blockUser; a missing body or field falls through to the next proxy URL.
                // For example, blockUser=true stops the chain with PROXY_TYPE_BLOCK without trying
                // further URLs, while blockUser=false proceeds to the HLS session.
                boolean success = item != null && response.isSuccessful()
                        && item.getProxyTypeResult() != null
                        && item.getProxyTypeResult().getBlockUser() != null;
                boolean blocked = success && item.getProxyTypeResult().getBlockUser();

                if (!success) {
                    tryNextProxyType();
                } else if (blocked) {
                    listener.onError(ErrorType.PROXY_TYPE_BLOCK);
                } else {
                    proceedAfterProxyCheck();
                }
            }

            @Override
            public void onFailure(Call<ProxyTypeItem> call, Throwable t) {
                if (call.isCanceled()) {
                    Loggi.w("Active PROXY_TYPE_INFO call is cancelled. Quit.");
                    return;
                }
                tryNextProxyType();
            }
        });
    }

    private void proceedAfterProxyCheck() {
        fetchHlsSession();
    }

    /**
     * Entry point of the chain and retry point of the proxy check.
     */
    private void tryNextProxyType() {
        if (proxyTypeUrls == null) {
            proceedAfterProxyCheck();
        } else if (proxyTypeUrls.isEmpty()) {
            listener.onError(ErrorType.PROXY_TYPE_ERROR);
        } else {
            fetchProxyType(proxyTypeUrls.poll());
        }
    }

    /**
     * Cancels only the call in flight; its onFailure returns without notifying the listener, so
     * the chain stops there. If no call is recorded it only logs.
     */
    public void cancelActiveCall() {
        if (activeCall != null) {
            activeCall.cancel();
        } else {
            Loggi.d("Active call is null. Do nothing.");
        }
    }

    /**
     * May call the listener synchronously, before returning, when the first stage it reaches
     * already has an empty queue; otherwise the listener is called from Retrofit callbacks.
     */
    public void requestLiveStreamInfo(LiveStreamPlaylistListener listener) {
        this.listener = listener;
        startRequestChain();
    }

}
