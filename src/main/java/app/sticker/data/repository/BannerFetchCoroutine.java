/*
 * Reads a remote config string by key and parses it with Gson as a list of BannerBean.
 */
package app.sticker.data.repository;

import app.remoteconfig.RemoteConfigRepository;

import com.google.gson.GsonBuilder;
import com.milavia.sticker.maker.home.BannerBean;

import java.util.ArrayList;

public final class BannerFetchCoroutine {
    public static ArrayList<BannerBean> getBannerBeanByKey(String key) {
        try {
            // An absent key yields "", which Gson turns into null. Malformed JSON throws and also
            // ends as null below.
            String string = RemoteConfigRepository.INSTANCE.getString(key, "");
            return new GsonBuilder().create().fromJson(string, new BannerListTypeToken().getType());
        } catch (Exception exception) {
            return null;
        }
    }
}
