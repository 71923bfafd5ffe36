/*
 * Carries the generic type ArrayList<BannerBean> so Gson can build a typed list.
 */
package app.sticker.data.repository;

import com.google.gson.reflect.TypeToken;
import com.milavia.sticker.maker.home.BannerBean;

import java.util.ArrayList;

public final class BannerListTypeToken extends TypeToken<ArrayList<BannerBean>> {
}
