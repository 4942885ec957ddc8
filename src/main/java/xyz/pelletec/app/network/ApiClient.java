package xyz.pelletec.app.network;

import b.m;

import okhttp3.OkHttpClient;

public class ApiClient {

    private static m retrofit = null;

    /**
     * The instance is built on the first call and cached in the static field. Later calls return
     * that same instance.
     */
    public static m getRetrofit() {
        if (retrofit == null) {
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            okhttp3.a.a_2 logging = new okhttp3.a.a_2();
            logging.a(okhttp3.a.a_2.a_3.BODY);
            httpClient.a(logging);

            retrofit = new m.a_2()
                    .a("https://service.example/")
                    .a(b.a.a.a_2.a())
                    .a();
        }
        return retrofit;
    }
}
