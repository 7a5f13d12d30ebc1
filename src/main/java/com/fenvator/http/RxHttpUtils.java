/*
 * Process-wide HTTP holder. Callers first fill the Config returned by config(). createApi then
 * builds one Retrofit on the configured base URL, newRequest builds Retrofits on other base URLs,
 * and downloadFile runs raw calls. All of them share one lazily built OkHttpClient. The client and
 * the default Retrofit are created once on first use and then cached, so most Config changes made
 * after that point no longer take effect. Requests pass through a header interceptor, then
 * CookieInterceptor, then a BASIC logging interceptor when logging is enabled.
 */
package com.fenvator.http;

import com.fenvator.http.base.BaseRxHttpApplication;
import com.fenvator.http.interceptor.CookieInterceptor;

import java.io.File;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Entry to the HTTP layer: one global configuration (base URL, headers, cache, pinned
 * certificate, timeouts, log), APIs created on it, one-off requests to another base URL, and file
 * downloads.
 */
public class RxHttpUtils {

    private static RxHttpUtils instance;
    private final Config config = new Config();
    private OkHttpClient client;
    private Retrofit retrofit;

    /**
     * Synchronized so that concurrent first callers all get the same instance.
     */
    public static synchronized RxHttpUtils getInstance() {
        if (instance == null) {
            instance = new RxHttpUtils();
        }
        return instance;
    }

    public Config config() {
        return config;
    }

    public static <T> T createApi(Class<T> cls) {
        RxHttpUtils utils = getInstance();
        // Locks the instance, which is the same monitor client() uses, so only one Retrofit is
        // built even when several threads call at once.
        synchronized (utils) {
            if (utils.retrofit == null) {
                // Uses the base URL as it stands at this first call; Retrofit rejects a null base
                // URL and a URL whose path does not end in "/".
                utils.retrofit = utils.retrofit(utils.config.baseUrl);
            }
        }
        return utils.retrofit.create(cls);
    }

    public static RequestBuilder newRequest() {
        return new RequestBuilder();
    }

    public static Observable<ResponseBody> downloadFile(final String url) {
        // fromCallable defers the blocking execute until subscription, and subscribeOn moves that
        // work to the IO scheduler.
        return Observable.fromCallable(new Callable<ResponseBody>() {
            @Override
            public ResponseBody call() throws Exception {
                Response response = getInstance().client().newCall(new Request.Builder().url(url).build()).execute();
                if (!response.isSuccessful()) {
                    // Wraps a non-2xx reply in the retrofit HttpException, so error handling
                    // written for Retrofit calls also applies to downloads.
                    throw new HttpException(retrofit2.Response.error(response.body(), response));
                }
                // The body is returned unread and still open; the subscriber must consume it and
                // close it.
                return response.body();
            }
        }).subscribeOn(Schedulers.io());
    }

    private synchronized OkHttpClient client() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(config.connectTimeout, TimeUnit.SECONDS)
                    .readTimeout(config.readTimeout, TimeUnit.SECONDS)
                    .writeTimeout(config.writeTimeout, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws java.io.IOException {
                            Request.Builder request = chain.request().newBuilder();
                            // Reads config.headers on every request, so a later setHeaders call,
                            // or later edits to the map it was given, still reach requests after
                            // the client is built.
                            for (Map.Entry<String, Object> header : config.headers.entrySet()) {
                                // header replaces any same-named header on the request. Values
                                // become strings through String.valueOf, so a null value is sent
                                // as "null".
                                request.header(header.getKey(), String.valueOf(header.getValue()));
                            }
                            return chain.proceed(request.build());
                        }
                    })
                    .addInterceptor(new CookieInterceptor());
            if (config.cache) {
                // Adds a response cache of 10 MiB in the "http" folder under the app's cache
                // directory. This needs BaseRxHttpApplication.onCreate to have run so the context
                // is set.
                builder.cache(new Cache(new File(BaseRxHttpApplication.getContext().getCacheDir(), "http"), 10 * 1024 * 1024));
            }
            if (config.log) {
                // At BASIC level the log shows only request and response lines, not headers or
                // bodies.
                builder.addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC));
            }
            // Pinning needs both the flag and a certificate stream; if either is missing, the
            // platform's default trust is used.
            if (config.ssl && config.certificate != null) {
                trustOnly(builder, config.certificate);
            }
            client = builder.build();
        }
        return client;
    }

    /**
     * The client then accepts only servers that show this certificate.
     */
    private static void trustOnly(OkHttpClient.Builder builder, InputStream certificate) {
        try {
            Certificate cert = CertificateFactory.getInstance("X.509").generateCertificate(certificate);
            // Builds an empty in-memory key store (loaded with null) that holds only this
            // certificate. The trust manager built from it therefore accepts only chains that lead
            // to this certificate.
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            keyStore.setCertificateEntry("server", cert);
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(keyStore);
            X509TrustManager trustManager = (X509TrustManager) factory.getTrustManagers()[0];
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new X509TrustManager[]{trustManager}, null);
            builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
        } catch (Exception e) {
            // Any parsing or setup failure surfaces as an IllegalStateException from the first
            // client() call.
            throw new IllegalStateException("certificate", e);
        }
    }

    private Retrofit retrofit(String baseUrl) {
        // Every Retrofit shares the one client, parses bodies with Gson and returns RxJava 2
        // types.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * Global settings, applied when the first API is created.
     */
    public static class Config {
        private String baseUrl;
        private Map<String, Object> headers = new HashMap<>();
        private boolean cache;
        private boolean ssl;
        private InputStream certificate;
        private long connectTimeout = 10;
        private long readTimeout = 10;
        private long writeTimeout = 10;
        private boolean log;

        public Config setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Config setHeaders(Map<String, Object> headers) {
            this.headers = headers;
            return this;
        }

        public Config setCache(boolean cache) {
            this.cache = cache;
            return this;
        }

        public Config setSsl(boolean ssl, InputStream certificate) {
            this.ssl = ssl;
            this.certificate = certificate;
            return this;
        }

        public Config setConnectTimeout(long seconds) {
            this.connectTimeout = seconds;
            return this;
        }

        public Config setReadTimeout(long seconds) {
            this.readTimeout = seconds;
            return this;
        }

        public Config setWriteTimeout(long seconds) {
            this.writeTimeout = seconds;
            return this;
        }

        public Config setLog(boolean log) {
            this.log = log;
            return this;
        }
    }

    /**
     * One-off APIs on another base URL, sharing the global client.
     */
    public static class RequestBuilder {
        private String baseUrl;

        public RequestBuilder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        /**
         * Builds a new Retrofit on each call without caching it, but reuses the global client and
         * its interceptors.
         */
        public <T> T create(Class<T> cls) {
            return getInstance().retrofit(baseUrl).create(cls);
        }
    }
}
