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
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .addInterceptor(chain -> {
                Request.Builder request = chain.request().newBuilder().url(target(chain.request().url()));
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

    /** The client every request goes through: it carries the headers and the server setting. */
    public static OkHttpClient client() {
        return CLIENT;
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
