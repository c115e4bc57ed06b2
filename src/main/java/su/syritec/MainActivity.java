/*
 * Fills the channel list from two requests made one after the other: the configuration first, then
 * the current shows, but only once the configuration holds a channel list. The list appears when
 * the second request ends, with or without shows, and any failure along the way shows the
 * load-error toast.
 */
package su.syritec;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import su.syritec.adapter.NotesAdapter;
import su.syritec.retrofit.ConfGetterAPI;
import su.syritec.retrofit.model.Channel;
import su.syritec.retrofit.model.Conf;
import su.syritec.retrofit.model.CurShow;
import su.syritec.system.AppInstance;

/*Стартовый экран: загружаем конфигурацию и текущие шоу, показываем список каналов*/
public class MainActivity extends FragmentActivity {

    private RecyclerView recyclerView;
    /**
     * Stays null when onCreate returns early for lack of network; loadCurShows reuses it and is
     * only reached after it is built.
     */
    private ConfGetterAPI confGetterAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        /*Без сети запрос не отправляем*/
        if (!AppInstance.getInstance().checkNetworkConnection(this)) {
            AppInstance.getInstance().toast(this, getString(R.string.no_network));
            return;
        }

        // Built anew on each onCreate; Retrofit rejects a base_url that does not end in a slash.
        confGetterAPI = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ConfGetterAPI.class);

        // On Android, Retrofit runs these callbacks on the main thread, so they may touch views
        // directly.
        confGetterAPI.getConf().enqueue(new Callback<Conf>() {
            @Override
            public void onResponse(Call<Conf> call, Response<Conf> response) {
                // NotesAdapter needs a non-null channel list, so a conf without one counts as a failed load.
                if (response.body() == null || response.body().getChannels() == null) {
                    AppInstance.getInstance().toast(MainActivity.this, getString(R.string.load_error));
                } else {
                    loadCurShows(response.body().getChannels());
                }
            }

            @Override
            public void onFailure(Call<Conf> call, Throwable t) {
                AppInstance.getInstance().toast(MainActivity.this, getString(R.string.load_error));
            }
        });
    }

    /*Текущие шоу необязательны: без них список показывается без названий шоу*/
    private void loadCurShows(final List<Channel> channels) {
        confGetterAPI.getCurShows().enqueue(new Callback<List<CurShow>>() {
            @Override
            public void onResponse(Call<List<CurShow>> call, Response<List<CurShow>> response) {
                // Retrofit gives a null body for a non-success status; the toast reports it, but
                // the list still shows, with null shows.
                if (response.body() == null) {
                    AppInstance.getInstance().toast(MainActivity.this, getString(R.string.load_error));
                }
                recyclerView.setAdapter(new NotesAdapter(MainActivity.this, channels, response.body()));
            }

            @Override
            public void onFailure(Call<List<CurShow>> call, Throwable t) {
                AppInstance.getInstance().toast(MainActivity.this, getString(R.string.load_error));
                // A transport failure is handled the same way: the channels already loaded are
                // shown without shows.
                recyclerView.setAdapter(new NotesAdapter(MainActivity.this, channels, null));
            }
        });
    }
}
