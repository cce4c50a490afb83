package app.media;

import java.util.concurrent.TimeUnit;

import l6.z_2;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public abstract class RetrofitHolder {
    private static z_2.a_2 clientBuilder;
    private static Retrofit retrofit;

    /**
     * Lazily builds one shared Retrofit instance; later calls return the same object.
     */
    public static Retrofit getRetrofit() {
        if (clientBuilder == null) {
            clientBuilder = new z_2.a_2();
            clientBuilder.c(65L, TimeUnit.SECONDS);
            clientBuilder.K(65L, TimeUnit.SECONDS);
        }

        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl("https://downloads.example/")
                    .client(clientBuilder.b())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }

        return retrofit;
    }

}
