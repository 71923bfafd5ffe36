package app.sticker.explore.api;

import com.milavia.sticker.maker.data.model.ExploreData;
import com.kika.network.bean.Result;

import p.a.d_2;

import u.i0.f;
import u.i0.t_2;

public interface ExploreApi {
    /**
     * Pages are selected by the pageNum and pageSize request parameters.
     */
    @f("/v1/stickermaker/explore")
    d_2<Result<ExploreData>> getExplore(@t_2("pageNum") int pageNum, @t_2("pageSize") int pageSize);
}
