/*
 * Runs the avatar builder screen: it restores the user's saved trait choices, loads the avatar
 * assets, and lets the user pick a category, switch between its shape and color tabs, and tap
 * options that change a live body preview. The choices live in one mutable choiceResult.
 * onTraitSelected edits it, loadPreview turns it into a preview image URL, updateOptionUrls turns
 * it into one thumbnail URL per option, and saveAvatar sends it to the repository. selectCategory
 * sets the selected resource and color configs that the tab, option and selection code read. The
 * default tab's selected state decides whether that code works on the resource config or the color
 * config. Saving may first pass through the subscription screen and then resume in onResume.
 */
package com.milavia.sticker.maker.avatar.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milavia.sticker.avatar.data.model.AvatarAssets;
import com.milavia.sticker.avatar.data.model.AvatarBuilder;
import com.milavia.sticker.avatar.data.model.AvatarChoice;
import com.milavia.sticker.avatar.data.model.AvatarChoiceResult;
import com.milavia.sticker.avatar.data.model.AvatarColorConfig;
import com.milavia.sticker.avatar.data.model.AvatarColorExtra;
import com.milavia.sticker.avatar.data.model.AvatarData;
import com.milavia.sticker.avatar.data.model.AvatarId;
import com.milavia.sticker.avatar.data.model.AvatarIdData;
import com.milavia.sticker.avatar.data.model.AvatarOption;
import com.milavia.sticker.avatar.data.model.AvatarResourceConfig;
import com.milavia.sticker.maker.avatar.view.AvatarPreview;
import com.milavia.sticker.maker.subscription.SubscriptionActivity;
import com.image.fun.stickers.create.maker.R;

import app.avatar.config.AvatarConfig;
import app.avatar.data.AvatarDataSource;
import app.avatar.data.CachingAvatarDataSource;
import app.avatar.data.JsonHolder;
import avatar.local.AvatarLocalDataSource;
import avatar.network.AvatarHttpHolder;
import avatar.network.AvatarRemoteSource;
import app.sticker.avatar.ui.TraitPreviewAdapter;
import app.avatar.ui.AvatarBuilderCallback;
import app.avatar.ui.BaseSdkActivity;
import app.common.view.AppUtils;
import app.billing.BillingRepository;
import app.ui.decoration.GridSpacingDecoration;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.ConfirmDialog.ConfirmListener;
import app.sticker.AppPrefs;
import app.loading.HintView;
import app.loading.LoadingDots;
import app.timing.ConnectionErrorToast;
import app.remoteconfig.RemoteConfigRepository;
import app.common.util.SignUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import kotlin.text.StringsKt;

/**
 * Acts as both the click listener for its own views and the trait listener of the grid adapter, so
 * every user action on this screen enters through onClick or onTraitSelected.
 */
public final class AvatarBuilderActivity extends BaseSdkActivity
        implements View.OnClickListener, TraitPreviewAdapter.TraitSelectListener {
    /**
     * Read by confirmExit and selectCategory to reach the builder configs. While it is null,
     * selectCategory returns at once and confirmExit leaves without asking.
     */
    public AvatarAssets assets;
    /**
     * The user's current choices as key/value pairs. onTraitSelected edits it in place,
     * loadPreview and updateOptionUrls read it, and saveAvatar serializes it. onCreate assigns it
     * before anything reads it.
     */
    public AvatarChoiceResult choiceResult;
    /**
     * Index used both into the categories layout's children and into the builder's resource config
     * list, so the two must line up one to one.
     */
    public int selectedCategoryIndex;
    /**
     * Holds either R.id.defaultTab or R.id.colorTab. updateTabs compares the two tab ids against
     * it to decide which tab is shown as selected.
     */
    public int selectedTabId;
    /**
     * Set by selectCategory from the resource config list at selectedCategoryIndex. It supplies
     * the default tab's icon, key and options.
     */
    public AvatarResourceConfig selectedResourceConfig;
    /**
     * The color config whose key matches the selected resource's color extra. It is null when
     * there is no match, and then updateTabs hides the color tab.
     */
    public AvatarColorConfig selectedColorConfig;

    public LoadingDots loadingPresenter;
    public HintView messagePresenter;

    /**
     * Holds the option thumbnail URLs and the selected position. updateOptionUrls refills it, and
     * onTraitSelected moves its selection.
     */
    public final TraitPreviewAdapter adapter = new TraitPreviewAdapter();

    /**
     * Taken from the launching intent's "builder_type" extra, default 0. It picks where
     * confirmExit goes when it leaves without a dialog.
     */
    public int builderType;

    /**
     * Leaves the screen. If the builder config is loaded, it asks before discarding changes;
     * otherwise it navigates straight away.
     */
    public final void confirmExit() {
        AppUtils.logFallbackEvent("a_builder", "back_icon_click");
        AvatarData avatarData;
        AvatarAssets avatarAssets = assets;
        AvatarBuilder builder = null;
        if (avatarAssets != null && (avatarData = avatarAssets.getData()) != null) {
            builder = avatarData.getAvatarBuilder();
        }

        // With no builder data there is nothing to discard, so the screen opens the screen
        // matching builderType and closes. Values other than 0 and 1 just close it.
        if (builder == null) {
            Intent intent;
            switch (builderType) {
                case 0: {
                    intent = new Intent(this, GenderPickerActivity.class);
                    startActivity(intent);
                    break;
                }
                case 1: {
                    intent = new Intent(this, AvatarStickersActivity.class);
                    intent.putExtra("source", "builder");
                    startActivity(intent);
                    break;
                }
            }
            finish();
            overridePendingTransition(R.anim.fast_fade_in, R.anim.fast_fade_out);
        } else {
            // The screen closes only through onCancel; onConfirm leaves the user on the builder.
            String discardMessage = getString(R.string.diy_discard_changes);
            ConfirmDialog.show(discardMessage, getString(android.R.string.cancel),
                    getString(R.string.ok), new ConfirmListener() {
                @Override
                public void onConfirm() {
                }

                @Override
                public void onCancel() {
                    AvatarBuilderActivity.this.finish();
                    AvatarBuilderActivity.this.overridePendingTransition(R.anim.fast_fade_in, R.anim.fast_fade_out);
                }
            }, getSupportFragmentManager(), "diy_discard");
        }
    }

    /**
     * Applies selectedCategoryIndex: it picks the resource config, finds its color config, resets
     * to the default tab, tints the category icons, then refreshes tabs, preview and option
     * thumbnails, in that order.
     */
    public final void selectCategory() {
        AvatarData avatarData;
        AvatarAssets assets = this.assets;
        if (assets == null) {
            return;
        }

        AvatarBuilder builder = null;
        if (assets != null && (avatarData = assets.getData()) != null) {
            builder = avatarData.getAvatarBuilder();
        }

        List<AvatarResourceConfig> resourceConfigs;
        // A missing builder or a null resource list leaves the previous selection untouched.
        if (builder == null || (resourceConfigs = builder.getResourceConfigs()) == null) {
            return;
        }

        // The index comes from indexOfChild in onClick, so it assumes child i of the categories
        // layout matches resource config i.
        AvatarResourceConfig resourceConfig = resourceConfigs.get(this.selectedCategoryIndex);
        this.selectedResourceConfig = resourceConfig;
        // Cleared first so a category without a matching color key ends with no color config, not
        // the previous category's one.
        this.selectedColorConfig = null;

        AvatarData dataForColors;
        AvatarAssets assetsForColors = this.assets;
        AvatarBuilder builderForColors = null;

        if (assetsForColors != null && (dataForColors = assetsForColors.getData()) != null) {
            builderForColors = dataForColors.getAvatarBuilder();
        }

        // Pairs the resource with a color config by comparing the color extra's key to each color
        // config's key. The first match wins; with no match the field stays null.
        List<AvatarColorConfig> colorConfigs = builderForColors != null ? builderForColors.getColorConfigs() : null;
        AvatarColorExtra colorExtra = resourceConfig.getColorExtra();
        if (colorConfigs != null && colorExtra != null) {
            for (AvatarColorConfig config : colorConfigs) {
                if (Objects.equals(config.getKey(), colorExtra.getKey())) {
                    this.selectedColorConfig = config;
                    break;
                }
            }
        }

        // Each category switch starts on the default tab. updateTabs must then run, because the
        // other methods branch on the default tab's selected state.
        this.selectedTabId = R.id.defaultTab;

        Bundle bundle = AppUtils.createDefaultBundle();
        AvatarResourceConfig it = this.selectedResourceConfig;
        bundle.putString("tab_key", it != null ? it.getKey() : null);
        AppUtils.logAnalyticsEvent("a_builder", "tab_switch", bundle);

        // Only ImageView children are tinted. Other children are skipped, but they still count
        // toward the index compared with selectedCategoryIndex.
        LinearLayout categoriesLayout = (LinearLayout) findCachedView(R.id.categoriesLayout);
        int count = categoriesLayout.getChildCount();
        if (count > 0) {
            int i = 0;
            do {
                int index = i;
                i++;
                LinearLayout view = (LinearLayout) findCachedView(R.id.categoriesLayout);
                View childAt = view.getChildAt(index);
                if (childAt instanceof ImageView) {
                    boolean selected = index == this.selectedCategoryIndex;
                    ImageView imageView = (ImageView) childAt;
                    imageView.setSelected(selected);

                    int colorRes = selected ?
                            R.color.avatar_category_icon_selected : R.color.avatar_category_icon_normal;
                    int color = ContextCompat.getColor(this, colorRes);

                    imageView.setColorFilter(color);
                }
            } while (i < count);
        }
        // updateTabs must come before updateOptionUrls, since updateOptionUrls reads
        // defaultTab.isSelected(), which updateTabs sets.
        this.updateTabs();
        this.loadPreview();
        this.updateOptionUrls();
    }

    /**
     * Sends the current choices to the repository. On a non-empty returned id it stores the id and
     * choices, then moves to the stickers screen; otherwise it restores the save button.
     */
    public final void saveAvatar() {
        // The label is hidden and the progress bar shown until the callback runs, and
        // resetSaveButton reverses both.
        TextView saveTV = (TextView) findCachedView(R.id.saveTV);
        saveTV.setVisibility(View.INVISIBLE);
        ProgressBar savePB = (ProgressBar) findCachedView(R.id.savePB);
        savePB.setVisibility(View.VISIBLE);

        Gson gson = JsonHolder.gson;
        AvatarChoiceResult result = this.choiceResult;
        // The JSON is built once, before the request, so the choices stored after success are the
        // ones that were actually sent.
        final String json = gson.toJson(result);
        AvatarRemoteSource remoteSource = AvatarRemoteSource.instance;
        AvatarLocalDataSource localSource = AvatarLocalDataSource.INSTANCE;
        CachingAvatarDataSource repository = CachingAvatarDataSource.instance;
        // The repository is a lazily created shared instance, and this same get-or-create step
        // appears in onCreate and in the callback.
        if (repository == null) {
            repository = new CachingAvatarDataSource(remoteSource, localSource, null);
            CachingAvatarDataSource.instance = repository;
        }
        repository.saveAvatarOptions(json, new AvatarDataSource.IdCallback() {
            @Override
            public void onIdLoaded(AvatarIdData avatarIdData) {
                String result = null;
                AvatarId data = avatarIdData.getData();
                if (data != null) {
                    result = data.getAvatarId();
                }

                // A null or empty id is treated as a failed save: the button comes back and
                // nothing is stored.
                int isNullORIsEmptyResult = 1;
                if (result == null) {
                    isNullORIsEmptyResult = 1;
                } else if (result.length() == 0) {
                    isNullORIsEmptyResult = 1;
                } else {
                    isNullORIsEmptyResult = 0;
                }

                if (isNullORIsEmptyResult != 0) {
                    resetSaveButton(AvatarBuilderActivity.this);
                } else {
                    // Stored choices are what onCreate restores next time, so a saved avatar
                    // reopens with the same traits.
                    AppPrefs.getInstance().preferences.edit().putString("avatar_id", result).apply();

                    AppPrefs.getInstance().preferences.edit().putString("avatar_choice_result", json).apply();

                    AvatarBuilderActivity activity = AvatarBuilderActivity.this;
                    AvatarRemoteSource avatarRemoteSource = AvatarRemoteSource.instance;
                    AvatarLocalDataSource avatarLocalSource = AvatarLocalDataSource.INSTANCE;
                    CachingAvatarDataSource avatarRepository = CachingAvatarDataSource.instance;
                    if (avatarRepository == null) {
                        avatarRepository = new CachingAvatarDataSource(avatarRemoteSource, avatarLocalSource, null);
                        CachingAvatarDataSource.instance = avatarRepository;
                    }
                    // The new avatar id makes the stickers screen fetch its stickers again.
                    avatarRepository.refreshRequired = true;

                    // The label stays hidden here because the screen is about to finish.
                    ProgressBar savePB = (ProgressBar) activity.findCachedView(R.id.savePB);
                    savePB.setVisibility(View.INVISIBLE);

                    Intent intent = new Intent(activity, AvatarStickersActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                }
            }

            // A failed request restores the save button and shows the connection error toast. No
            // choices are stored.
            @Override
            public void onError(String reason) {
                resetSaveButton(AvatarBuilderActivity.this);
                Toast.makeText(AvatarBuilderActivity.this.getApplicationContext(), R.string.connection_error_title, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds the body preview URL from the stored gender, a fixed style, the cached signature and
     * every current choice as key=value pairs, then loads it with Glide into the preview view.
     */
    public final void loadPreview() {
        AvatarChoiceResult choiceResult = this.choiceResult;
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https");
        urlBuilder.append("://");
        urlBuilder.append("avatar.service.example");
        urlBuilder.append("/fun-avatar-v1/preview/body?file_format=webp&scale=1&");
        urlBuilder.append("gender");
        urlBuilder.append("=");
        // The gender is read from preferences on each call, defaulting to 0, and is not taken from
        // choiceResult.
        String gender = String.valueOf(AppPrefs.getInstance().preferences.getInt("avatar_gender", 0));
        urlBuilder.append(gender);
        urlBuilder.append("&");
        urlBuilder.append("style");
        urlBuilder.append("=");
        String type = String.valueOf(1);
        urlBuilder.append(type);
        urlBuilder.append("&");
        urlBuilder.append("sign");
        urlBuilder.append("=");
        String cachedSignature = AvatarHttpHolder.cachedSignature;

        // The signature is computed once and cached for later requests.
        if (cachedSignature == null) {
            Locale locale = Locale.ENGLISH;
            String format = "app_key%1$sapp_version%2$sduid%3$s";
            Object[] args = new Object[]{AvatarConfig.avatarKey, String.valueOf(AvatarConfig.appVersion), AvatarConfig.deviceId};

            // The signing input is the format filled with the avatar key, the app version and the
            // device id, in that order, and SignUtils.sign turns it into the value sent as sign.
            String signSource = String.format(locale, format, Arrays.copyOf(args, 3));
            cachedSignature = SignUtils.sign(signSource);
            AvatarHttpHolder.cachedSignature = cachedSignature;
        }
        urlBuilder.append(cachedSignature);

        urlBuilder.append("&");
        // Choices are written in list order. For example, choices hair=3 and eyes=2 give
        // "...sign=S&hair=3&eyes=2&" before the trim.
        Iterator<AvatarChoice> it = choiceResult.getChoices().iterator();

        while (true) {
            if (!it.hasNext()) {
                break;
            }

            AvatarChoice item = it.next();
            urlBuilder.append(item.getKey());
            urlBuilder.append("=");
            urlBuilder.append(item.getValue());
            urlBuilder.append("&");
        }
        // Removes the trailing "&". With no choices, this removes the "&" written after the
        // signature.
        urlBuilder.deleteCharAt(urlBuilder.length() - 1);

        String url = urlBuilder.toString();
        RequestBuilder<Drawable> request = Glide.with(this).load(url);

        // A failed load is ignored, so the preview keeps its last image. A loaded image is put
        // straight into the preview view.
        request.into(new DrawableImageViewTarget((AvatarPreview) findCachedView(R.id.bodyPreviewIV)) {
            @Override
            public void onLoadFailed(Drawable drawable) {
            }

            @Override
            public void onResourceReady(Drawable resource, Transition transition) {

                ((AvatarPreview) AvatarBuilderActivity.this.findCachedView(R.id.bodyPreviewIV)).setImageDrawable(resource);
            }
        });
    }

    /**
     * Fills the option grid for the active tab. Each URL holds every other current choice plus
     * this config's key set to one option value. It then selects the option matching the current
     * choice.
     */
    public final void updateOptionUrls() {
        List<String> urls;
        ImageView defaultTab = (ImageView) findCachedView(R.id.defaultTab);

        // Both branches do the same work and differ only in taking the resource config or the
        // color config. Which one runs depends on the default tab's selected state.
        if (defaultTab.isSelected()) {
            AvatarResourceConfig config = this.selectedResourceConfig;
            AvatarChoiceResult choiceResult = this.choiceResult;
            if (config == null) {
                urls = Collections.emptyList();
            } else {
                List<AvatarOption> options = config.getOptions();
                if (options == null) {
                    urls = Collections.emptyList();
                } else {
                    ArrayList<String> list = new ArrayList<>();

                    // For example, with choices hair=3 and eyes=2 and key eyes, the loop appends
                    // "hair=3&", and position becomes the length just after it.
                    StringBuilder urlBuilder = AppUtils.buildAvatarUrl();

                    // Collect the other choices and remember where this key's choice would go.
                    String key = config.getKey();
                    int position = urlBuilder.length();
                    for (AvatarChoice item : choiceResult.getChoices()) {
                        String choiceKey = item.getKey();
                        if (!Objects.equals(choiceKey, key)) {
                            urlBuilder.append(choiceKey);
                            urlBuilder.append("=");
                            urlBuilder.append(item.getValue());
                            urlBuilder.append("&");
                        } else {
                            // position is an offset into prefix, so the insert below lands
                            // correctly only when urlBuilder starts with prefix. If the key has no
                            // choice yet, it goes right after the base URL.
                            position = urlBuilder.length();
                        }
                    }
                    // prefix excludes this key's own choice. Each option URL therefore differs
                    // only in this key's value.
                    String prefix = urlBuilder.toString();

                    // One preview URL per option, with the option inserted at that position.
                    Iterator<AvatarOption> it = options.iterator();
                    while (it.hasNext()) {
                        AvatarOption item = it.next();
                        StringsKt.clear(urlBuilder);
                        urlBuilder.append(prefix);
                        // Continuing the example, option value 1 gives "...hair=3&eyes=1&",
                        // trimmed to "...hair=3&eyes=1". An empty option value gives "eyes=" with
                        // nothing after it.
                        String optionParam = key + "=" + item.getValue() + "&";
                        urlBuilder.insert(position, optionParam);
                        urlBuilder.deleteCharAt(urlBuilder.length() - 1);
                        String url = urlBuilder.toString();
                        list.add(url);
                    }

                    urls = list;
                }
            }
        } else {
            AvatarColorConfig config = this.selectedColorConfig;
            AvatarChoiceResult choiceResult = this.choiceResult;
            if (config == null) {
                urls = Collections.emptyList();
            } else {
                List<AvatarOption> options = config.getOptions();
                if (options == null) {
                    urls = Collections.emptyList();
                } else {
                    ArrayList<String> list = new ArrayList<>();

                    StringBuilder urlBuilder = AppUtils.buildAvatarUrl();
                    String key = config.getKey();
                    int position = urlBuilder.length();
                    for (AvatarChoice item : choiceResult.getChoices()) {
                        String choiceKey = item.getKey();
                        if (!Objects.equals(choiceKey, key)) {
                            urlBuilder.append(choiceKey);
                            urlBuilder.append("=");
                            urlBuilder.append(item.getValue());
                            urlBuilder.append("&");
                        } else {
                            position = urlBuilder.length();
                        }
                    }
                    String prefix = urlBuilder.toString();

                    Iterator<AvatarOption> it = options.iterator();
                    while (it.hasNext()) {
                        AvatarOption item = it.next();
                        StringsKt.clear(urlBuilder);
                        urlBuilder.append(prefix);
                        String optionParam = key + "=" + item.getValue() + "&";
                        urlBuilder.insert(position, optionParam);
                        urlBuilder.deleteCharAt(urlBuilder.length() - 1);
                        String url = urlBuilder.toString();
                        list.add(url);
                    }
                    urls = list;
                }
            }
        }

        // The list is cleared and refilled, so it always holds exactly one URL per option of the
        // active config, or none.
        TraitPreviewAdapter traitAdapter = this.adapter;
        traitAdapter.traits.clear();
        traitAdapter.traits.addAll(urls);

        TraitPreviewAdapter traitPreviewAdapter = this.adapter;
        ImageView defaultTab2 = (ImageView) findCachedView(R.id.defaultTab);
        AvatarChoice choice = null;

        List<AvatarOption> resourceOptions;
        List<AvatarOption> colorOptions;
        // Defaults to 0. With no current choice for the key, or a choice whose value matches no
        // option, the first option shows as selected.
        int selectedPosition = 0;

        if (defaultTab2.isSelected()) {
            AvatarResourceConfig resourceConfig = this.selectedResourceConfig;
            if (resourceConfig != null) {
                Iterator<AvatarChoice> it = choiceResult.getChoices().iterator();
                while (true) {
                    if (it.hasNext()) {
                        AvatarChoice item = it.next();
                        if (Objects.equals(resourceConfig.getKey(), item.getKey())) {
                            choice = item;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                // Finds the first option whose value equals the chosen value. For example, options
                // a, b, c with chosen value c give position 2.
                if (choice != null && (resourceOptions = resourceConfig.getOptions()) != null) {
                    int index = 0;
                    for (AvatarOption option : resourceOptions) {
                        if (Objects.equals(option.getValue(), choice.getValue())) {
                            selectedPosition = index;
                            break;
                        }
                        index++;
                    }
                }
            }
        } else {
            AvatarColorConfig colorConfig = this.selectedColorConfig;
            if (colorConfig != null) {
                Iterator<AvatarChoice> it = choiceResult.getChoices().iterator();
                while (true) {
                    if (it.hasNext()) {
                        AvatarChoice item = it.next();
                        if (Objects.equals(colorConfig.getKey(), item.getKey())) {
                            choice = item;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                if (choice != null && (colorOptions = colorConfig.getOptions()) != null) {
                    int index = 0;
                    for (AvatarOption option : colorOptions) {
                        if (Objects.equals(option.getValue(), choice.getValue())) {
                            selectedPosition = index;
                            break;
                        }
                        index++;
                    }
                }
            }
        }

        // notifyDataSetChanged redraws the whole grid, covering both the new URLs and the new
        // selection.
        traitPreviewAdapter.selectedPosition = selectedPosition;
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Applies the tapped option to choiceResult for the active tab's key, then reloads the preview
     * and moves the grid selection.
     */
    @Override
    public void onTraitSelected(int position) {
        AppUtils.logFallbackEvent("a_builder", "ele_click");

        // With no network the tap changes nothing. The throttle timestamp is a shared static, so
        // any other user of ConnectionErrorToast shares the 3-second window.
        if (!AppUtils.isNetworkConnected(getApplicationContext())) {
            Context applicationContext = getApplicationContext();

            // Show the connection error at most once every 3 seconds.
            long elapsedRealtime = SystemClock.elapsedRealtime();
            if (elapsedRealtime - ConnectionErrorToast.lastShownMillis >= 3000L) {
                Toast.makeText(applicationContext, R.string.connection_error_title, Toast.LENGTH_SHORT).show();
                ConnectionErrorToast.lastShownMillis = elapsedRealtime;
            }
            return;
        }

        // Negative or out-of-range positions are ignored, so the grid and the choices stay as they
        // were.
        if (position < 0) return;
        AvatarChoiceResult result = this.choiceResult;
        List<AvatarChoice> choices = result.getChoices();

        ImageView defaultTab = (ImageView) findCachedView(R.id.defaultTab);
        if (defaultTab.isSelected()) {
            AvatarResourceConfig config = this.selectedResourceConfig;
            List<AvatarOption> options = config == null ? null : config.getOptions();
            if (options == null) return;
            if (position >= options.size()) return;

            String key = config.getKey();

            AvatarOption avatarOption = options.get(position);
            int isEmptyResult;
            if (avatarOption.getValue().length() == 0) {
                isEmptyResult = 1;
            } else {
                isEmptyResult = 0;
            }

            // An empty option value removes the choice for this key.
            if (isEmptyResult != 0) {
                Iterator<AvatarChoice> it = choices.iterator();
                while (it.hasNext()) {
                    AvatarChoice existing = it.next();
                    if (Objects.equals(existing.getKey(), key)) {
                        it.remove();
                        break;
                    }
                }
            } else {
                boolean found = false;

                Iterator<AvatarChoice> it = choices.iterator();
                while (true) {
                    if (it.hasNext()) {
                        AvatarChoice item = it.next();
                        if (Objects.equals(item.getKey(), key)) {
                            item.setValue(avatarOption.getValue());
                            found = true;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                // A key with no choice yet gets a new entry at the end of the list, which puts it
                // last in loadPreview's query string.
                if (!found) choices.add(new AvatarChoice(key, avatarOption.getValue()));
            }
        } else {
            // The color branch repeats the same remove, update or add steps, keyed by the color
            // config's key.
            AvatarColorConfig config = this.selectedColorConfig;
            List<AvatarOption> options = config == null ? null : config.getOptions();
            if (options == null) return;
            if (position >= options.size()) return;

            String colorKey = config.getKey();

            AvatarOption avatarOption = options.get(position);
            int isEmptyResult;
            if (avatarOption.getValue().length() == 0) {
                isEmptyResult = 1;
            } else {
                isEmptyResult = 0;
            }

            if (isEmptyResult != 0) {
                Iterator<AvatarChoice> it = choices.iterator();
                while (it.hasNext()) {
                    AvatarChoice existing = it.next();
                    if (Objects.equals(existing.getKey(), colorKey)) {
                        it.remove();
                        break;
                    }
                }
            } else {
                boolean found = false;
                Iterator<AvatarChoice> it = choices.iterator();
                while (true) {
                    if (it.hasNext()) {
                        AvatarChoice item = it.next();
                        if (Objects.equals(item.getKey(), colorKey)) {
                            item.setValue(avatarOption.getValue());
                            found = true;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                if (!found) {
                    choices.add(new AvatarChoice(colorKey, avatarOption.getValue()));
                }
            }
        }

        // The option list is not rebuilt here. Each option URL already varies only this key, so
        // only the preview and the highlighted cell change.
        this.loadPreview();
        TraitPreviewAdapter traitPreviewAdapter = this.adapter;
        traitPreviewAdapter.selectedPosition = position;
        traitPreviewAdapter.notifyDataSetChanged();
    }

    /**
     * Category icons are recognised by their parent, not their id, so any child added to the
     * categories layout acts as a category.
     */
    @Override
    public void onClick(View v) {
        ViewParent parent = v.getParent();
        LinearLayout categoriesLayout = (LinearLayout) findCachedView(R.id.categoriesLayout);
        // The chosen index comes from the child's position, which selectCategory uses to index the
        // resource configs.
        if (Objects.equals(parent, categoriesLayout)) {
            this.selectedCategoryIndex = ((LinearLayout) findCachedView(R.id.categoriesLayout)).indexOfChild(v);
            this.selectCategory();

            Bundle bundle = AppUtils.createDefaultBundle();
            AvatarResourceConfig resourceConfig = this.selectedResourceConfig;
            bundle.putString("tab_key", resourceConfig != null ? resourceConfig.getKey() : null);
            AppUtils.logAnalyticsEvent("a_builder", "bottom_icon_click", bundle);
            return;
        }

        switch (v.getId()) {
            case R.id.backIV: {
                confirmExit();
                break;
            }
            case R.id.saveTV: {
                AppUtils.logFallbackEvent("a_builder", "save_click");

                // When the remote flag is "1" and the user is not premium, the subscription screen
                // opens instead of saving.
                if (Objects.equals(RemoteConfigRepository.INSTANCE.getString("Avatar_SubRoutine", "0"), "1")) {
                    BillingRepository.BillingManager billingManager = BillingRepository.premiumManager;
                    Context applicationContext = getApplicationContext();

                    if (!billingManager.getInstance(applicationContext).isPremium) {
                        SubscriptionActivity.Companion.start(SubscriptionActivity.companion,
                                this, "avatar_save", null, null, 0, false, 28);
                        // The disabled save button marks a pending save. onResume uses it to
                        // either save or restore the button after the subscription screen returns.
                        TextView saveTV = (TextView) findCachedView(R.id.saveTV);
                        saveTV.setEnabled(false);
                        return;
                    }
                }
                saveAvatar();
                break;
            }
            // Both tab buttons share this path: the tapped id becomes selectedTabId, and
            // updateTabs runs before updateOptionUrls so the list reads the new tab state.
            case R.id.defaultTab:
            case R.id.colorTab: {
                AppUtils.logFallbackEvent("a_builder", "tab_click");

                this.selectedTabId = v.getId();
                updateTabs();
                updateOptionUrls();
                break;
            }
        }
    }

    /**
     * Sets up the 4-column option grid, the loading and hint views and the click listeners,
     * restores the saved choices, and requests the avatar assets with loading shown and content
     * hidden.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.avatar_builder_activity);

        this.builderType = getIntent().getIntExtra("builder_type", 0);

        Resources resources = getResources();
        int itemSize = resources.getDimensionPixelSize(R.dimen.avatar_trait_item_size);

        // The gap splits the leftover width across 5 gaps around 4 items. For example, a 1080 px
        // width with 240 px items gives (1080 - 960) / 5 = 24 px.
        int gap = ((Resources.getSystem().getDisplayMetrics().widthPixels) - itemSize * 4) / 5;

        ((RecyclerView) findCachedView(R.id.traitPreviewRV))
                .addItemDecoration(new GridSpacingDecoration(4, gap, true));
        ((RecyclerView) findCachedView(R.id.traitPreviewRV)).setHasFixedSize(true);

        RecyclerView traitPreviewRV = (RecyclerView) findCachedView(R.id.traitPreviewRV);
        traitPreviewRV.setLayoutManager(new GridLayoutManager(this, 4));

        RecyclerView traitPreviewRV2 = (RecyclerView) findCachedView(R.id.traitPreviewRV);
        traitPreviewRV2.setAdapter(this.adapter);
        // With the adapter's listener set to this activity, grid taps reach onTraitSelected.
        this.adapter.listener = this;

        ImageView loadingIV = (ImageView) findCachedView(R.id.loadingIV);

        TextView loadingMsgTV = (TextView) findCachedView(R.id.loadingMsgTV);

        TextView loadingDotTV = (TextView) findCachedView(R.id.loadingDotTV);

        loadingPresenter = new LoadingDots(loadingIV, loadingMsgTV, loadingDotTV);

        ImageView iconIV = (ImageView) findCachedView(R.id.hintIV);

        TextView messageTV = (TextView) findCachedView(R.id.hintTitleTV);

        TextView detailTV = (TextView) findCachedView(R.id.hintDetailTV);

        messagePresenter = new HintView(iconIV, messageTV, detailTV);

        ((AppCompatImageView) findCachedView(R.id.backIV)).setOnClickListener(this);
        ((TextView) findCachedView(R.id.saveTV)).setOnClickListener(this);
        ((ImageView) findCachedView(R.id.defaultTab)).setOnClickListener(this);
        ((ImageView) findCachedView(R.id.colorTab)).setOnClickListener(this);

        // The same preferences key is written by saveAvatar after a successful save.
        String lastSerializedChoiceResult = AppPrefs.getInstance().preferences.getString("avatar_choice_result", "");

        AvatarChoiceResult choiceResult;

        // Without a saved result, or when it can't be parsed, start from an empty one.
        if (lastSerializedChoiceResult == null || lastSerializedChoiceResult.length() == 0) {
            String type = String.valueOf(1);
            String gender = String.valueOf(AppPrefs.getInstance().preferences.getInt("avatar_gender", 0));
            ArrayList<AvatarChoice> choices = new ArrayList<>();
            choiceResult = new AvatarChoiceResult(null, type, gender, choices);
        } else {
            try {
                choiceResult = JsonHolder.gson.fromJson(
                        lastSerializedChoiceResult, AvatarChoiceResult.class);
            } catch (Exception e) {
                String type = String.valueOf(1);
                String gender = String.valueOf(AppPrefs.getInstance().preferences.getInt("avatar_gender", 0));
                ArrayList<AvatarChoice> choices = new ArrayList<>();
                choiceResult = new AvatarChoiceResult(null, type, gender, choices);
            }
        }

        // Assigned before the assets request, so choiceResult is set before any later code reads
        // it.
        this.choiceResult = choiceResult;
        loadingPresenter.start();
        messagePresenter.hide();

        // The content layout stays hidden while the loading view runs.
        LinearLayout contentsLayout = (LinearLayout) findCachedView(R.id.contentsLayout);
        contentsLayout.setVisibility(View.GONE);

        AvatarRemoteSource remoteSource = AvatarRemoteSource.instance;
        AvatarLocalDataSource localSource = AvatarLocalDataSource.INSTANCE;
        CachingAvatarDataSource repository = CachingAvatarDataSource.instance;
        if (repository == null) {
            repository = new CachingAvatarDataSource(remoteSource, localSource, null);
            CachingAvatarDataSource.instance = repository;
        }
        // The request uses the stored gender, defaulting to 0, and passes its results to an
        // AvatarBuilderCallback built around this activity.
        repository.getAvatarAssets(AppPrefs.getInstance().preferences.getInt("avatar_gender", 0), 1, null,
                new AvatarBuilderCallback(this));
        AppUtils.logFallbackEvent("a_builder", "enter");
    }

    /**
     * Redraws both tab icons from the selected configs and marks the one matching selectedTabId as
     * selected and tinted. With no resource config it changes nothing.
     */
    public final void updateTabs() {
        AppUtils.logFallbackEvent("a_builder", "tab_switch");

        AvatarResourceConfig resourceConfig = this.selectedResourceConfig;
        if (resourceConfig != null) {
            Glide.with(this).load(resourceConfig.getIcon()).into((ImageView) findCachedView(R.id.defaultTab));

            ImageView defaultTab = (ImageView) findCachedView(R.id.defaultTab);
            // This selected state is what updateOptionUrls and onTraitSelected read to choose
            // between resource and color options.
            defaultTab.setSelected(R.id.defaultTab == this.selectedTabId);

            ImageView defaultTab2 = (ImageView) findCachedView(R.id.defaultTab);

            if (defaultTab2.isSelected()) {
                ((ImageView) findCachedView(R.id.defaultTab))
                        .setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
            } else {
                ImageView defaultTab3 = (ImageView) findCachedView(R.id.defaultTab);
                defaultTab3.setColorFilter(null);
            }

            AvatarColorConfig colorConfig = this.selectedColorConfig;
            // With no color config the color tab is hidden. selectCategory has already set the
            // default tab as selected, so the grid shows resource options.
            if (colorConfig == null) {
                ImageView colorTab = (ImageView) findCachedView(R.id.colorTab);
                colorTab.setVisibility(View.GONE);
                return;
            }

            Glide.with(this)
                    .load(colorConfig.getIcon())
                    .into((ImageView) findCachedView(R.id.colorTab));

            ImageView colorTab = (ImageView) findCachedView(R.id.colorTab);
            colorTab.setVisibility(View.VISIBLE);

            ImageView colorTab2 = (ImageView) findCachedView(R.id.colorTab);
            colorTab2.setSelected(R.id.colorTab == this.selectedTabId);

            ImageView colorTab4 = (ImageView) findCachedView(R.id.colorTab);
            if (colorTab4.isSelected()) {
                ((ImageView) findCachedView(R.id.colorTab))
                        .setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
            } else {
                ImageView colorTab5 = (ImageView) findCachedView(R.id.colorTab);
                colorTab5.setColorFilter(null);
            }
        }
    }

    /**
     * Looks views up through findViewById once and keeps them in viewCache, keyed by id, so the
     * many repeated lookups here stay cheap.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View v = (View) this.viewCache.get(id);
        // A null lookup is stored but fails this check, so the view is searched for again on the
        // next call.
        if (v == null) {
            v = findViewById(id);
            this.viewCache.put(id, v);
        }

        return v;
    }

    /**
     * The system back button goes through the same exit path as the back icon.
     */
    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * Completes a save that was sent to the subscription screen. A disabled save button means one
     * is pending.
     */
    @Override
    public void onResume() {
        super.onResume();
        TextView saveTV = (TextView) findCachedView(R.id.saveTV);
        // If the user is still not premium under the flag, the button is restored and nothing is
        // saved; otherwise the pending save runs.
        if (!saveTV.isEnabled()) {
            if (Objects.equals(RemoteConfigRepository.INSTANCE.getString("Avatar_SubRoutine", "0"), "1")
                    && !BillingRepository.premiumManager.getInstance(getApplicationContext()).isPremium) {
                resetSaveButton(this);
                return;
            }
            saveAvatar();
        }
    }

    /**
     * Undoes the saving state: it hides the progress bar and shows and re-enables the save label.
     * It is static so the save callbacks and onResume can pass the activity in.
     */
    public static final void resetSaveButton(AvatarBuilderActivity activity) {
        ProgressBar savePB = (ProgressBar) activity.findCachedView(R.id.savePB);
        savePB.setVisibility(View.INVISIBLE);

        TextView saveTV = (TextView) activity.findCachedView(R.id.saveTV);
        saveTV.setVisibility(View.VISIBLE);

        TextView saveTV2 = (TextView) activity.findCachedView(R.id.saveTV);
        saveTV2.setEnabled(true);
    }

    /**
     * Created on the first findCachedView call, and it maps view ids to their views.
     */
    public HashMap viewCache;
}
