/*
 * Combines a remote and a local AvatarDataSource behind the same interface, shared through
 * getInstance. Resource requests try an in-memory copy, then the local source, then the remote
 * one, and ResourcesCallbackWrapper writes remote results back to memory and local storage. Assets
 * and option saves try remote first and fall back to local on error. All requests except
 * saveAvatarStickerResources fail at once while AvatarConfig.initialized is false.
 */
package app.avatar.data;

import com.milavia.sticker.avatar.data.model.AvatarAssets;
import com.milavia.sticker.avatar.data.model.AvatarIdData;
import com.milavia.sticker.avatar.data.model.AvatarStickerResourcesData;

import app.avatar.config.AvatarConfig;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CachingAvatarDataSource implements AvatarDataSource {
    public final AvatarDataSource remoteSource;
    public final AvatarDataSource localSource;
    /**
     * In-memory copy; when it is non-null and no refresh is pending, resource requests are
     * answered from it without touching either source.
     */
    public AvatarStickerResourcesData cachedResources;
    /**
     * When true, resource requests skip the memory and local copies and go straight to the remote
     * source; every successful store resets it.
     */
    public boolean refreshRequired = false;
    public static CachingAvatarDataSource instance = null;

    public CachingAvatarDataSource(AvatarDataSource remote,AvatarDataSource local,DefaultConstructorMarker marker){
        remoteSource=remote;
        localSource=local;
    }

    /** The shared repository, created on first use from the given sources. */
    public static CachingAvatarDataSource getInstance(AvatarDataSource remote, AvatarDataSource local) {
        // Later calls return the first instance and ignore the sources they pass.
        if (instance == null) {
            instance = new CachingAvatarDataSource(remote, local, null);
        }
        return instance;
    }

    @Override
    public void getAvatarStickerResources(final int gender, final int style, final String avatarId, final ResourcesCallback getAvatarStickerResourcesCallback){
        Intrinsics.checkNotNullParameter(avatarId, "avatarId");
        Intrinsics.checkNotNullParameter(getAvatarStickerResourcesCallback, "getAvatarStickerResourcesCallback");

        final ResourcesCallback callback=getAvatarStickerResourcesCallback;
        if(!AvatarConfig.initialized){
            callback.onError("AvatarDataAgent not initialized");
            return;
        }
        // The checks run in priority order: a pending refresh beats the memory copy, which beats
        // the local source.
        if(refreshRequired){
            remoteSource.getAvatarStickerResources(gender,style,avatarId,new ResourcesCallbackWrapper(this,callback));
        }else if (cachedResources!=null) {
            callback.onResourcesLoaded(cachedResources);
        }else{
            localSource.getAvatarStickerResources(gender, style, avatarId, new ResourcesCallback() {
                @Override
                public void onError(String msg) {
                    Intrinsics.checkNotNullParameter(msg, "message");
                    remoteSource.getAvatarStickerResources(gender, style, avatarId, new ResourcesCallbackWrapper(CachingAvatarDataSource.this, callback));
                }

                @Override
                public void onResourcesLoaded(AvatarStickerResourcesData avatarStickerResourcesData) {
                    Intrinsics.checkNotNullParameter(avatarStickerResourcesData, "avatarStickerResourcesData");
                    // Empty local data counts as a miss and triggers a remote fetch, the same as a
                    // local error. A non-empty local result goes to the caller without being
                    // copied into cachedResources, so the next call reads the local source again.
                    if (avatarStickerResourcesData.isEmpty()) {
                        remoteSource.getAvatarStickerResources(gender, style, avatarId, new ResourcesCallbackWrapper(CachingAvatarDataSource.this, callback));
                    } else {
                        callback.onResourcesLoaded(avatarStickerResourcesData);
                    }
                }
            });
        }
    }

    @Override
    public void getAvatarAssets(int gender, int style, String avatarId, AssetsCallback getAvatarAssetsCallback) {
        Intrinsics.checkNotNullParameter(getAvatarAssetsCallback, "getAvatarAssetsCallback");
        if (!AvatarConfig.initialized) {
            getAvatarAssetsCallback.onError("AvatarDataAgent not initialized");
            return;
        }
        AvatarDataSource.AssetsCallback callback = getAvatarAssetsCallback;
        // Remote first; on a remote error the original callback is handed to the local source, so
        // a local failure reaches the caller as its onError while the remote message is dropped.
        remoteSource.getAvatarAssets(gender, style, avatarId, new AssetsCallback(){
            @Override
            public void onAssetsLoaded(AvatarAssets avatarAssets) {
                Intrinsics.checkNotNullParameter(avatarAssets, "avatarAssets");
                callback.onAssetsLoaded(avatarAssets);
            }

            @Override
            public void onError(String msg) {
                Intrinsics.checkNotNullParameter(msg, "message");
                localSource.getAvatarAssets(gender, style, avatarId, callback);
            }
        });
    }


    @Override
    public void saveAvatarOptions(final String optionsJson, final IdCallback saveAvatarOptionsCallback) {
        Intrinsics.checkNotNullParameter(optionsJson, "optionsJson");
        Intrinsics.checkNotNullParameter(saveAvatarOptionsCallback, "saveAvatarOptionsCallback");
        if (!AvatarConfig.initialized) {
            saveAvatarOptionsCallback.onError("AvatarDataAgent not initialized");
            return;
        }
        final IdCallback callback = saveAvatarOptionsCallback;
        // Same remote-then-local pattern as assets: the caller gets the remote id, or whatever the
        // local source reports.
        this.remoteSource.saveAvatarOptions(optionsJson, new IdCallback() {
            @Override
            public void onIdLoaded(AvatarIdData avatarIdData) {
                Intrinsics.checkNotNullParameter(avatarIdData, "avatarIdData");
                callback.onIdLoaded(avatarIdData);
            }

            @Override
            public void onError(String msg) {
                Intrinsics.checkNotNullParameter(msg, "reason");
                localSource.saveAvatarOptions(optionsJson, callback);
            }
        });
    }

    @Override
    public void saveAvatarStickerResources(AvatarStickerResourcesData avatarStickerResourcesData) {
        Intrinsics.checkNotNullParameter(avatarStickerResourcesData, "avatarStickerResourcesData");
        cacheResources(avatarStickerResourcesData);
    }


    /**
     * Performs the same three updates as a successful remote load in ResourcesCallbackWrapper:
     * memory copy, local persistence and clearing the refresh flag.
     */
    public final void cacheResources(AvatarStickerResourcesData resources) {
        this.cachedResources = resources;
        this.localSource.saveAvatarStickerResources(resources);
        this.refreshRequired = false;
    }

}
