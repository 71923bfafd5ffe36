/*
 * Wraps a caller's resources callback for remote loads made by CachingAvatarDataSource. Empty
 * results become an error. Non-empty ones are passed on, then stored in the agent's memory cache
 * and local source, which clears refreshRequired. Errors pass through unchanged.
 */
package app.avatar.data;

import com.milavia.sticker.avatar.data.model.AvatarStickerResourcesData;

import kotlin.jvm.internal.Intrinsics;

public final class ResourcesCallbackWrapper implements AvatarDataSource.ResourcesCallback {
    public final AvatarDataSource.ResourcesCallback callback;
    public final CachingAvatarDataSource agent;

    public ResourcesCallbackWrapper(CachingAvatarDataSource agent, AvatarDataSource.ResourcesCallback callback) {
        this.agent = agent;
        this.callback = callback;
    }

    @Override
    public void onResourcesLoaded(AvatarStickerResourcesData avatarStickerResourcesData) {
        Intrinsics.checkNotNullParameter(avatarStickerResourcesData, "avatarStickerResourcesData");
        if (avatarStickerResourcesData.isEmpty()) {
            callback.onError("data is empty");
        } else {
            // The caller is notified before the cache is written, so code in its callback still
            // sees the previous cachedResources.
            callback.onResourcesLoaded(avatarStickerResourcesData);
            this.agent.cachedResources = avatarStickerResourcesData;
            this.agent.localSource.saveAvatarStickerResources(avatarStickerResourcesData);
            this.agent.refreshRequired = false;
        }
    }

    @Override
    public void onError(String msg) {
        Intrinsics.checkNotNullParameter(msg, "message");
        this.callback.onError(msg);
    }
}
