package su.syritec.activity;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.pexoplayer2.metadata.Metadata;
import com.google.android.pexoplayer2.ui.PlayerView;

import ru.welsavia.channelone.tv1player.player.PlayerCallbacks;
import ru.welsavia.channelone.tv1player.player.VideoPlayer;
import ru.welsavia.channelone.tv1player.player.model.SourceInfo;
import su.syritec.R;
import su.syritec.system.AppInstance;

/*Видеоплеер: воспроизводит поток по адресу из extra R.string.str_intent*/
public class VideoActivity extends Activity {

    private VideoPlayer videoPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        String url = getIntent().getStringExtra(getString(R.string.str_intent));

        // An empty user agent makes the player build one from the app name.
        videoPlayer = new VideoPlayer("");
        videoPlayer.setDisplay((PlayerView) findViewById(R.id.player_view));
        videoPlayer.setCallbacksListener(new PlayerCallbacks() {
            @Override
            public void onError(Exception e) {
                AppInstance.getInstance().toast(VideoActivity.this, getString(R.string.playback_error));
            }

            @Override
            public void onMetadataUpdate(Metadata metadata, String json) {
            }

            @Override
            public void onMute(boolean mute) {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onPlaybackComplete() {
            }

            @Override
            public void onPrepared() {
                videoPlayer.start();
            }

            @Override
            public void onPreparing() {
            }

            @Override
            public void onResume() {
            }

            @Override
            public void onSeekComplete() {
            }

            @Override
            public void onStartSeek() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void updateBufferingInfo(int seconds) {
            }

            @Override
            public void updateTimeInfo(int duration, int currentTime) {
            }
        });
        // No type: the player infers it from the url.
        videoPlayer.prepareVideo(this, false, true, new SourceInfo(url, null), null, -1);
    }

    @Override
    protected void onDestroy() {
        videoPlayer.release();
        super.onDestroy();
    }
}
