package app.videolink;

import java.util.concurrent.TimeUnit;

import l6.z_2;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public abstract class RetrofitProvider {

    private static Retrofit retrofit;
    private static z_2.a_2 clientBuilder;

    /**
     * Both instances are created lazily and reused.
     */
    public static Retrofit getRetrofit() {
        if (clientBuilder == null) {
            clientBuilder = new z_2.a_2();
            TimeUnit timeUnit = TimeUnit.SECONDS;
            // The same 65-second value is applied through both calls.
            clientBuilder.c(65L, timeUnit);
            clientBuilder.K(65L, timeUnit);
        }
        if (retrofit == null) {
            // Converter order matters: scalars must come first so Call<String> bodies stay raw.
            // Gson handles the other types.
            retrofit = new Retrofit.Builder()
                    .baseUrl("https://videolinks.example/")
                    .client(clientBuilder.b())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
