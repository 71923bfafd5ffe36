/*
 * Applies the result of loading avatar assets to an AvatarBuilderActivity. On success it stores
 * the assets and sets the version. It merges incoming choices into the activity's choiceResult
 * without repeating a stored key. It then adds a clickable icon to categoriesLayout for each
 * resource config, selects a category, logs a show event and swaps the loading view for the
 * contents. On error it hides the contents and shows a connection error hint. Both paths throw
 * UninitializedPropertyAccessException if loadingPresenter or messagePresenter is unset, and
 * success also needs choiceResult set.
 */
package app.avatar.ui;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import app.common.view.AppUtils;
import app.loading.HintView;
import app.loading.LoadingDots;

import com.bumptech.glide.Glide;

import com.milavia.sticker.avatar.data.model.AvatarAssets;
import com.milavia.sticker.avatar.data.model.AvatarBuilder;
import com.milavia.sticker.avatar.data.model.AvatarChoice;
import com.milavia.sticker.avatar.data.model.AvatarChoiceResult;
import com.milavia.sticker.avatar.data.model.AvatarData;
import com.milavia.sticker.avatar.data.model.AvatarResourceConfig;
import com.milavia.sticker.maker.avatar.activity.AvatarBuilderActivity;
import com.image.fun.stickers.create.maker.R;

import app.avatar.data.AvatarDataSource;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class AvatarBuilderCallback implements AvatarDataSource.AssetsCallback {
    public final AvatarBuilderActivity activity;

    public AvatarBuilderCallback(AvatarBuilderActivity avatarBuilderActivity) {
        this.activity = avatarBuilderActivity;
    }

    @Override
    public void onAssetsLoaded(AvatarAssets avatarAssets) {
        List<AvatarChoice> list;
        Intrinsics.checkNotNullParameter(avatarAssets, "avatarAssets");
        // A finishing activity gets nothing: no assets are stored and no views are touched.
        // onError has no such check.
        if (this.activity.isFinishing()) {
            return;
        }
        // The assets are stored first, because the icon step further down reads them back from the
        // activity.
        this.activity.assets = avatarAssets;

        final AvatarData

                data = avatarAssets.getData();

        if (data != null) {
            list = data.getChoices();
        } else {
            list = null;
        }

        final AvatarChoiceResult
                avatarChoiceResult = this.activity.choiceResult;

        // choiceResult must be set before this callback. throwUninitializedPropertyAccessException
        // always throws, so throw null is never reached.
        if (avatarChoiceResult == null) {
            Intrinsics.throwUninitializedPropertyAccessException("choiceResult");
            throw null;
        }

        // The version is set even when data is null, which leaves it null. This happens whether or
        // not there are choices.
        avatarChoiceResult.setVersion(data != null ? data.getVersion() : null);
        // A null choice list leaves the stored choices as they are.
        if (list != null) {
            AvatarChoiceResult storedResult = this.activity.choiceResult;
            if (storedResult == null) {
                Intrinsics.throwUninitializedPropertyAccessException("choiceResult");
                throw null;
            } else {
                List<AvatarChoice> storedChoices = storedResult.getChoices();
                boolean noStoredChoices = storedChoices.isEmpty();

                final Iterator<AvatarChoice> iterator = list.iterator();
                // With nothing stored, every incoming choice is copied, including keys repeated
                // within the incoming list.
                if (noStoredChoices) {
                    while (iterator.hasNext()) {
                        AvatarChoice incoming = iterator.next();
                        // New AvatarChoice objects hold the key and value, so the stored list does
                        // not share the incoming instances.
                        storedChoices.add(new AvatarChoice(incoming.getKey(), incoming.getValue()));
                    }
                } else {
                    // Only add choices whose key is not stored yet.
                    while (iterator.hasNext()) {
                        AvatarChoice incoming = iterator.next();
                        Iterator<AvatarChoice> storedIterator = storedChoices.iterator();
                        // i is only used as a flag: -1 means no stored key equals the incoming
                        // key, and Intrinsics.areEqual also treats two null keys as equal. For
                        // stored [hair, eyes] and incoming [eyes, mouth], eyes is skipped and
                        // mouth is added, giving [hair, eyes, mouth]. Added choices join
                        // storedChoices, so a key repeated in the incoming list is added only
                        // once.
                        int i = 0;
                        while (true) {
                            if (!storedIterator.hasNext()) {
                                i = -1;
                                break;
                            } else if (Intrinsics.areEqual(storedIterator.next().getKey(), incoming.getKey())) {
                                break;
                            } else {
                                i++;
                            }
                        }
                        // An existing key keeps its stored value, and the incoming value for it is
                        // dropped.
                        if (i == -1) {
                            storedChoices.add(new AvatarChoice(incoming.getKey(), incoming.getValue()));
                        }
                    }
                }
            }
        }
        AvatarAssets activityAssets = this.activity.assets;
        AvatarData activityData;
        if (!(activityAssets == null || (activityData = activityAssets.getData()) == null)) {
            AvatarBuilder avatarBuilder = activityData.getAvatarBuilder();

            if (avatarBuilder != null) {
                List<AvatarResourceConfig> resourceConfigs = avatarBuilder.getResourceConfigs();
                if (resourceConfigs != null) {
                    // One icon is made per config, in list order, with size and spacing from
                    // dimension resources. The activity handles the click on every icon, and the
                    // icons are appended to whatever categoriesLayout already holds.
                    for (final AvatarResourceConfig resourceConfig : resourceConfigs) {
                        AppCompatImageView appCompatImageView = new AppCompatImageView(this.activity, null);
                        int iconSize = this.activity.getResources().getDimensionPixelSize(R.dimen.avatar_category_icon_size);
                        int iconMargin = this.activity.getResources().getDimensionPixelSize(R.dimen.avatar_category_icon_margin);
                        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);
                        layoutParams.leftMargin = iconMargin;
                        layoutParams.rightMargin = iconMargin;
                        // Glide loads the icon image asynchronously, bound to the activity's
                        // lifecycle.
                        Glide.with(this.activity).load(resourceConfig.getIcon()).into(appCompatImageView);
                        appCompatImageView.setBackgroundResource(R.drawable.bg_avatar_category_icon);
                        appCompatImageView.setOnClickListener(this.activity);
                        ((LinearLayout) this.activity.findCachedView(R.id.categoriesLayout)).addView(appCompatImageView, layoutParams);
                    }
                }
            }
        }
        // Runs after all icons are in the layout.
        this.activity.selectCategory();
        AvatarBuilderActivity avatarBuilderActivity = this.activity;
        Objects.requireNonNull(avatarBuilderActivity);
        AppUtils.logFallbackEvent("a_builder", "show");
        // Both presenters must be set by now. Content becomes visible only after loading stops
        // and the hint is hidden.
        LoadingDots loadingDots = avatarBuilderActivity.loadingPresenter;
        if (loadingDots != null) {
            loadingDots.stop();
            HintView hintView = avatarBuilderActivity.messagePresenter;
            if (hintView != null) {
                hintView.hide();
                LinearLayout linearLayout = (LinearLayout) avatarBuilderActivity.findCachedView(R.id.contentsLayout);
                Intrinsics.checkNotNullExpressionValue(linearLayout, "contentsLayout");
                linearLayout.setVisibility(View.VISIBLE);
                return;
            }
            // Reached when loadingPresenter is set but messagePresenter is not.
            Intrinsics.throwUninitializedPropertyAccessException("messagePresenter");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("loadingPresenter");
        throw null;
    }

    @Override
    public void onError(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        AvatarBuilderActivity

                avatarBuilderActivity = this.activity;

        // Runs even if the activity is finishing. The order is: hide the contents, stop loading,
        // then show the hint.
        LinearLayout linearLayout = (LinearLayout) avatarBuilderActivity.findCachedView(R.id.contentsLayout);
        Intrinsics.checkNotNullExpressionValue(linearLayout, "contentsLayout");
        // INVISIBLE hides the content but keeps its space in the layout.
        linearLayout.setVisibility(View.INVISIBLE);
        LoadingDots loadingDots = avatarBuilderActivity.loadingPresenter;
        if (loadingDots != null) {
            loadingDots.stop();

            HintView hintView = avatarBuilderActivity.messagePresenter;
            if (hintView != null) {
                // The hint shows the no_wifi image with the connection error title and detail
                // strings.
                hintView.show(R.drawable.no_wifi, R.string.connection_error_title, R.string.connection_error_detail);
                return;
            }

            Intrinsics.throwUninitializedPropertyAccessException("messagePresenter");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("loadingPresenter");
        throw null;
    }
}
