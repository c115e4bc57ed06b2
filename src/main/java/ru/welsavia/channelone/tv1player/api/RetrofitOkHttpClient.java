/*
 * Builds one shared Retrofit instance on top of an OkHttp client with millisecond timeouts, a disk
 * cache in the app's cache directory, HTTP/1.1 and HTTP/2 support, and a Gson converter with a
 * fixed timestamp pattern. The instance is created on the first getClient call and reused
 * afterwards.
 */
package ru.welsavia.channelone.tv1player.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitOkHttpClient {

    /**
     * 15 * 1024 * 1024 = 15,728,640 bytes of disk cache.
     */
    private static int cacheSize = 15 * 1024 * 1024;

    private static Retrofit client;

    private static Cache createCache(Context context) {
        File cacheDirectory = context.getCacheDir();
        return new Cache(cacheDirectory, cacheSize);
    }

    private static Converter.Factory createGsonConverterFactory() {
        // The Z pattern letter matches an RFC 822 zone offset such as +0300.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
        return GsonConverterFactory.create(gson);
    }

    private static OkHttpClient createOkHttpClient(Context context, long connectTimeout, long readTimeout) {

        OkHttpClient.Builder clientBuilder =  new OkHttpClient.Builder();

        clientBuilder
            .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
            .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
            .cache(createCache(context));

        // OkHttp requires HTTP_1_1 in this list; adding HTTP_2 lets it negotiate HTTP/2 over TLS.
        List<Protocol> protocols = new ArrayList<>();
        protocols.add(Protocol.HTTP_1_1);
        protocols.add(Protocol.HTTP_2);

        clientBuilder.protocols(protocols);

        return clientBuilder.build();
    }

    /**
     * Context and timeouts take effect only on the first call; later calls return the cached
     * client whatever values they pass.
     */
    public static Retrofit getClient(Context context, long connectTimeout, long readTimeout) {
        if (client == null) {
            OkHttpClient okHttpClient = createOkHttpClient(context, connectTimeout, readTimeout);

            // retrofit base url is not used when request URL contains own URL protocol and domain
            client = new Retrofit.Builder()
                .baseUrl("https://example.com/")
                .client(okHttpClient)
                .addConverterFactory(createGsonConverterFactory())
                .build();
        }

        return client;
    }
}
