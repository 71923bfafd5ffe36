/*
 * Retrofit GET endpoint for paged search in suspend form: the key, type, page number and page size
 * become query parameters, and the trailing Continuation receives the wrapped Result.
 */
package app.search.api;

import com.milavia.sticker.maker.search.model.SearchBean;
import com.kika.network.bean.Result;

import kotlin.coroutines.Continuation;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SearchService {

    @GET("/v1/stickermaker/search")
    Object search(
        @Query("searchContent") String searchKey,
        @Query("searchType") int searchType,
        @Query("pageNum") int pageNum,
        @Query("pageSize") int pageSize,
        Continuation<? super Result<SearchBean>> continuation);

}
