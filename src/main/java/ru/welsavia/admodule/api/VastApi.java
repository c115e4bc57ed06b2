package ru.welsavia.admodule.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;
import ru.welsavia.admodule.parse.Vast;

public interface VastApi {

    @GET
    Call<Vast> getVast(@Url String url);
}
