/*
 * Retrofit endpoints against the configured base URL. There are two form-encoded POSTs under
 * mediafetch/ that carry a sokey header, a stamp and a dkey, plus a GET that returns any page's
 * body as a string.
 */
package app.media;

import com.downloader.videodownloader.apps.freevideodownloader.OtherData.F_DOWNLOADER_store_model_empty;
import com.downloader.videodownloader.apps.freevideodownloader.OtherData.F_DOWNLOADER_store_model_video_link;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface SocialSaverApi {
    @FormUrlEncoded
    @POST("mediafetch/listvideolinks")
    Call<F_DOWNLOADER_store_model_video_link> fetchVideoLinks(
            @Header("sokey") String key,
            @Field("stamp") long stamp,
            @Field("link_site") String linkSite,
            @Field("link_enc") String encodedParams,
            @Field("link_type") String linkType,
            @Field("dkey") int dkey
    );

    @GET
    Call<String> fetchUrl(@Url String url);

    @FormUrlEncoded
    @POST("mediafetch/errorlocal")
    Call<F_DOWNLOADER_store_model_empty> reportError(
            @Header("sokey") String errorKey,
            @Field("stamp") long stamp,
            @Field("link_site") String linkSite,
            @Field("type_site") String typeSite,
            @Field("dkey") int dkey
    );
}
