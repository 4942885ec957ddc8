/*
 * Keeps one Retrofit instance, created on first use with a Gson converter and an OkHttp client
 * that logs bodies; callers build their ApiService from it.
 */
package xyz.pelletec.app.network;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static Retrofit retrofit = null;

    public static Retrofit getRetrofit() {
        // The base URL property is read only on this first call, so setting it later has no
        // effect. Retrofit rejects a base URL that does not end in "/".
        if (retrofit == null) {
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // BODY level logs each request and response with their headers and bodies.
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            httpClient.addInterceptor(logging);

            // The "api.base.url" system property points the app at another server, e.g. the API
            // stand-in on this machine.
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("api.base.url", "https://service.example/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(httpClient.build())
                    .build();
        }
        return retrofit;
    }
}
