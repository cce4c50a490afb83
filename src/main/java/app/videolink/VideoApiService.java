/*
 * Declares the Retrofit calls to the video-link service. Two form-encoded POSTs are resolved
 * against the base URL set in RetrofitProvider and send an API key header, a timestamp and a
 * device key; one returns video links and the other reports an error. A plain GET is also provided
 * for fetching any URL.
 */
package app.videolink;

import com.downloader.videodownloader.apps.freevideodownloader.OtherData.F_DOWNLOADER_store_model_video_link;
import com.downloader.videodownloader.apps.freevideodownloader.OtherData.F_DOWNLOADER_store_model_empty;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface VideoApiService {

    @FormUrlEncoded
    @POST("allsocialsave/listvideolinks")
    Call<F_DOWNLOADER_store_model_video_link> listVideoLinks(
            @Header("sokey") String apiKey,
            @Field("stamp") long timestamp,
            @Field("link_site") String linkSite,
            @Field("link_enc") String linkEnc,
            @Field("link_type") String linkType,
            @Field("dkey") int deviceKey
    );

    @FormUrlEncoded
    @POST("allsocialsave/errorlocal")
    Call<F_DOWNLOADER_store_model_empty> reportError(
            @Header("sokey") String apiKey,
            @Field("stamp") long timestamp,
            @Field("link_site") String linkSite,
            @Field("type_site") String sourceUrl,
            @Field("dkey") int deviceKey
    );

    @GET
    Call<String> fetchUrl(@Url String url);
}
