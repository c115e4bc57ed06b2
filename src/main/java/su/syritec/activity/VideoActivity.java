package su.syritec.activity;

import android.app.Activity;
import android.os.Bundle;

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
        videoPlayer.setDisplay(findViewById(R.id.player_view));
        videoPlayer.setOnStateChangedListener(state -> {
            if (state == VideoPlayer.State.PREPARED) {
                videoPlayer.start();
            }
        });
        videoPlayer.setOnErrorListener(error ->
                AppInstance.getInstance().toast(VideoActivity.this, getString(R.string.playback_error)));
        // No type: the player infers it from the url.
        videoPlayer.prepareVideo(this, false, true, new SourceInfo(url, null), null, -1);
    }

    @Override
    protected void onDestroy() {
        videoPlayer.release();
        super.onDestroy();
    }
}
