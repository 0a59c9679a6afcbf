package com.gardavio.library.http;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The headers every request carries (the app sets "userCredential"), read by {@link HttpClient}
 * at request time, and the one setting that points the app's servers elsewhere.
 */
public final class HttpConfig {
    /**
     * System property: when set (e.g. "http://127.0.0.1:8080/"), every base URL of the app keeps
     * its path but goes to this scheme, host and port.
     */
    public static final String SERVER_PROPERTY = "gaga.server";

    private static volatile Map<String, String> headers = Collections.emptyMap();

    private HttpConfig() {
    }

    /** Replaces the header set. */
    public static void setHeaders(Map<String, String> newHeaders) {
        headers = Collections.unmodifiableMap(new LinkedHashMap<>(newHeaders));
    }

    public static Map<String, String> getHeaders() {
        return headers;
    }

    public static String server() {
        return System.getProperty(SERVER_PROPERTY);
    }
}
