package ru.welsavia.admodule.api;

import android.content.Context;

import androidx.annotation.NonNull;

import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * Retrofit for VAST documents and tracking urls. Every call passes a full url, so the base url is
 * never used.
 */
public class RetrofitXmlClient {

    private static final String BASE_URL = "http://localhost/";

    private static final OkHttpClient BASE_CLIENT = new OkHttpClient();

    /**
     * Cookies of every client that sends them, kept while the process lives.
     */
    private static final CookieJar COOKIES = new MemoryCookieJar();

    /**
     * @param context     not used; kept for callers
     * @param sendCookies true to keep the cookies that servers set and send them back
     * @param userAgent   User-Agent header of every request; null leaves OkHttp's own
     */
    public static Retrofit getClient(Context context, boolean sendCookies, String userAgent) {
        OkHttpClient.Builder client = BASE_CLIENT.newBuilder()
                .cookieJar(sendCookies ? COOKIES : CookieJar.NO_COOKIES);
        if (userAgent != null) {
            client.addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                    .header("User-Agent", userAgent)
                    .build()));
        }
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client.build())
                // AnnotationStrategy makes the @Convert of Vast's Extensions work; non-strict
                // reading skips the VAST elements that Vast does not name.
                .addConverterFactory(SimpleXmlConverterFactory.createNonStrict(new Persister(new AnnotationStrategy())))
                .build();
    }

    private static class MemoryCookieJar implements CookieJar {

        private final List<Cookie> cookies = new ArrayList<>();

        @Override
        public synchronized void saveFromResponse(@NonNull HttpUrl url, @NonNull List<Cookie> newCookies) {
            for (Cookie cookie : newCookies) {
                Iterator<Cookie> iterator = cookies.iterator();
                while (iterator.hasNext()) {
                    Cookie old = iterator.next();
                    if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain()) && old.path().equals(cookie.path())) {
                        iterator.remove();
                    }
                }
                cookies.add(cookie);
            }
        }

        @Override
        public synchronized List<Cookie> loadForRequest(@NonNull HttpUrl url) {
            List<Cookie> matching = new ArrayList<>();
            Iterator<Cookie> iterator = cookies.iterator();
            while (iterator.hasNext()) {
                Cookie cookie = iterator.next();
                if (cookie.expiresAt() < System.currentTimeMillis()) {
                    iterator.remove();
                } else if (cookie.matches(url)) {
                    matching.add(cookie);
                }
            }
            return matching;
        }
    }
}
