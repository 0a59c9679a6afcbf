package com.gardavio.library.http;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** Builds the Retrofit services: Gson replies, RxJava2 observables, HttpConfig's headers and server. */
public final class HttpClient {
    /** Moves every request to the server setting; pictures load through this one. */
    private static final OkHttpClient MOVED = new OkHttpClient.Builder()
            .addInterceptor(chain -> chain.proceed(chain.request().newBuilder().url(target(chain.request().url())).build()))
            .build();
    /** The API's client: MOVED plus HttpConfig's headers (the sign-in goes to the API alone). */
    private static final OkHttpClient CLIENT = MOVED.newBuilder()
            .addInterceptor(chain -> {
                Request.Builder request = chain.request().newBuilder();
                for (Map.Entry<String, String> h : HttpConfig.getHeaders().entrySet()) {
                    if (h.getValue() != null && !h.getValue().isEmpty()) {
                        request.header(h.getKey(), h.getValue());
                    }
                }
                return chain.proceed(request.build());
            })
            .build();

    private HttpClient() {
    }

    /** The client for pictures: moved by the server setting, without the API's headers. */
    public static OkHttpClient pictureClient() {
        return MOVED;
    }

    public static Retrofit.Builder getBuilder(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(CLIENT)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
    }

    /** The URL moved to {@link HttpConfig#server()} when that setting is given (read per request). */
    static HttpUrl target(HttpUrl url) {
        String server = HttpConfig.server();
        if (server == null || server.isEmpty()) {
            return url;
        }
        HttpUrl to = HttpUrl.get(server);
        return url.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
    }
}
