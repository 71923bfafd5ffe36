/*
 * Retrofit endpoint that fetches one page of explore data as an RxJava Observable, sending the
 * page number and page size as query parameters.
 */
package app.sticker.explore.api;

import com.milavia.sticker.maker.data.model.ExploreData;
import com.kika.network.bean.Result;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ExploreApi {
    @GET("/v1/stickermaker/explore")
    Observable<Result<ExploreData>> getExplore(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);
}
