package su.syritec.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import ru.welsavia.channelone.tv1player.player.ValvoroTVPlayerBuilder;
import su.syritec.R;

/*Витрина: плеер Valvoro с удалённой конфигурацией по адресу ".json" из extra "path"*/
public class ValvoroActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_valvoro);

        // After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            ValvoroTVPlayerBuilder builder = new ValvoroTVPlayerBuilder();
            builder.setRemoteConfigUrl(getIntent().getStringExtra("path"));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.valvoro_container, builder.getResult())
                    .commit();
        }
    }
}
