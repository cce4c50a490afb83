/*
 * Lazily builds a shared Retrofit instance. Its base URL comes from default shared preferences,
 * and it uses an OkHttp client with 65-second connect and read timeouts. The client builder is
 * made once, while Retrofit is rebuilt whenever the stored URL differs from the last one used, so
 * a changed setting applies on the next call.
 */
package app.media;

import java.util.concurrent.TimeUnit;

import android.preference.PreferenceManager;

import com.downloader.videodownloader.apps.freevideodownloader.NewDEMO.MyApplication;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public abstract class RetrofitHolder {
    private static OkHttpClient.Builder clientBuilder;
    private static Retrofit retrofit;
    private static String baseUrl;

    public static Retrofit getRetrofit() {
        if (clientBuilder == null) {
            clientBuilder = new OkHttpClient.Builder();
            clientBuilder.connectTimeout(65L, TimeUnit.SECONDS);
            clientBuilder.readTimeout(65L, TimeUnit.SECONDS);
        }

        // The service's address is a setting ("link_service_url"), so it can point at this machine.
        String url = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance()).getString("link_service_url", "https://downloads.example/");
        // Retrofit rejects a base URL without a trailing slash, so the stored setting must keep
        // it.
        if (retrofit == null || !url.equals(baseUrl)) {
            baseUrl = url;
            // Scalars comes before Gson, so String responses arrive raw and model types fall
            // through to Gson.
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(clientBuilder.build())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }

        return retrofit;
    }

}
