package app.sticker.data.repository;

import com.milavia.sticker.maker.home.BannerBean;

import java.util.ArrayList;

/**
 * Empty subclass, so ArrayList<BannerBean> survives erasure as its generic superclass.
 */
public final class BannerListTypeToken extends d.k.e.e0.a<ArrayList<BannerBean>> {
}
