/*
 * Configures Glide for the app. By default every request decodes images and GIF frames as RGB_565,
 * and all URL loads go through an OkHttp client shared with AvatarHttpHolder. registerComponents
 * either adopts that shared client or builds one with the same two interceptors and stores it
 * back, so image loading and the shared holder use the same client.
 */
package com.milavia.sticker.maker.common.glide;

import android.content.Context;

import avatar.network.AvatarHttpHolder;
import app.net.client.ServerRedirect;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

import java.io.InputStream;

import okhttp3.OkHttpClient;

@GlideModule
public class FunAppGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        RequestOptions options = new RequestOptions();
        // RGB_565 uses 2 bytes per pixel instead of the 4 used by ARGB_8888, at the cost of
        // transparency and some color depth.
        DecodeFormat format = DecodeFormat.PREFER_RGB_565;
        options.set(Downsampler.DECODE_FORMAT, format);
        options.set(GifOptions.DECODE_FORMAT, format);
        builder.setDefaultRequestOptions(options);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {

        // Reuses the shared OkHttp client, creating it on first use
        OkHttpClient client = AvatarHttpHolder.sharedClient;
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .addInterceptor(new AvatarHttpHolder.AvatarRequestInterceptor())
                    .addInterceptor(ServerRedirect.INSTANCE)
                    .build();
        }
        if (AvatarHttpHolder.sharedClient == null) {
            AvatarHttpHolder.sharedClient = client;
        }

        OkHttpUrlLoader.Factory fetcherFactory = new OkHttpUrlLoader.Factory(client);
        // replace drops the default GlideUrl-to-InputStream loaders, so network fetches go only
        // through this client and its interceptors.
        registry.replace(GlideUrl.class, InputStream.class, fetcherFactory);
    }
}
