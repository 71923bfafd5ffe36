package app.sticker.data.repository;

import app.common.view.AppUtils;

import com.milavia.sticker.maker.data.model.StickerResource;

import java.util.ArrayList;
import java.util.List;

import k.a.z;

import r.n_2;
import r.t.b.p_2;

@r.q.k.a.e(c = "com.milavia.sticker.maker.data.repository.ResourceFileParserKt$parseOnlineStickerResources$2", f = "ResourceFileParser.kt", l = {}, m = "invokeSuspend")
public final class ResourceListCoroutine extends r.q.k.a.h implements p_2<z, r.q.d_2<? super List<StickerResource>>, Object> {
    public final String $jsonStr;

    @Override
    public final r.q.d_2<n_2> c(Object value, r.q.d_2<?> completion) {
        r.t.c.h.e(completion, "completion");
        return (r.q.d_2<n_2>) (r.q.d_2) new ResourceListCoroutine(this.$jsonStr, completion);
    }

    @Override
    public final Object e(z scope, r.q.d_2<? super List<StickerResource>> completion) {
        r.t.c.h.e(completion, "completion");
        return new ResourceListCoroutine(this.$jsonStr, completion).f(n_2.a);
    }

    // Any Throwable from parseStickerResources, Errors included, is printed and turned into an
    // empty list, so callers never see a failure or a null result here.
    @Override
    public final Object f(Object result) {
        p.a.n.a.f0(result);
        try {
            // A parse failure cannot be told apart from a response with no resources.
            return AppUtils.parseStickerResources(this.$jsonStr);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return new ArrayList();
        }
    }

    public ResourceListCoroutine(String jsonStr, r.q.d_2 completion) {
        super(2, completion);
        this.$jsonStr = jsonStr;
    }
}
