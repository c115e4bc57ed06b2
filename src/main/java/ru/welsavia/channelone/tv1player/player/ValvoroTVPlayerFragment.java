/*
 * Ties a remote config request, the live stream provider, a VideoPlayer with its
 * VideoPanelPresenter, an AdManager and a TimeCountsResolver into one playback flow. The fields
 * sources, sourceIndex and triesOfSource hold the retry position over the stream urls, while cdns
 * keeps per-host counters for statistics. The fields ad and contentPosition say whether the player
 * is showing an ad and where the content goes back to. The fragment keeps the player's state and
 * buffering listeners for itself and forwards those events to the host. Most interface methods
 * delegate to the player, and the statistics getters first drain the resolver's counters into
 * running totals.
 */
package ru.welsavia.channelone.tv1player.player;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import ru.welsavia.admodule.Ad;
import ru.welsavia.admodule.AdCloseEnum;
import ru.welsavia.admodule.AdManager;
import ru.welsavia.admodule.VideoAdInfo;
import ru.welsavia.channelone.tv1player.R;
import ru.welsavia.channelone.tv1player.api.LiveStreamInfoProvider;
import ru.welsavia.channelone.tv1player.api.RemoteConfigApi;
import ru.welsavia.channelone.tv1player.api.RetrofitOkHttpClient;
import ru.welsavia.channelone.tv1player.api.model.LiveStreamApiDataSource;
import ru.welsavia.channelone.tv1player.api.model.RemoteConfig;
import ru.welsavia.channelone.tv1player.dialog.SelectDialogFragment;
import ru.welsavia.channelone.tv1player.dialog.SimpleDialogFragment;
import ru.welsavia.channelone.tv1player.entities.Caption;
import ru.welsavia.channelone.tv1player.entities.Cdn;
import ru.welsavia.channelone.tv1player.entities.DrmInfo;
import ru.welsavia.channelone.tv1player.entities.ErrorPlayer;
import ru.welsavia.channelone.tv1player.entities.Quality;
import ru.welsavia.channelone.tv1player.player.model.LiveStreamInfo;
import ru.welsavia.channelone.tv1player.player.model.SourceInfo;
import ru.welsavia.channelone.tv1player.player.model.VideoType;
import ru.welsavia.channelone.tv1player.player.model.VolumeState;
import ru.welsavia.channelone.tv1player.tracker.internal.TimeCountsResolver;
import ru.welsavia.channelone.tv1player.tracker.internal.model.TimerCountsContainer;
import ru.welsavia.channelone.tv1player.util.PlaybackPosition;
import ru.welsavia.channelone.tv1player.util.QualitySettingHelper;
import ru.welsavia.channelone.tv1player.util.StringUtils;
import ru.welsavia.channelone.tv1player.widget.AdVideoControlsView;

/**
 * The player screen. Build it with ValvoroTVPlayerBuilder: it reads the remote config from
 * "arg_remote_config_url", asks the live stream chain for the stream urls and plays them in the
 * config's srcOrder, moving to the next url when one fails. A failure that leaves nothing to play
 * opens the error dialog, whose positive button runs the whole request again.
 * <p>
 * Ads play in the same player and panel (in ad mode), with this fragment as the presenter's
 * callbacks, which pass the ad's events to it: the first pre-roll before the content, the first
 * pause-roll when the content stays paused for pauseRollDelay ms, after which the content is
 * paused again where it was. An ad that fails to load or play lets the content go on at once.
 * <p>
 * Fragment's own public onStart() also serves as VideoPanelPresenter.Callbacks.onStart(): it only
 * marks the lifecycle call, and playback start is followed through the player's states instead.
 */
public class ValvoroTVPlayerFragment extends Fragment implements ValvoroTvPlayerApi, AdManager.Listener,
        SelectDialogFragment.DialogActionsListener, SimpleDialogFragment.DialogActionsListener {

    /**
     * Tags under which the quality and error dialogs are added to the fragment manager.
     */
    static final String QUALITY_DIALOG_TAG = "valvoro_quality_dialog";
    static final String ERROR_DIALOG_TAG = "valvoro_error_dialog";

    /**
     * Starts from PlayerConfiguration's defaults. onCreate then adds the fixed timeouts and the
     * host arguments, onRemoteConfig adds the remote values, and the arguments are applied again
     * on top.
     */
    private final PlayerConfiguration configuration = PlayerConfiguration.create();
    /**
     * Playable stream urls in the order they are tried, rebuilt for each stream info answer.
     * sourceIndex points into this list and may equal its size once every url has failed.
     */
    private final List<SourceInfo> sources = new ArrayList<>();
    /**
     * One per stream url host, in the order of the sources.
     */
    private final Map<String, Cdn> cdns = new LinkedHashMap<>();

    /**
     * Read only through player(), which creates it on the first call.
     */
    private VideoPlayer videoPlayer;
    /**
     * Made in onViewCreated; play() needs it, so nothing can play before the view exists.
     */
    private VideoPanelPresenter presenter;
    private AdVideoControlsView panel;
    /**
     * Made in onCreate. Player state changes feed it, and drainWatchTimes empties it into the
     * second counters.
     */
    private TimeCountsResolver timeCountsResolver;
    /**
     * The latest config request, kept so onDestroyView can cancel it; each retry replaces it.
     */
    private Call<RemoteConfig> remoteConfigCall;
    /**
     * Null until the first config arrives, then rebuilt on every config so its urls follow the
     * latest one.
     */
    private LiveStreamInfoProvider liveStreamInfoProvider;

    /**
     * Index into sources of the url that is playing or is to be played next.
     */
    private int sourceIndex;
    /**
     * Failures of the current url so far; reset to 0 on a switch or when new stream info arrives.
     */
    private int triesOfSource;
    /**
     * When true, the error dialog's negative button finishes the activity instead of only
     * dismissing the dialog.
     */
    private boolean closeActivityWhenNegative;
    /**
     * The host's ad controls layout (0 when none is given), for the ad playback.
     */
    private int adControlsLayout;

    /**
     * The last stream info answer, kept for its pause-roll urls.
     */
    private LiveStreamInfo streamInfo;
    /**
     * Created on the first ad load and reused for later ones.
     */
    private AdManager adManager;
    /**
     * The ad that the player shows, null during the content.
     */
    private Ad ad;
    /**
     * Where the content was when a pause-roll began; null after a pre-roll.
     */
    private PlaybackPosition contentPosition;
    /**
     * Main-thread handler that delays the pause-roll by pauseRollDelay ms.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reads streamInfo when it runs, not when it is created, so it uses the latest answer.
     */
    private final Runnable pauseRoll = () -> loadAd(Ad.AD_PLACEMENT_TYPE_PAUSEROLL, streamInfo.getPauseRoll());

    /**
     * Seconds drained from the resolver's counters: every counted state, main content only, and
     * buffering, which clearBuffering clears.
     */
    private int watchedSeconds;
    private int mainContentSeconds;
    private int bufferingSeconds;

    /**
     * The fragment drives the tracker from these two player events, so a host's listeners of them
     * are kept here and told after it.
     */
    private VideoPlayer.OnStateChangedListener stateChangedListener = state -> {
    };
    private VideoPlayer.OnBufferingChangedListener bufferingChangedListener = buffering -> {
    };

    /**
     * The arguments must not be null: onCreate, player() and the config request read them without
     * a check, and arg_remote_config_url must be present when the view is created.
     */
    public static ValvoroTVPlayerFragment newInstance(Bundle arguments) {
        ValvoroTVPlayerFragment fragment = new ValvoroTVPlayerFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Made on first use, so a host may set listeners as soon as it holds the fragment. The user
     * agent is the host's argument; without it the player builds one from the app name.
     */
    private VideoPlayer player() {
        if (videoPlayer == null) {
            videoPlayer = new VideoPlayer(getArguments().getString("arg_user_agent", ""));
        }
        return videoPlayer;
    }

    /**
     * Copies each argument the host gave; run again after the remote config, so these win over it.
     */
    private void applyArguments(Bundle arguments) {
        if (arguments.containsKey("arg_user_agent")) {
            configuration.setUserAgent(arguments.getString("arg_user_agent"));
        }
        if (arguments.containsKey("arg_api_secure_url")) {
            configuration.setApiSecureUrl(arguments.getString("arg_api_secure_url"));
        }
        if (arguments.containsKey("arg_ad_send_cookies")) {
            configuration.setAdSendCookies(arguments.getBoolean("arg_ad_send_cookies"));
        }
        if (arguments.containsKey("arg_adfox_getid_url")) {
            configuration.setAdfoxGetIdUrl(arguments.getString("arg_adfox_getid_url"));
        }
        if (arguments.containsKey("arg_auto_playback_after_resume")) {
            configuration.setAutoPlaybackAfterResume(arguments.getBoolean("arg_auto_playback_after_resume"));
        }
        // The two timeouts are set together only when arg_connect_timeout is present;
        // arg_read_timeout is read with getInt, which gives 0 when that key is absent.
        if (arguments.containsKey("arg_connect_timeout")) {
            configuration.setConnectTimeout(arguments.getInt("arg_connect_timeout"));
            configuration.setReadTimeout(arguments.getInt("arg_read_timeout"));
        }
        if (arguments.containsKey("arg_pauseroll_delay")) {
            configuration.setPauseRollDelay(arguments.getInt("arg_pauseroll_delay"));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The remote config's own defaults, for the requests made before it is read.
        configuration.setConnectTimeout(10 * 1000);
        configuration.setReadTimeout(15 * 1000);
        // Applied after the fixed timeouts, so timeouts given by the host replace them.
        applyArguments(getArguments());
        closeActivityWhenNegative = getArguments().getBoolean("close_activity_when_negative");
        // getInt gives 0 without the key, which onViewCreated takes as "no custom layout".
        adControlsLayout = getArguments().getInt("arg_res_ad_controls");

        // Made before the listeners below are set, since they feed it on every player event.
        timeCountsResolver = new TimeCountsResolver();
        // The player's own state and buffering listeners stay with the fragment; host listeners go
        // through the setters further down and are called after the tracker.
        player().setOnStateChangedListener(this::onPlayerStateChanged);
        player().setOnBufferingChangedListener(this::onPlayerBufferingChanged);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout must contain player_view and video_panel, which onViewCreated looks up.
        return inflater.inflate(R.layout.fragment_valvoro_player, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PlayerView playerView = view.findViewById(R.id.player_view);
        panel = view.findViewById(R.id.video_panel);
        // 0 means the argument was absent, so the panel keeps its own layout.
        if (adControlsLayout != 0) {
            panel.setLayout(adControlsLayout);
        }
        panel.findViewById(R.id.panel_ad_skip).setOnClickListener(v -> ad.adSkipped());
        panel.findViewById(R.id.panel_ad_link).setOnClickListener(v -> onAdClick());
        // The player gets its surface before the presenter is made around it.
        player().setDisplay(playerView);
        presenter = new VideoPanelPresenter(panel, player());
        // Starts the chain: config, then stream info, then a pre-roll or the content.
        requestRemoteConfig();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeFromBackground();
    }

    @Override
    public void onPause() {
        super.onPause();
        player().pause();
        // Removed after pausing, so a pause-roll that is already scheduled does not fire while the
        // fragment is in the background.
        handler.removeCallbacks(pauseRoll);
        // Tells the tracker the app went to the background; resumeFromBackground, run from
        // onResume, resumes it.
        timeCountsResolver.onGoToBackground();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A cancelled config call still reaches onFailure, where the isCanceled check keeps the
        // error dialog from opening.
        cancelRequests();
        handler.removeCallbacks(pauseRoll);
        // ad is cleared before adClosed, so any onAdEnded that the close brings back finds no
        // shown ad and does not start the content again.
        if (ad != null) {
            Ad left = ad;
            ad = null;
            left.adClosed();
        }
        player().release();
    }

    /**
     * Asks for a client with the timeouts the configuration holds when this is called, so requests
     * made after the config use its values.
     */
    private Retrofit client() {
        return RetrofitOkHttpClient.getClient(getContext(), configuration.getConnectTimeout(), configuration.getReadTimeout());
    }

    private void cancelRequests() {
        if (remoteConfigCall != null) {
            remoteConfigCall.cancel();
        }
        if (liveStreamInfoProvider != null) {
            liveStreamInfoProvider.cancelActiveCall();
        }
    }

    /**
     * This is also the retry path of the error dialog: it runs the whole chain again and replaces
     * remoteConfigCall.
     */
    private void requestRemoteConfig() {
        // On the first call the timeouts are onCreate's fixed or argument values; on a retry they
        // are the last merged config's values.
        remoteConfigCall = client().create(RemoteConfigApi.class).get(getArguments().getString("arg_remote_config_url"));
        remoteConfigCall.enqueue(new Callback<RemoteConfig>() {
            @Override
            public void onResponse(Call<RemoteConfig> call, Response<RemoteConfig> response) {
                // A 2xx answer with an empty body counts as a failure too.
                if (response.isSuccessful() && response.body() != null) {
                    onRemoteConfig(response.body());
                } else {
                    showError(R.string.player_error_remote_config);
                }
            }

            @Override
            public void onFailure(Call<RemoteConfig> call, Throwable t) {
                // A cancel from onDestroyView lands here and must not open a dialog over a view
                // that is gone.
                if (!call.isCanceled()) {
                    showError(R.string.player_error_remote_config);
                }
            }
        });
    }

    private void onRemoteConfig(RemoteConfig remoteConfig) {
        configuration.applyRemoteConfig(remoteConfig);
        applyArguments(getArguments());

        // Built from the merged configuration, so the host's arguments already override the remote
        // values here.
        liveStreamInfoProvider = new LiveStreamInfoProvider(client(), new LiveStreamApiDataSource(
                configuration.getProxyTypeIpList(),
                configuration.getHlsSessionUrl(), configuration.getHlsSessionUrls(),
                configuration.getApiUrl(), configuration.getApiUrls(),
                configuration.getApiAdUrl(), configuration.getApiAdUrls(),
                configuration.getApiFormat()));
        // Either callback ends this step: onComplete builds the sources and onError opens the
        // error dialog with a matching text.
        liveStreamInfoProvider.requestLiveStreamInfo(new LiveStreamInfoProvider.LiveStreamPlaylistListener() {
            @Override
            public void onComplete(LiveStreamInfo info, boolean hasAdvert) {
                onLiveStreamInfo(info);
            }

            @Override
            public void onError(LiveStreamInfoProvider.ErrorType errorType) {
                showError(errorMessage(errorType));
            }
        });
    }

    private static int errorMessage(LiveStreamInfoProvider.ErrorType errorType) {
        // Any other error type, network failures included, shows the generic network text; for
        // example, PROXY_TYPE_BLOCK gives player_error_proxy_block.
        switch (errorType) {
            case STREAM_INFO:
                return R.string.player_error_stream_info;
            case PROXY_TYPE_BLOCK:
                return R.string.player_error_proxy_block;
            case PROXY_TYPE_ERROR:
                return R.string.player_error_proxy_type;
            default:
                return R.string.player_error_network;
        }
    }

    private static List<String> urlsOf(LiveStreamInfo info, VideoType type) {
        // Any other VideoType, such as MP4, yields an empty list, so it adds no sources.
        switch (type) {
            case HLS:
                return info.getHls();
            case DASH:
                return info.getDash();
            case DASH_CMAF:
                return info.getDashCmaf();
            default:
                return Collections.emptyList();
        }
    }

    private static String hostOf(SourceInfo source) {
        // Key of cdns; a url with no host gives null, and the LinkedHashMap keeps all such urls
        // under one null key.
        return Uri.parse(source.getVideoUrl()).getHost();
    }

    /**
     * The sources are the stream urls in the config's srcOrder (HLS when it gives none).
     */
    private void onLiveStreamInfo(LiveStreamInfo info) {
        List<VideoType> order = configuration.getSrcOrder();
        if (order == null || order.isEmpty()) {
            order = Collections.singletonList(VideoType.HLS);
        }
        // All retry state starts again, so a retry from the error dialog begins at the first url
        // with fresh Cdn counters.
        streamInfo = info;
        sources.clear();
        cdns.clear();
        sourceIndex = 0;
        triesOfSource = 0;
        // For example, the order [DASH, HLS] with dash urls [a, b] and hls urls [c] gives the
        // sources a, b, c; null or empty urls are skipped.
        for (VideoType type : order) {
            for (String url : urlsOf(info, type)) {
                if (!StringUtils.isNullOrEmpty(url)) {
                    SourceInfo source = new SourceInfo(url, type);
                    sources.add(source);
                    // Several urls on one host share a single Cdn, so its counts span all of them.
                    if (!cdns.containsKey(hostOf(source))) {
                        cdns.put(hostOf(source), new Cdn(hostOf(source)));
                    }
                }
            }
        }
        // Nothing is playable, so the same text as a stream info error is shown.
        if (sources.isEmpty()) {
            showError(R.string.player_error_stream_info);
        } else if (!loadAd(Ad.AD_PLACEMENT_TYPE_PREROLL, info.getPreRoll())) {
            playCurrentSource();
        }
    }

    private void playCurrentSource() {
        // Starts sources[sourceIndex] at the configured position, or at the empty position when
        // none is set. Each retry of a url therefore starts again from there, not from where
        // playback broke off. Callers keep sourceIndex inside the list.
        play(sources.get(sourceIndex), configuration.getPlaybackPosition() != null
                ? configuration.getPlaybackPosition() : PlaybackPosition.getEmptyPlaybackPosition(), true);
    }

    private void play(SourceInfo source, PlaybackPosition position, boolean playWhenReady) {
        // Content and ads both play through the presenter with this fragment as its callbacks, and
        // the configured cache time goes with every call.
        presenter.start(getContext(), source, position, playWhenReady, this, null, false,
                configuration.getCacheTimeStream());
    }

    /**
     * Loads the first of urls as an ad of placementType; false when there is none.
     */
    private boolean loadAd(int placementType, List<String> urls) {
        // An empty list means no ad of this kind, so the caller goes on at once.
        if (urls.isEmpty()) {
            return false;
        }
        if (adManager == null) {
            // Created lazily, after the config has been merged, so it takes the final user agent
            // and cookie setting.
            adManager = new AdManager(getContext(), configuration.getUserAgent(), configuration.isAdSendCookies(), this);
        }
        // The answer comes later through onAdReady or onAdFailed.
        adManager.load(placementType, urls.get(0));
        return true;
    }

    // AdManager.Listener

    @Override
    public void onAdReady(Ad ready) {
        // The view may be gone by the time the ad loads; then nothing is played.
        if (getView() == null) {
            return;
        }
        // Saved before the ad replaces the content in the player. Pre-rolls need no saved
        // position, since the content then starts from the configured one.
        contentPosition = ready.getPlacementType() == Ad.AD_PLACEMENT_TYPE_PAUSEROLL
                ? new PlaybackPosition(getCurrentWindowIndex(), getCurrentPosition()) : null;
        // Set before play, so the state changes that play causes are counted as ad events.
        ad = ready;
        // The cast expects every ad from the manager to be a video ad; only its first media source
        // is played, as MP4.
        VideoAdInfo info = (VideoAdInfo) ready.getInfo();
        play(new SourceInfo(info.getMediaSources().get(0).getUrl(), VideoType.MP4),
                PlaybackPosition.getEmptyPlaybackPosition(), true);
        panel.showAdvert(info.isClickable(), info.getLinkText());
    }

    /**
     * Also called by this fragment when the ad may have ended without the manager telling it; an
     * ad that is not the one shown changes nothing.
     */
    @Override
    public void onAdEnded(Ad ended) {
        if (ended != ad) {
            return;
        }
        // Cleared first, so the content's state changes are no longer counted as ad events.
        ad = null;
        // After a pre-roll the content starts like a fresh play. After a pause-roll it is loaded
        // at the saved position but left paused, since playWhenReady is false.
        if (contentPosition == null) {
            playCurrentSource();
        } else {
            play(sources.get(sourceIndex), contentPosition, false);
        }
    }

    @Override
    public void onAdFailed(int placementType, String url) {
        // Only a failed pre-roll needs action, because the content was held back for it; a failed
        // pause-roll leaves the paused content as it was.
        if (placementType == Ad.AD_PLACEMENT_TYPE_PREROLL && getView() != null) {
            playCurrentSource();
        }
    }

    /**
     * A click-through closes an ad whose close act is YES without the manager telling it.
     */
    private void onAdClick() {
        Ad clicked = ad;
        clicked.adClickedThrough(true);
        // For any other close act the ad keeps playing after the click.
        if (((VideoAdInfo) clicked.getInfo()).getCloseAct() == AdCloseEnum.YES) {
            onAdEnded(clicked);
        }
    }

    private void onAdProgress(int position, int playerDuration) {
        VideoAdInfo info = (VideoAdInfo) ad.getInfo();
        // The ad's own duration wins; the player's duration is the fallback when the ad gives 0 or
        // less.
        long duration = info.getDuration() > 0 ? info.getDuration() : playerDuration;
        // The ad takes each quartile once and in order, so the ones passed are all told each time.
        if (position * 4L >= duration) {
            ad.adFirstQuartilePlayed();
        }
        // For example, with duration 20000 at position 10000: 40000 >= 20000 fires the first
        // quartile, 20000 >= 20000 fires the midpoint, and 40000 < 60000 holds back the third
        // quartile. The long arithmetic keeps position * 4 from overflowing int.
        if (position * 2L >= duration) {
            ad.adMidpointPlayed();
        }
        if (position * 4L >= duration * 3) {
            ad.adThirdQuartilePlayed();
        }
        // A negative skip time means no skip is offered; otherwise the skip button is shown on
        // every update from that position on.
        if (info.getSkipTime() >= 0 && position >= info.getSkipTime()) {
            panel.showSkip();
        }
    }

    @Nullable
    private SourceInfo currentSource() {
        // Null when the list is empty or once sourceIndex has run past the last url.
        return sourceIndex < sources.size() ? sources.get(sourceIndex) : null;
    }

    private void showError(int message) {
        // Retry reruns requestRemoteConfig; close either finishes the activity or only dismisses
        // the dialog, depending on closeActivityWhenNegative.
        SimpleDialogFragment dialog = new SimpleDialogFragment.Builder()
                .content(getString(message))
                .positiveText(getString(R.string.player_retry))
                .negativeText(getString(R.string.player_close))
                .build();
        dialog.setTargetFragment(this, 0);
        // An answer may come while the host is in the background.
        getFragmentManager().beginTransaction().add(dialog, ERROR_DIALOG_TAG).commitAllowingStateLoss();
    }

    private void onPlayerStateChanged(VideoPlayer.State state) {
        // Any state change cancels a waiting pause-roll, so one is loaded only after an unbroken
        // pause of pauseRollDelay.
        handler.removeCallbacks(pauseRoll);
        switch (state) {
            case PREPARING:
                timeCountsResolver.onPreparing();
                break;
            case PREPARED:
                // still preparing until playback starts
                break;
            case STARTED:
                // A set ad means the player is showing the ad, so a start counts as ad time.
                if (ad != null) {
                    // one of the two applies: a start, or a resume after a pause
                    ad.adStarted();
                    ad.adResumed();
                    timeCountsResolver.onAdStarted();
                } else {
                    timeCountsResolver.onMainContentStarted();
                }
                break;
            case PAUSED:
                timeCountsResolver.onPaused();
                // While an ad plays, the pause is reported to it. During the content, a pause-roll
                // is scheduled only when the stream has pause-roll urls.
                if (ad != null) {
                    ad.adPaused();
                } else if (!streamInfo.getPauseRoll().isEmpty()) {
                    // Posted after the removal above, so at most one pause-roll is pending.
                    handler.postDelayed(pauseRoll, configuration.getPauseRollDelay());
                }
                break;
            default:
                timeCountsResolver.onClear();
        }
        // The host's listener runs after the tracker and ad bookkeeping and gets the same state.
        stateChangedListener.onStateChanged(state);
    }

    private void onPlayerBufferingChanged(boolean buffering) {
        timeCountsResolver.onBuffering(buffering);
        bufferingChangedListener.onBufferingChanged(buffering);
    }

    private void drainWatchTimes() {
        // Reads and clears the resolver's counters in one step and adds them to the running
        // totals. Each statistic getter drains first, or it would miss the time counted since the
        // last drain.
        TimerCountsContainer counts = timeCountsResolver.getCurrentPlayerTimersAndClear();
        mainContentSeconds += counts.getMainContentTime().get();
        bufferingSeconds += counts.getBufferingTime().get();
        // Buffering stays out of watchedSeconds so clearBuffering can zero it alone. For example,
        // main 30, buffering 5, paused 10 and the rest 0 add 30 to mainContentSeconds, 5 to
        // bufferingSeconds and 40 to watchedSeconds.
        watchedSeconds += counts.getInitTime().get() + counts.getPreparingTime().get() + counts.getAdTime().get()
                + counts.getPausedTime().get() + counts.getMainContentTime().get() + counts.getBlackOutTime().get();
    }

    // VideoPanelPresenter.Callbacks

    /**
     * A failed url is tried again up to maxTriesForOneUrl times (at least once in all), then the
     * next one; when none is left the error dialog opens.
     */
    @Override
    public void onError(Exception e) {
        if (ad != null) {
            // An ad error never switches content urls: the ad is reported as failed, and the
            // content goes back as after a normal end.
            Ad failedAd = ad;
            failedAd.adPlayError();
            onAdEnded(failedAd);
            return;
        }
        // Taken before any switch, so the error lands on the host of the url that failed.
        Cdn failed = getCurrentCdn();
        failed.addError();
        // For example, with maxTriesForOneUrl 3, failures 1 and 2 replay the same url, and failure
        // 3 resets the count and moves to the next url. A value of 0 or less acts as 1, so the
        // first failure switches.
        if (++triesOfSource >= Math.max(1, configuration.getMaxTriesForOneUrl())) {
            triesOfSource = 0;
            // Past the last url, sourceIndex stays at sources.size(), so currentSource and
            // getCurrentCdn give null until new stream info arrives.
            if (++sourceIndex >= sources.size()) {
                showError(R.string.playback_error);
                return;
            }
            // The switch is counted on the host being left.
            failed.addSwitch();
        }
        // Replays the same url or starts the next one, in either case from the configured
        // position.
        playCurrentSource();
    }

    @Override
    public void onPlayClick() {
        player().start();
    }

    @Override
    public void showQualityControl(List<Quality> availableQualities) {
        // Lists a copy of the offered qualities with the player's current quality preselected; the
        // pick comes back through onPositive with the chosen Quality.
        SelectDialogFragment dialog = new SelectDialogFragment.Builder()
                .title(getString(R.string.player_quality_title))
                .content(new ArrayList<>(availableQualities))
                .defaultValue(player().getQuality())
                .positiveText(getString(R.string.player_apply))
                .negativeText(getString(R.string.player_cancel))
                .canceledOnTouchOutside(true)
                .build();
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), QUALITY_DIALOG_TAG);
    }

    // The presenter itself calls the player on pause, stop, seek, next and previous; the rest only
    // reports what the panel and the player show.

    @Override
    public void onPauseClick() {
    }

    @Override
    public void onStopClick() {
    }

    @Override
    public void onSeek(int position) {
    }

    @Override
    public void onNextClick() {
    }

    @Override
    public void onPreviousClick() {
    }

    @Override
    public void onQualityClick() {
    }

    @Override
    public void onCompletion() {
        // The end of the content needs nothing here; the end of an ad reports completion and
        // returns to the content.
        if (ad != null) {
            Ad completed = ad;
            completed.adCompleted();
            onAdEnded(completed);
        }
    }

    @Override
    public void updateBufferingInfo(int bufferedPosition) {
    }

    @Override
    public void updateTime(int currentPosition, int duration) {
        // Time updates drive the ad's quartile and skip logic; the content's time is not used
        // here.
        if (ad != null) {
            onAdProgress(currentPosition, duration);
        }
    }

    @Override
    public void updateSkipTime(int currentPosition, int duration) {
    }

    @Override
    public void updateMuteState(boolean mute) {
    }

    /**
     * Reads the volume itself: the player passes whether the sound is on.
     */
    @Override
    public void onMute(boolean mute) {
        if (ad != null && getVolumeState() == VolumeState.MUTED) {
            ad.adMuted();
        } else if (ad != null) {
            ad.adUnmuted();
        }
    }

    @Override
    public void onMetadataUpdate(Metadata metadata, String msg) {
    }

    // Dialogs

    @Override
    public void onPositive(Quality selected, SelectDialogFragment dialog) {
        // Applied at once and saved as the default preset for later playback.
        player().setQuality(selected);
        QualitySettingHelper.saveDefaultQualityPreset(selected);
    }

    @Override
    public void onNegative(SelectDialogFragment dialog) {
    }

    @Override
    public void onCancel(SelectDialogFragment dialog) {
    }

    @Override
    public void onPositive(SimpleDialogFragment dialog) {
        // A retry starts from the config request, not from the step that failed, so a changed
        // remote config is picked up.
        requestRemoteConfig();
    }

    @Override
    public void onNegative(SimpleDialogFragment dialog) {
        if (closeActivityWhenNegative) {
            getActivity().finish();
        } else {
            dialog.dismiss();
        }
    }

    @Override
    public void onNeutral(SimpleDialogFragment dialog) {
    }

    @Override
    public void onCancel(SimpleDialogFragment dialog) {
    }

    // PlayerVisibilityControl

    @Override
    public void setHiddenState(boolean hide) {
        // Needs a created view: getView() is null before onCreateView and after onDestroyView.
        getView().setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    @Override
    public void hidePlayer() {
        // Pauses first and then drops the pause-roll that the pause may have scheduled, so a
        // hidden player shows no ad.
        pause();
        handler.removeCallbacks(pauseRoll);
        setHiddenState(true);
    }

    @Override
    public void resumeFromBackground() {
        // The tracker resumes every time, but playback restarts only when the setting allows it
        // and the player is PAUSED, so a player that is stopped or still preparing is left alone.
        timeCountsResolver.onResume();
        if (configuration.isAutoPlaybackAfterResume() && getCurrentState() == VideoPlayer.State.PAUSED) {
            start();
        }
    }

    // StatisticMethods

    @NonNull
    @Override
    public List<Cdn> getCdnList() {
        // A new list in source order, but it holds the same Cdn objects as the map, so their
        // counters keep changing.
        return new ArrayList<>(cdns.values());
    }

    @Override
    public void clearCdnSwitches() {
        for (Cdn cdn : cdns.values()) {
            cdn.clearSwitches();
        }
    }

    @Override
    public void clearCdnErrors() {
        for (Cdn cdn : cdns.values()) {
            cdn.clearErrors();
        }
    }

    @Override
    public void clearBuffering() {
        // Drains first, so the buffering counted before this call is cleared too, while the other
        // totals keep their share.
        drainWatchTimes();
        bufferingSeconds = 0;
    }

    @Override
    public int getTimeFromStartWatching() {
        drainWatchTimes();
        // Everything counted, buffering included; after clearBuffering only the buffering since
        // that call is added in.
        return watchedSeconds + bufferingSeconds;
    }

    @Override
    public int getSummaryWatchTime() {
        // Main content only, so ads, pauses and buffering are left out.
        drainWatchTimes();
        return mainContentSeconds;
    }

    /**
     * No source of a video id exists for a live stream.
     */
    @Override
    public int getVideoId() {
        return 0;
    }

    @Override
    public String getVideoType() {
        // The constant name of the configured ContentType, for example LIVE.
        return configuration.getContentType().name();
    }

    @Nullable
    @Override
    public Cdn getCurrentCdn() {
        // Null when no source is left or no stream info has arrived, since sources is then empty.
        return currentSource() == null ? null : cdns.get(hostOf(currentSource()));
    }

    @Override
    public String getSteamUrl() {
        // The content url even while an ad plays, since ads are never added to sources.
        return currentSource() == null ? null : currentSource().getVideoUrl();
    }

    @Override
    public String getPlayingVideoFormat() {
        // The format of the current source by name, for example HLS or DASH.
        return currentSource() == null ? null : currentSource().getVideoType().name();
    }

    @Override
    public long getCurrentBandwidth() {
        return player().getBandwidth();
    }

    // ValvoroTvPlayerApi: listeners

    @Override
    public void setCallbacksListener(PlayerCallbacks listener) {
        // Passed straight to the player, unlike the state and buffering listeners, which the
        // fragment keeps.
        player().setCallbacksListener(listener);
    }

    @Override
    public void setOnAvailableQualitiesListener(VideoPlayer.OnAvailableQualitiesListener listener) {
        player().setOnAvailableQualitiesListener(listener);
    }

    @Override
    public void setOnBufferingChangedListener(VideoPlayer.OnBufferingChangedListener listener) {
        // A null listener keeps the previous one, so the field is never null.
        bufferingChangedListener = listener != null ? listener : bufferingChangedListener;
    }

    @Override
    public void setOnCaptionsAvailableListener(VideoPlayer.OnCaptionsAvailableListener listener) {
        player().setOnCaptionsAvailableListener(listener);
    }

    @Override
    public void setOnCaptionsChangeListener(VideoPlayer.OnCaptionsChangeListener listener) {
        player().setOnCaptionsChangeListener(listener);
    }

    @Override
    public void setOnDurationChangeListener(VideoPlayer.OnDurationChangeListener listener) {
        player().setOnDurationChangeListener(listener);
    }

    @Override
    public void setOnErrorListener(VideoPlayer.OnErrorListener listener) {
        player().setOnErrorListener(listener);
    }

    @Override
    public void setOnMetadataChangeListener(VideoPlayer.OnMetadataChangeListener listener) {
        player().setOnMetadataChangeListener(listener);
    }

    @Override
    public void setOnQualityChangeListener(VideoPlayer.OnQualityChangeListener listener) {
        player().setOnQualityChangeListener(listener);
    }

    @Override
    public void setOnSeekingListener(VideoPlayer.OnSeekingListener listener) {
        player().setOnSeekingListener(listener);
    }

    @Override
    public void setOnSkipNextListener(VideoPlayer.OnSkipNextListener listener) {
        player().setOnSkipNextListener(listener);
    }

    @Override
    public void setOnSkipPreviousListener(VideoPlayer.OnSkipPreviousListener listener) {
        player().setOnSkipPreviousListener(listener);
    }

    @Override
    public void setOnStateChangedListener(VideoPlayer.OnStateChangedListener listener) {
        // Same null rule as the buffering listener setter.
        stateChangedListener = listener != null ? listener : stateChangedListener;
    }

    @Override
    public void setOnTimeUpdateListener(VideoPlayer.OnTimeUpdateListener listener) {
        player().setOnTimeUpdateListener(listener);
    }

    @Override
    public void setOnVolumeChangedListener(VideoPlayer.OnVolumeChangedListener listener) {
        player().setOnVolumeChangedListener(listener);
    }

    // VideoPlayerView

    @Override
    public boolean getBufferingSate() {
        return player().getBufferingSate();
    }

    @Override
    public VolumeState getVolumeState() {
        return player().getVolumeState();
    }

    @Override
    public int getCurrentWindowIndex() {
        return player().getCurrentWindowIndex();
    }

    @Override
    public long getBitrate() {
        return player().getBitrate();
    }

    @Override
    public long getBandwidth() {
        return player().getBandwidth();
    }

    @Override
    public Quality getQuality() {
        return player().getQuality();
    }

    @Override
    public void pause() {
        player().pause();
    }

    @Override
    public void enableTextSubtitle() {
        player().enableTextSubtitle();
    }

    @Override
    public void disableTextSubtitle() {
        player().disableTextSubtitle();
    }

    @Override
    public void start() {
        // The same call that the panel's play button makes through onPlayClick.
        player().start();
    }

    @Override
    public void next() {
        player().next();
    }

    @Override
    public void previous() {
        player().previous();
    }

    @Override
    public void stop() {
        player().stop();
    }

    @Override
    public void release() {
        // Releases the player directly; onDestroyView also releases it.
        player().release();
    }

    @Override
    public void seekTo(long milliseconds) {
        player().seekTo(milliseconds);
    }

    @Override
    public void seekTo(PlaybackPosition playbackPosition) {
        player().seekTo(playbackPosition);
    }

    @Override
    public void startTimer() {
        player().startTimer();
    }

    @Override
    public void stopTimer() {
        player().stopTimer();
    }

    @Override
    public void sendTimeInfoToVideoPanel() {
        player().sendTimeInfoToVideoPanel();
    }

    @Override
    public void prepareVideo(Context context, boolean pausedAtStart, boolean needResetPlayer, SourceInfo sourceInfo,
                             @Nullable DrmInfo drmInfo, int maxBufferTime) {
        // Goes to the player directly, past the presenter and the source list, so sourceIndex and
        // the Cdn counters do not follow this source.
        player().prepareVideo(context, pausedAtStart, needResetPlayer, sourceInfo, drmInfo, maxBufferTime);
    }

    @Override
    public void setDisplay(PlayerView playerView) {
        player().setDisplay(playerView);
    }

    @Override
    public VideoPlayer.State getCurrentState() {
        return player().getCurrentState();
    }

    @Override
    public void setQuality(Quality quality) {
        player().setQuality(quality);
    }

    @Override
    public List<Quality> getAvailableQualities() {
        return player().getAvailableQualities();
    }

    @Override
    public ErrorPlayer getLastError() {
        return player().getLastError();
    }

    @Override
    public void setCaptions(Caption caption) {
        player().setCaptions(caption);
    }

    @Override
    public List<Caption> getAvailableCaptions() {
        return player().getAvailableCaptions();
    }

    @Override
    public void setVolumeEnabled(boolean enable) {
        player().setVolumeEnabled(enable);
    }

    @Override
    public long getBufferedPosition() {
        return player().getBufferedPosition();
    }

    @Override
    public long getCurrentPosition() {
        // onAdReady uses this to save where the content stands before a pause-roll.
        return player().getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player().getDuration();
    }
}
