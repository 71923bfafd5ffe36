package app.sticker.data.repository;

import app.remoteconfig.RemoteConfigRepository;

import com.milavia.sticker.maker.home.BannerBean;

import d.k.e.l_2;

import java.util.ArrayList;

import k.a.z;

import r.n_2;
import r.t.b.p_2;

@r.q.k.a.e(c = "com.milavia.sticker.maker.data.repository.BannerBeanRepository$Companion$getBannerBeanByKey$2", f = "BannerBeanRepository.kt", l = {}, m = "invokeSuspend")
public final class BannerFetchCoroutine extends r.q.k.a.h implements p_2<z, r.q.d_2<? super ArrayList<BannerBean>>, Object> {
    public final String $key;

    @Override
    public final r.q.d_2<n_2> c(Object value, r.q.d_2<?> completion) {
        r.t.c.h.e(completion, "completion");
        return (r.q.d_2<n_2>) (r.q.d_2) new BannerFetchCoroutine(this.$key, completion);
    }

    @Override
    public final Object e(z scope, r.q.d_2<? super ArrayList<BannerBean>> completion) {
        r.t.c.h.e(completion, "completion");
        return new BannerFetchCoroutine(this.$key, completion).f(n_2.a);
    }

    // Any exception while reading or parsing the config value returns null instead of a list, so
    // callers must handle null as well as an empty result.
    @Override
    public final Object f(Object result) {
        Object arrayList;
        p.a.n.a.f0(result);
        try {
            // The config key comes from the captured $key; each new instance made in c or e
            // carries only that key.
            String string = RemoteConfigRepository.INSTANCE.getString(this.$key, "");
            arrayList = new l_2().a().c(string, new BannerListTypeToken().b);
        } catch (Exception exception) {
            return null;
        }
        return arrayList;
    }

    public BannerFetchCoroutine(String key, r.q.d_2 completion) {
        super(2, completion);
        this.$key = key;
    }
}
