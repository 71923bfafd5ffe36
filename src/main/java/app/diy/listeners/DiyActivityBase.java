/*
 * Base screen for building a custom sticker pack from the image files in packDir. It shows them in
 * a four-column grid, lets the user add images through a separate editor activity or delete them,
 * and turns the folder into a StickerPack. Subclasses supply saving, deleting, discarding and the
 * subscription check. reloadStickers runs on each resume and after deletes, and recomputes the
 * free-tier lock that gates the add buttons. Saving goes through createStickerPack, then
 * deliverPack, then either straight to MineActivity or, for subscribers, through a result with
 * request code 200 handled in onActivityResult.
 */
package app.diy.listeners;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.milavia.sticker.maker.FunApplication;
import com.milavia.sticker.maker.common.view.LockMaskImageView;
import com.milavia.sticker.maker.data.model.Sticker;
import com.milavia.sticker.maker.data.model.StickerPack;
import com.milavia.sticker.maker.diy.activity.StickerMakerActivity;
import com.milavia.sticker.maker.mine.activity.MineActivity;
import com.milavia.sticker.maker.subscription.SubscriptionActivity;
import com.image.fun.stickers.create.maker.R;

import app.ads.AdManager;
import app.billing.BillingRepository;
import app.common.view.AppUtils;
import app.remoteconfig.RemoteConfigRepository;
import app.sticker.data.repository.StickerLocalRepository;
import app.diy.list.StickerAdapter;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.MessageDialog;
import app.sticker.AppPrefs;
import app.sticker.DiyStickerPacks;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public abstract class DiyActivityBase extends AppCompatActivity implements View.OnClickListener {

    public LockMaskImageView galleryButton;
    public LockMaskImageView cameraButton;
    public LockMaskImageView searchButton;
    public EditText packNameEdit;
    public TextView countText;
    /**
     * Stored on each pack that createStickerPack builds.
     */
    public String origin;
    /**
     * Only read as the "source" value of the save analytics event.
     */
    public String source;
    /**
     * Directory name that every sticker file, the tray icon and new temp images are resolved
     * against.
     */
    public String packDir;
    public StickerAdapter imageAdapter;
    public View premiumBanner;
    public boolean isEdited;
    /**
     * Pack handed to DiyStickerPacks for subscribed users. It is kept so the request-code-200
     * result can store it and log its sticker count, and it stays null until deliverPack runs on
     * that path.
     */
    public StickerPack pendingPack;
    /**
     * Set to true by a hardware back press and cleared at the start of every onClick; it is sent
     * as "is_direct" in the search click event.
     */
    public boolean isDirect;

    /**
     * Set only by reloadStickers. While true, the add buttons open the subscription screen instead
     * of the image editor.
     */
    public boolean limitReached = false;

    /**
     * Must return true when leaving would lose work. It decides whether the discard dialog appears
     * and whether onResume preloads the finish interstitial.
     */
    public abstract boolean hasUnsavedChanges();

    /**
     * Second gate in createStickerPack, checked after the count test. A false return stops
     * creation with no message, so an override should show its own.
     */
    public boolean canSave() { return true; }

    public abstract void finishDiy();

    /**
     * Receives the result of the image editor started with request code 1001, and only when that
     * result is RESULT_OK.
     */
    public void onImagePicked(Intent data) {}

    public abstract void saveStickers();

    /**
     * Counts created packs in shared preferences; createStickerPack compares this number with the
     * remote free quota to decide whether the next pack is locked. It also increments the shared
     * AppUtils.lastStatusCode counter.
     */
    public void incrementPackCount() {
        AppUtils.lastStatusCode++;
        int count = AppPrefs.getInstance().prefs.getInt("lockable_diy_sticker_pack_count", 0);
        AppPrefs.getInstance().prefs.edit().putInt("lockable_diy_sticker_pack_count", count + 1).apply();
    }

    public abstract boolean checkPackName(String packName);

    public abstract boolean deleteImage(@NonNull File imageFile);

    public abstract void discardChanges();

    public abstract boolean isSubscribed();

    /**
     * Returns true when the confirm dialog was shown, so callers skip their default close or back
     * handling. The actual discard happens later, in DiscardDialogListener.onConfirm.
     */
    public final boolean confirmDiscardChanges() {
        if (hasUnsavedChanges()) {
            ConfirmDialog.show(getString(R.string.diy_discard_changes), getString(android.R.string.cancel),
                    getString(R.string.ok), new DiscardDialogListener(this), getSupportFragmentManager(), "diy_discard");
            AppUtils.logAnalyticsEvent("discard_sticker_dialog", "show", AppUtils.createDefaultBundle());
            return true;
        }
        return false;
    }

    /**
     * Validates and builds a pack from the files in packDir, returning early with a dialog and an
     * analytics event on each failed check. Example: 0 or 31 images show the count alert and
     * nothing is built; 1 to 30 images continue.
     */
    public void createStickerPack() {
        boolean isError = false;
        int fileCount = imageAdapter.getFileCount();
        if (fileCount < 1 || fileCount > 30) {
            isError = true;
            MessageDialog.newInstance(0,
                            getString(R.string.diy_sticker_count_alert)).
                    show(getSupportFragmentManager(), "diy_sticker_count_alert");
            Bundle bundle = new Bundle();
            bundle.putString("sticker_cnt", String.valueOf(fileCount));
            AppUtils.logAnalyticsEvent("diy_img_cnt", "show", AppUtils.addTargetStatus(bundle));
        }
        if (isError) return;

        if (!canSave()) return;

        Editable nameText = packNameEdit.getText();
        if (nameText == null) return;

        isError = false;
        // A name longer than 128 characters is cut to 128 in the field, but creation still stops,
        // so the user sees the shortened name before saving again.
        if (nameText.length() > 128) {
            isError = true;
            packNameEdit.setText(nameText.subSequence(0, 128));
            MessageDialog.newInstance(0, getString(R.string.sticker_name_too_long))
                    .show(getSupportFragmentManager(), "sticker_pack_name");
            Bundle bundle = new Bundle();
            bundle.putString("reason", "too long");
            AppUtils.logAnalyticsEvent("diy_name_invalid", "show", AppUtils.addTargetStatus(bundle));
        }
        if (isError) return;

        // The tray icon lives beside the stickers in packDir as tray_icon.png.
        final File trayIcon = AppUtils.stickerFile("tray_icon.png", packDir);
        File[] files = AppUtils.getFileInStickersDir(packDir).listFiles(StickerFileFilter.INSTANCE);
        ArrayList<Sticker> stickers;
        // A failed listing (null) or an empty folder leaves stickers null and ends creation with
        // no message.
        if (files != null && files.length >= 1) {
            stickers = new ArrayList<>();
            for (File file : files) {
                stickers.add(new Sticker(file.getName(), file.getAbsolutePath(), new ArrayList<>()));
            }
            StickerPack.autoSupplement(stickers);
        } else {
            stickers = null;
        }
        if (stickers == null) return;
        // The title falls back from the typed text to the field's hint, then to a generated name
        // built from the next "diy" identifier.
        final String title;
        if (!TextUtils.isEmpty(nameText)) {
            title = nameText.toString();
        } else if (!TextUtils.isEmpty(packNameEdit.getHint())) {
            title = packNameEdit.getHint().toString();
        } else {
            title = getString(R.string.diy_sticker_pack_name, AppUtils.getNextIdentifier("diy"));
        }

        // Packs created beyond the free quota are locked
        AppPrefs prefs = AppPrefs.getInstance();
        // Example with the default remote value of 30: after 29 created packs the new pack is free
        // with lock type 0; after 30 it is lockable with lock type -1.
        boolean isLockable = prefs.prefs.getInt("lockable_diy_sticker_pack_count", 0)
                >= (int) RemoteConfigRepository.getLong("free_diy_sticker_pack_count", 30L);

        final StickerPack stickerPack = new StickerPack(packDir, title, "Sticker Maker", trayIcon.getName(),
                trayIcon.getAbsolutePath(), "", "", "", "", origin, isLockable);
        stickerPack.setLockType(isLockable ? -1 : 0);
        stickerPack.setStickers(stickers);
        stickerPack.setAddedToWhatsApp(true);//默认addedToWhatsApp为true

        // When no tray_icon.png exists yet, the first sticker's image is loaded and saved as the
        // tray icon. deliverPack runs only from the load callback, after the icon file is
        // written.
        if (trayIcon.exists()) {
            deliverPack(stickerPack);
        } else {
            // The first sticker's image is decoded at 96 by 96 pixels to make the icon.
            Glide.with(this).asBitmap().load(stickers.get(0).getImageUrl()).into(new CustomTarget<Bitmap>(96, 96) {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    AppUtils.saveBitmap(resource, trayIcon, Bitmap.CompressFormat.PNG, 50, false);
                    deliverPack(stickerPack);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });
        }
    }

    /**
     * Subscribers hand the pack to DiyStickerPacks and wait for the request-code-200 result. Other
     * users have it stored at once as a "diy" pack, counted toward the free quota, and are sent to
     * MineActivity.
     */
    public final void deliverPack(StickerPack stickerPack) {
        if (isSubscribed()) {
            DiyStickerPacks.addDiyPack(this, stickerPack);
            pendingPack = stickerPack;
        } else {
            StickerLocalRepository.addPack("diy", stickerPack);
            incrementPackCount();
            launchMineActivity(true);
        }
    }

    /**
     * Opens MineActivity at page index 1, finishes this screen, then shows the "stickerDiyFinish"
     * interstitial that onResume preloads while changes are unsaved.
     */
    public void launchMineActivity(boolean checkWAInstall) {
        Intent intent = new Intent(this, MineActivity.class);
        intent.putExtra("target_page_index", 1);
        intent.putExtra("show_rate_dialog_by_diy", true);
        if (checkWAInstall) {
            intent.putExtra("check_whatsapp_installation", true);
        }

        boolean isShowEmojiDialog = false;

        // The emoji maker dialog flag is set only when more than one "diy" pack exists,
        // AppUtils.isPackageEnabled reports false for the named package, and the stored dialog
        // count is below 2. Example: with 3 packs, that package not enabled and a count of 1, the
        // flag is sent; at a count of 2 it is not.
        List<StickerPack> diyPacks = StickerLocalRepository.findByType("diy");
        if (diyPacks.size() > 1) {
            Context context = FunApplication.getContext();
            boolean canLaunch = !AppUtils.isPackageEnabled("com.emoji.android.emojidiy",
                    context.getPackageManager());
            if (canLaunch) {
                canLaunch = AppPrefs.getInstance().prefs.getInt("emojimaker_dialog_count", 0) < 2;
            }
            if (canLaunch) {
                isShowEmojiDialog = true;
            }
        }

        if (isShowEmojiDialog) {
            intent.putExtra("show_emoji_maker_dialog", true);
        }

        startActivity(intent);
        finish();
        AdManager.getSdk().interstitial.show(this, "stickerDiyFinish");
    }

    /**
     * The locked add buttons and the premium banner both route here, tagged with the same
     * "diy_enter_icon" source.
     */
    public final void openSubscription() {
        AppUtils.logSubsClick("diy_enter_icon", null);
        SubscriptionActivity.companion.open(this, "diy_enter_icon", null, null, 0, false);
    }

    /**
     * Re-lists packDir, sorts the files by path and pushes the array into the adapter, then
     * refreshes the lock state and the count label.
     */
    public final void reloadStickers() {
        File[] files = AppUtils.getFileInStickersDir(packDir).listFiles(new NameValidFilter(this));
        if (files != null && files.length > 0) {
            Arrays.sort(files);
        }
        // Non-premium users are limited in the number of stickers per pack
        boolean limit = !BillingRepository.getInstance(getApplicationContext()).isPremium && files != null
                && files.length >= (int) RemoteConfigRepository.getLong("free_diy_sticker_count_per_pack", 30L);
        // Example with the default per-pack value of 30: a non-premium user with 30 files gets all
        // three add buttons locked. Premium users, and a null listing, never trigger the lock.
        limitReached = limit;
        imageAdapter.editable = limitReached;
        galleryButton.setLocked(limitReached);
        cameraButton.setLocked(limitReached);
        searchButton.setLocked(limitReached);
        imageAdapter.files = files;
        imageAdapter.notifyDataSetChanged();
        // The label's denominator is the fixed 30 that checkStickerLimit and createStickerPack
        // also use, not the remote per-pack value.
        countText.setText(String.format(Locale.getDefault(), "%d/%d",
                imageAdapter.getFileCount(), 30));
    }

    /**
     * Hard cap checked before opening the editor. With 30 or more images it shows the count alert,
     * logs the count and returns false.
     */
    public final boolean checkStickerLimit() {
        int fileCount = imageAdapter.getFileCount();
        if (fileCount >= 30) {
            MessageDialog.newInstance(0, getString(R.string.diy_sticker_count_alert))
                    .show(getSupportFragmentManager(), "diy_sticker_count_alert");
            Bundle bundle = new Bundle();
            bundle.putString("sticker_cnt", String.valueOf(fileCount));
            AppUtils.logAnalyticsEvent("diy_img_cnt", "show", AppUtils.addTargetStatus(bundle));
            return false;
        }
        return true;
    }

    /**
     * Names the new image from the current time in milliseconds with a .webp extension inside
     * packDir; its absolute path is passed to StickerMakerActivity.
     */
    public final @NonNull File createTempImageFile() {
        return AppUtils.stickerFile(System.currentTimeMillis() + ".webp",
                packDir);
    }

    /**
     * A back press sets isDirect and is consumed when the discard dialog opens; otherwise normal
     * back handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isDirect = true;
            if (confirmDiscardChanges()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Binds the views, makes this activity the click handler for the toolbar buttons, add buttons
     * and banner, and sets up the grid adapter. The label starts at 0/30 until onResume reloads
     * the files.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diy_activity);

        packNameEdit = findViewById(R.id.sticker_pack_name_et);
        galleryButton = findViewById(R.id.diy_pick_image_gallery_iv);
        cameraButton = findViewById(R.id.diy_pick_image_camera_iv);
        searchButton = findViewById(R.id.diy_pick_image_search_iv);
        RecyclerView stickerListRv = findViewById(R.id.diy_image_rv);
        countText = findViewById(R.id.diy_pick_image_count_tv);
        premiumBanner = findViewById(R.id.premiumBanner);
        ((TextView) findViewById(R.id.premiumTV)).setText(R.string.diy_count_unlock_hint);

        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.save_iv).setOnClickListener(this);
        findViewById(R.id.diy_finish_btn).setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        premiumBanner.setOnClickListener(this);
        countText.setText(
                String.format(Locale.getDefault(), "%d/%d", 0, 30));

        imageAdapter = new StickerAdapter(new StickerAdapter.Listener() {

            @Override
            public void onAddClick() {
                // Uses the same gating as the gallery button, including the editor argument 1 and
                // request code 1001.
                if (limitReached) {
                    openSubscription();
                } else if (checkStickerLimit()) {
                    StickerMakerActivity.Companion.start(DiyActivityBase.this,
                            createTempImageFile().getAbsolutePath(),
                            1,
                            1001);
                }
                AppUtils.logAnalyticsEvent("diy", "plus_click", AppUtils.createDefaultBundle());
            }

            @Override
            public void onFileClick(File imageFile) {
                // Deleting asks for confirmation first. On confirm the subclass deletes the file,
                // and the list reloads only if deleteImage returned true.
                ConfirmDialog.show(getString(R.string.diy_delete_sticker),
                        getString(android.R.string.cancel), getString(R.string.ok),
                        new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onCancel() {
                                AppUtils.logAnalyticsEvent("delete_img", "no", AppUtils.createDefaultBundle());
                            }

                            @Override
                            public void onConfirm() {
                                AppUtils.logAnalyticsEvent("delete_img", "yes", AppUtils.createDefaultBundle());
                                if (deleteImage(imageFile)) reloadStickers();
                            }
                        }, getSupportFragmentManager(), "diy_delete_sticker");
                AppUtils.logAnalyticsEvent("diy", "delete_click", AppUtils.createDefaultBundle());
                AppUtils.logAnalyticsEvent("delete_img", "show", AppUtils.createDefaultBundle());
            }
        });
        stickerListRv.setAdapter(imageAdapter);
        stickerListRv.setLayoutManager(new GridLayoutManager(this, 4));
        packNameEdit.setOnClickListener(new EditTextClickListener(this));

        AppUtils.logAnalyticsEvent("diy", "enter", AppUtils.createDefaultBundle());
        AppUtils.logAnalyticsEvent("diy", "show", AppUtils.createDefaultBundle());
        AdManager.getSdk().interstitial.show(this,"stickerDiyEnter");
    }

    /**
     * Does nothing until pendingPack holds a pack with a sticker list.
     */
    public void logPackEvent(@NonNull String event) {
        StickerPack stickerPack = pendingPack;
        if (stickerPack == null || stickerPack.getStickers() == null) return;
        Bundle bundle = AppUtils.addPackStatus(AppUtils.createDefaultBundle(), stickerPack.getName(),
                stickerPack.getStickers().size(), -1, false);
        AppUtils.logAnalyticsEvent("diy", event, bundle);
    }

    @Override
    public void onClick(View v) {
        // Every click clears the flag that a back press sets.
        isDirect = false;
        switch (v.getId()) {
            case R.id.back_iv:
                // The screen closes directly only when there is nothing to discard.
                if (!confirmDiscardChanges()) finish();
                AppUtils.logAnalyticsEvent("diy", "back_icon_click", AppUtils.createDefaultBundle());
                break;
            case R.id.save_iv:
                saveStickers();
                break;
            case R.id.diy_finish_btn:
                finishDiy();
                break;
            // The camera path differs from the gallery path only in the editor argument 2.
            case R.id.diy_pick_image_camera_iv:
                if (limitReached) {
                    openSubscription();
                } else if (checkStickerLimit()) {
                    StickerMakerActivity.Companion.start(this,
                            createTempImageFile().getAbsolutePath(),
                            2,
                            1001);
                }
                AppUtils.logAnalyticsEvent("diy", "camera_click", AppUtils.createDefaultBundle());
                break;
            case R.id.diy_pick_image_gallery_iv:
                if (limitReached) {
                    openSubscription();
                } else if (checkStickerLimit()) {
                    StickerMakerActivity.Companion.start(this,
                            createTempImageFile().getAbsolutePath(),
                            1,
                            1001);
                }
                AppUtils.logAnalyticsEvent("diy", "gallery_click", AppUtils.createDefaultBundle());
                break;
            case R.id.diy_pick_image_search_iv: {
                if (limitReached) {
                    openSubscription();
                } else if (checkStickerLimit()) {
                    // Opens a fixed web image search for the word "sticker" in an external viewer,
                    // and only if some activity can handle the intent.
                    String keyword = "sticker";
                    String url = "https://www.google.com/search?q=" + keyword + "&safe=active&tbm=isch";
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(url));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
                Bundle bundle = AppUtils.createDefaultBundle();
                bundle.putString("is_direct", isDirect ? "1" : "0");
                AppUtils.logAnalyticsEvent("diy", "search_click", bundle);
                break;
            }
            case R.id.premiumBanner:
                openSubscription();
                break;

        }
    }

    /**
     * Reloading here picks up any images added while this screen was paused, such as the editor's
     * output.
     */
    @Override
    public void onResume() {
        super.onResume();
        reloadStickers();
        if (hasUnsavedChanges()) {
            AdManager.getSdk().interstitial.load(this, "stickerDiyFinish", null);
        }
    }


    /**
     * Persists the sticker repository each time the screen leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        StickerLocalRepository.saveToFile();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes first to this shared AppUtils handler, whatever its request code.
        AppUtils.handleWhatsAppResult(requestCode, resultCode, data);
        // 1001: image returned by StickerMakerActivity
        if (resultCode == RESULT_OK) {
            // A successful 200 result counts the pack and opens MineActivity without the
            // installation check.
            if (requestCode == 200) {
                incrementPackCount();
                launchMineActivity(false);
            } else if (requestCode == 1001) {
                onImagePicked(data);
            }
        }
        // The reason is "ok" on success. On failure it is the "validation_error" extra when data
        // is present, "canceled" when data is null and the result is RESULT_CANCELED, and
        // "unknown" otherwise. Example: a failure whose data lacks the extra yields null, which
        // becomes "unknown".
        if (requestCode == 200) {
            boolean success = resultCode == RESULT_OK;
            String reason;
            if (success) {
                // The pending pack is stored locally only after a successful result.
                if (pendingPack != null) StickerLocalRepository.addPack("diy", pendingPack);
                reason = "ok";
            } else {
                if (data != null) reason = data.getStringExtra("validation_error");
                else if (resultCode == RESULT_CANCELED) reason = "canceled";
                else reason = null;
                if (TextUtils.isEmpty(reason)) reason = "unknown";
            }
            if (pendingPack != null) {
                // The save event logs the filtered sticker count, not the size of the full list.
                List<Sticker> stickers = pendingPack.getFilteredStickers();
                if (stickers != null) {
                    Bundle bundle = AppUtils.addPackStatus(AppUtils.addTargetStatus(new Bundle()),
                            pendingPack.getName(), stickers.size(), -1, success);
                    bundle.putString("source", source);
                    bundle.putString("type", "new");
                    bundle.putString("reason", reason);
                    AppUtils.logAnalyticsEvent("diy", "save", bundle);
                }
            }
            AppUtils.logAddPackEvent(pendingPack, "diy", success, reason, -1, false);
        }
    }

}
