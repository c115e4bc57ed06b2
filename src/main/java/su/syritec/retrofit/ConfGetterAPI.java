package su.syritec.retrofit;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import su.syritec.retrofit.model.Conf;
import su.syritec.retrofit.model.CurShow;

/**
 * Retrofit endpoints; each path is resolved against the Retrofit base URL.
 */
public interface ConfGetterAPI {

    // получаем  json адрес файла конфигурации
    @GET("online_tv_hd_v16.json")
    Call<Conf> getConf();

    // получаем  json адрес текущих шоу
    @GET("cur_shows")
    Call<List<CurShow>> getCurShows();

    // получаем  программу на неделю по ID
    // Map<String, List<CurShow>> - по ключу id коллекция сеансов
    @GET("get_all_show_by_id")
    Call<Map<String, List<CurShow>>> getAllShowsById(@Query("id") String id);
}
