/*
 * Contract that CachingAvatarDataSource both implements and builds from a remote and a local
 * implementation. Fetches and option saves answer through callbacks, each with a success method
 * and an onError carrying a message. Saving sticker resources returns nothing.
 */
package app.avatar.data;

import com.milavia.sticker.avatar.data.model.AvatarAssets;
import com.milavia.sticker.avatar.data.model.AvatarIdData;
import com.milavia.sticker.avatar.data.model.AvatarStickerResourcesData;

public interface AvatarDataSource {
    void getAvatarStickerResources(int gender, int style, String avatarId, ResourcesCallback callback);

    void saveAvatarStickerResources(AvatarStickerResourcesData resourcesData);

    void getAvatarAssets(int gender, int style, String avatarId, AssetsCallback callback);

    void saveAvatarOptions(String optionsJson, IdCallback callback);

    public interface ResourcesCallback {
        void onResourcesLoaded(AvatarStickerResourcesData data);

        void onError(String msg);
    }

    public interface AssetsCallback {
        void onAssetsLoaded(AvatarAssets data);

        void onError(String msg);
    }

    public interface IdCallback {
        void onIdLoaded(AvatarIdData data);

        void onError(String msg);
    }
}
