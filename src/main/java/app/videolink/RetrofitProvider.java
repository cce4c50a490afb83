/*
 * Lazily builds and caches one shared Retrofit instance for the video-link service, with 65-second
 * connect and read timeouts.
 */
package app.videolink;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public abstract class RetrofitProvider {

    private static Retrofit retrofit;
    private static OkHttpClient.Builder clientBuilder;

    public static Retrofit getRetrofit() {
        if (clientBuilder == null) {
            clientBuilder = new OkHttpClient.Builder();
            TimeUnit timeUnit = TimeUnit.SECONDS;
            clientBuilder.connectTimeout(65L, timeUnit);
            clientBuilder.readTimeout(65L, timeUnit);
        }
        // The client builder is created once, so every later call reuses the same timeout
        // settings.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl("https://videolinks.example/")
                    .client(clientBuilder.build())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
