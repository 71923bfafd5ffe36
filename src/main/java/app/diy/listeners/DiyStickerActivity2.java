/*
 * Builds a custom sticker pack from image files kept in a per-pack directory named by
 * createIdentifier, shows them in a four-column grid with a count out of 30, and turns them into a
 * StickerPack on save. Subclasses fill in the abstract hooks: the identifier, the file-name test,
 * whether a pack can be created, the unsaved-change check, and the finish and save-menu actions.
 * onCreate builds the UI and logs entry, and onResume rescans the directory. The entrance result
 * opens the maker screen writing to a timestamped file, and onSaveClicked validates, then
 * registers the pack through DiyStickerPacks. onActivityResult for request 200 records the
 * outcome, and a preference counter shared by onSaveClicked and incrementPackCount decides whether
 * new packs start locked.
 */
package app.diy.listeners;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.milavia.sticker.maker.FunApplication;
import com.milavia.sticker.maker.data.model.Sticker;
import com.milavia.sticker.maker.data.model.StickerPack;
import com.milavia.sticker.maker.diy.DiyAddStickerAnimActivity;
import com.milavia.sticker.maker.diy.activity.StickerMakerActivity;
import com.milavia.sticker.maker.mine.activity.MineActivity;
import com.milavia.sticker.maker.subscription.SubscriptionActivity;
import com.image.fun.stickers.create.maker.R;

import app.ads.AdManager;
import app.billing.BillingRepository;
import app.common.view.AppUtils;
import app.diy.list.StickerAdapter;
import app.remoteconfig.RemoteConfigRepository;
import app.sticker.AppPrefs;
import app.sticker.DiyStickerPacks;
import app.sticker.data.repository.StickerLocalRepository;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.MessageDialog;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public abstract class DiyStickerActivity2 extends AppCompatActivity implements View.OnClickListener {

    /**
     * Names the directory that holds this pack's files and becomes the pack id. It is set once in
     * onCreate, before onResume first reads it.
     */
    public String identifier;
    public EditText stickerPackNameET;
    public View premiumBanner;
    /**
     * Handed to the StickerPack built on save. Nothing in this class assigns it, so it stays null
     * unless a subclass sets it.
     */
    public String packSource;
    /**
     * Set only in onSaveClicked when canCreatePack returned true. The request-200 result stores it
     * in the local repository and logs it.
     */
    public StickerPack diyPack;
    public StickerAdapter diyStickerAdapter;
    public TextView imageCountTV;
    /**
     * Recomputed on every refresh. While true, the entrance result opens the subscription screen
     * instead of the maker.
     */
    public boolean isAtFreeLimit;
    public boolean isSaving;
    /**
     * Inclusive bounds on the number of sticker files: save rejects counts outside 1..30, and
     * canAddSticker refuses at 30.
     */
    public final int maxStickers = 30;
    public final int minStickers = 1;
    /**
     * Used as the zero shown in the counter before the first refresh.
     */
    public static final int NO_INDEX = 0;
    /**
     * Request code for the maker screen. Its OK result is passed to onPickResult.
     */
    public final int imagePickRequest = 1001;
    /**
     * Request code whose OK result carries key_entrance_type and selects how the maker starts.
     */
    public final int entranceRequest = 1003;
    /**
     * Chooses finishDiy's path: true opens the mine screen, false returns RESULT_OK to the caller.
     */
    public boolean jumpToMine = true;
    public boolean isEditing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diy_sticker_activity);
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to true when the extra is absent, so only a caller passing false gets a
            // plain result back.
            jumpToMine = intent.getBooleanExtra("isJumpToMine", true);
        }
        this.identifier = createIdentifier();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(new BackClickListener(this));
        this.stickerPackNameET = findViewById(R.id.sticker_pack_name_et);
        this.premiumBanner = findViewById(R.id.premiumBanner);

        this.imageCountTV = findViewById(R.id.diy_pick_image_count_tv);

        RecyclerView cardRv = findViewById(R.id.diy_image_rv);
        ((TextView) findViewById(R.id.premiumTV)).setText(R.string.diy_count_unlock_hint);
        findViewById(R.id.diy_finish_btn).setOnClickListener(this);
        TextView countTextView = this.imageCountTV;
        Locale locale = Locale.getDefault();
        // Shows "0/30" until refreshStickers in onResume replaces it with the real count.
        // Arrays.copyOf only hands the two values on as the varargs array.
        String format = String.format(locale, "%d/%d", Arrays.copyOf(new Object[]{Integer.valueOf(NO_INDEX), Integer.valueOf(this.maxStickers)}, 2));
        countTextView.setText(format);
        this.diyStickerAdapter = new StickerAdapter(new StickerActionsListener(this));
        cardRv.setAdapter(this.diyStickerAdapter);
        // Four stickers per row.
        cardRv.setLayoutManager(new GridLayoutManager(this, 4));
        this.stickerPackNameET.setOnClickListener(new EditFocusClickListener(this));
        Bundle enterBundle = AppUtils.createDefaultBundle();
        String source = getIntent().getStringExtra("source");
        // The source extra is copied into the enter event only when the caller supplied one.
        if (source != null) {
            enterBundle.putString("source", source);
        }
        AppUtils.logAnalyticsEvent("diy", "enter", enterBundle);
        AppUtils.logAnalyticsEvent("diy", "show", AppUtils.createDefaultBundle());
        // The entry interstitial uses the "stickerDiyEnter" placement. The finish placement is
        // loaded separately in onResume.
        AdManager.getSdk().interstitial.show(this, "stickerDiyEnter");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, so a file the maker wrote is picked up. Passing
        // false allows the add animation to start.
        refreshStickers(false);
        // The finish ad is preloaded only when the subclass reports unsaved changes, so it is
        // ready by the time finishDiy shows it.
        if (hasUnsavedChanges()) {
            AdManager.getSdk().interstitial.load(this, "stickerDiyFinish", null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.diy_sticker_menu, menu);
        return true;
    }

    public final String getIdentifier() {
        return this.identifier;
    }

    public final EditText getStickerPackNameET() {
        return this.stickerPackNameET;
    }

    /**
     * Logs nothing until a diyPack with a sticker list exists.
     */
    public void trackFinishClick() {
        StickerPack pack = this.diyPack;
        if (pack != null && pack.getStickers() != null) {
            AppUtils.logAnalyticsEvent("diy", "finish_button_click", AppUtils.addPackStatus(AppUtils.createDefaultBundle(), pack.getName(),
                    pack.getStickers().size(),
                    -1, false));
        }
    }

    /**
     * Returns whether the discard dialog was shown. False, when nothing is unsaved, lets back
     * navigation proceed normally.
     */
    public final boolean confirmDiscard() {
        if (!hasUnsavedChanges()) {
            return false;
        }
        String message = getString(R.string.diy_discard_changes_content);
        // The first label is "No" and the second "Yes". DiscardDialogCallback receives the user's
        // choice.
        ConfirmDialog.ConfirmLauncher.show(message, getString(R.string.dialog_no), getString(R.string.dialog_yes), new DiscardDialogCallback(this), getSupportFragmentManager(), "diy_discard");
        AppUtils.logAnalyticsEvent("discard_sticker_dialog", "show", AppUtils.createDefaultBundle());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home goes through onBackPressed, the save item goes to the subclass hook, and any other
        // item falls to the default handling.
        int itemId = menuItem.getItemId();
        if (itemId != android.R.id.home) {
            if (itemId != R.id.diy_sticker_save) {
                return super.onOptionsItemSelected(menuItem);
            }
            onSaveMenuSelected();
            return true;
        }
        onBackPressed();
        return true;
    }

    /**
     * Defaults to true. Subclasses can override it to stop a save after the count check has
     * passed.
     */
    public boolean isReadyToSave() {
        return true;
    }

    /**
     * Checks run in this order: sticker count, readiness, name length, files on disk, then pack
     * creation. The first failing check ends the method. For example, a count of 0 or 31 shows the
     * alert and logs sticker_cnt as "0" or "31".
     */
    public final void onSaveClicked() {
        boolean invalidCount = false;
        StickerAdapter stickerAdapter = this.diyStickerAdapter;
        int fileCount = stickerAdapter.getFileCount();
        if (fileCount < this.minStickers || fileCount > this.maxStickers) {
            invalidCount = true;
        }
        if (invalidCount) {
            MessageDialog.newInstance(0, getString(R.string.diy_sticker_count_alert)).showSafely(getSupportFragmentManager(), "diy_sticker_count_alert");
            Bundle extra = new Bundle();
            extra.putString("sticker_cnt", String.valueOf(this.diyStickerAdapter.getFileCount()));
            Bundle commonExtra = AppUtils.commonExtra(extra);
            AppUtils.logAnalyticsEvent("diy_img_cnt", "show", commonExtra);
            return;
        }
        if (!isReadyToSave()) {
            return;
        }
        EditText editText = this.stickerPackNameET;
        Editable text = editText.getText();
        if (text == null) {
            return;
        }
        // A name of, say, 130 characters is cut to its first 128. The save still stops, so the
        // user must press save again.
        if (text.length() > 128) {
            this.stickerPackNameET.setText(text.subSequence(0, 128));
            MessageDialog.newInstance(0, getString(R.string.sticker_name_too_long)).showSafely(getSupportFragmentManager(), "sticker_pack_name");
            Bundle nameExtra = new Bundle();
            nameExtra.putString("reason", "too long");
            Bundle nameEventExtra = AppUtils.commonExtra(nameExtra);
            AppUtils.logAnalyticsEvent("diy_name_invalid", "show", nameEventExtra);
            return;
        }
        final File stickerFile = AppUtils.stickerFile("tray_icon.png", this.identifier);
        // The pack is built from a fresh scan of the directory, not from the adapter's array.
        File[] listFiles = AppUtils.getFileInStickersDir(this.identifier).listFiles(StickerFileFilter.INSTANCE);
        ArrayList<Sticker> stickers = null;
        // A null listing, such as when the directory is missing, or fewer files than minStickers
        // leaves stickers null, and the method returns below without a pack.
        if (listFiles != null && listFiles.length >= this.minStickers) {
            // Sorted as in refreshStickers, so the first sticker made comes first and gives the tray.
            Arrays.sort(listFiles);
            stickers = new ArrayList<>();
            for (File file : listFiles) {
                String name = file.getName();
                String absolutePath = file.getAbsolutePath();
                // Each sticker starts with an empty emoji list.
                ArrayList<String> emojis = new ArrayList<>();
                stickers.add(new Sticker(name, absolutePath, emojis));
            }
            StickerPack.autoSupplement(stickers);
        }
        if (stickers == null) {
            return;
        }
        String packName;
        // The name comes from the typed text if any. Otherwise it is the field's hint, and without
        // a hint it is the formatted default with the next "diy" number.
        if (TextUtils.isEmpty(text)) {
            if (TextUtils.isEmpty(this.stickerPackNameET.getHint())) {
                packName = getString(R.string.diy_sticker_pack_name, new Object[]{Integer.valueOf(
                        AppUtils.getNextIdentifier("diy"))});
            } else {
                packName = this.stickerPackNameET.getHint().toString();
            }
        } else {
            packName = text.toString();
        }
        // Packs beyond the free quota are created locked
        boolean isLocked = AppPrefs.getInstance().prefs.getInt("lockable_diy_sticker_pack_count", 0)
                >= (int) RemoteConfigRepository.getLong("free_diy_sticker_pack_count", 30L);
        final StickerPack pack = new StickerPack(this.identifier,
                packName,
                "Sticker Maker",
                stickerFile.getName(),
                stickerFile.getAbsolutePath(),
                "",
                "",
                "",
                "",
                this.packSource,
                isLocked);
        // The lock type is -1 for a locked pack and 0 otherwise, matching the flag passed to the
        // constructor.
        pack.setLockType(isLocked ? -1 : 0);
        pack.setStickers(stickers);
        pack.setAddedToWhatsApp(true);
        if (!stickerFile.exists()) {
            // Render the tray icon from the first sticker before adding the pack
            Glide.with(this).asBitmap().load(stickers.get(0).getImageUrl()).into(new CustomTarget<Bitmap>(96, 96) {
                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    AppUtils.saveBitmap(bitmap, stickerFile, Bitmap.CompressFormat.PNG, 50, false);
                    DiyStickerActivity2 activity = DiyStickerActivity2.this;
                    // canCreatePack is asked before addDiyPack, so its answer reflects the state
                    // before this pack is added.
                    boolean canCreate = activity.canCreatePack();
                    DiyStickerPacks.addDiyPack(activity, pack);
                    // Only a creatable pack becomes diyPack. Otherwise the lockable counter is
                    // incremented and diyPack keeps its earlier value.
                    if (canCreate) {
                        activity.diyPack = pack;
                    } else {
                        activity.incrementPackCount();
                    }
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }
            });
        } else {
            // When the tray icon already exists, the same registration runs at once instead of
            // after a bitmap load.
            boolean canCreate = canCreatePack();
            DiyStickerPacks.addDiyPack(this, pack);
            if (canCreate) {
                this.diyPack = pack;
            } else {
                incrementPackCount();
            }
        }
    }

    public final File getNextStickerFile() {
        // The millisecond timestamp makes later files sort after earlier ones by name while the
        // digit count stays the same. Two calls within the same millisecond return the same file.
        String fileName = System.currentTimeMillis() + ".webp";
        return AppUtils.stickerFile(fileName, this.identifier);
    }

    /**
     * Also bumps AppUtils.lastStatusCode. The counter is read and written back one higher, for
     * example 4 becomes 5, and it feeds the lock decision in onSaveClicked.
     */
    public void incrementPackCount() {
        AppUtils.lastStatusCode = AppUtils.lastStatusCode + 1;
        int count = AppPrefs.getInstance().prefs.getInt("lockable_diy_sticker_pack_count", 0);
        AppPrefs.getInstance().prefs.edit().putInt("lockable_diy_sticker_pack_count", count + 1).apply();
    }


    /**
     * With jumpToMine, opens the mine screen at page index 1 with the rate-dialog flag. Otherwise
     * RESULT_OK goes to the caller. The checkWhatsApp flag adds the installation check extra.
     */
    public void finishDiy(boolean checkWhatsApp) {
        if (jumpToMine) {
            Intent intent = new Intent(this, MineActivity.class);
            intent.putExtra("target_page_index", 1);
            intent.putExtra("show_rate_dialog_by_diy", true);
            if (checkWhatsApp) {
                intent.putExtra("check_whatsapp_installation", true);
            }

            // The emoji-maker dialog flag is added only when more than one diy pack is stored, the
            // other package is not enabled, and that dialog has been counted fewer than two times.
            if (StickerLocalRepository.findByType("diy").size() > 1) {
                if (!AppUtils.isPackageEnabled("com.emoji.android.emojidiy", FunApplication.getContext().getPackageManager())
                        && AppPrefs.getInstance().prefs.getInt("emojimaker_dialog_count", 0) < 2) {
                    intent.putExtra("show_emoji_maker_dialog", true);
                }
            }
            startActivity(intent);
        } else {
            setResult(RESULT_OK);
        }
        // finish comes before the finish interstitial, which is shown with this finishing activity
        // as its host.
        finish();
        AdManager.getSdk().interstitial.show(this, "stickerDiyFinish");
    }

    /**
     * Refuses once the adapter holds maxStickers files, for example at exactly 30, and shows the
     * same alert and event as an invalid save count.
     */
    public final boolean canAddSticker() {
        StickerAdapter stickerAdapter = this.diyStickerAdapter;
        if (stickerAdapter.getFileCount() >= this.maxStickers) {
            MessageDialog.newInstance(0, getString(R.string.diy_sticker_count_alert)).showSafely(getSupportFragmentManager(), "diy_sticker_count_alert");
            Bundle extra = new Bundle();
            extra.putString("sticker_cnt", String.valueOf(this.diyStickerAdapter.getFileCount()));
            Bundle commonExtra = AppUtils.commonExtra(extra);
            AppUtils.logAnalyticsEvent("diy_img_cnt", "show", commonExtra);
            return false;
        }
        return true;
    }

    /**
     * The default does nothing. Subclasses handle the maker's OK result for imagePickRequest here.
     */
    public void onPickResult(Intent intent) {
    }

    /**
     * Returns File.delete's result, which is false when the file is missing or cannot be removed.
     * No refresh follows here.
     */
    public boolean deleteSticker(File file) {
        return file.delete();
    }

    public final void refreshStickers(boolean skipAnim) {
        // The listing filter defers to the subclass's isStickerFileName, which can differ from
        // StickerFileFilter used on save.
        File[] listFiles = AppUtils.getFileInStickersDir(this.identifier).listFiles(new FilenameFilter() {
            @Override
            public final boolean accept(File file, String name) {
                return DiyStickerActivity2.this.isStickerFileName(name);
            }
        });
        if (listFiles != null && listFiles.length != 0) {
            Arrays.sort(listFiles);
            // The add animation opens only when files exist, skipAnim is false, the diy_add_anim
            // preference is still true (its default), and no diy pack is stored yet.
            if (!skipAnim && AppPrefs.getInstance().prefs.getBoolean("diy_add_anim", true) && StickerLocalRepository.findByType("diy").isEmpty()) {
                startActivity(new Intent(this, DiyAddStickerAnimActivity.class));
            }
        }
        BillingRepository.BillingManager companion = BillingRepository.premiumManager;
        Context applicationContext = getApplicationContext();
        // Non-premium users cannot add more stickers once the free per-pack limit is reached
        boolean locked = !companion.getInstance(applicationContext).isPremium && listFiles != null
                && listFiles.length >= (int) RemoteConfigRepository.getLong("free_diy_sticker_count_per_pack", 30L);
        this.isAtFreeLimit = locked;
        StickerAdapter stickerAdapter = this.diyStickerAdapter;
        // The adapter's editable flag is given the same value as isAtFreeLimit.
        stickerAdapter.editable = locked;
        // The listing can be null when the directory is absent. The adapter's getFileCount then
        // decides what the counter shows.
        stickerAdapter.files = listFiles;
        stickerAdapter.notifyDataSetChanged();
        TextView textView = this.imageCountTV;
        Locale locale = Locale.getDefault();
        Object[] formatArgs = new Object[2];
        formatArgs[0] = Integer.valueOf(this.diyStickerAdapter.getFileCount());
        formatArgs[1] = Integer.valueOf(this.maxStickers);
        String format = String.format(locale, "%d/%d", Arrays.copyOf(formatArgs, 2));
        textView.setText(format);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // The back key is consumed only when the discard dialog was shown.
        if (keyCode != KeyEvent.KEYCODE_BACK || !confirmDiscard()) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every result, whatever its code, goes to handleWhatsAppResult first.
        AppUtils.handleWhatsAppResult(requestCode, resultCode, intent);

        // Only OK results start actions here. Request 200 is also handled below for every result
        // code.
        if (resultCode == RESULT_OK) {
            if (requestCode == 200) {
                // A successful request 200 bumps the counter and finishes. The logging block below
                // still runs afterwards in this same call.
                incrementPackCount();
                finishDiy(false);
            } else if (requestCode == imagePickRequest) {
                onPickResult(intent);
            } else if (requestCode == entranceRequest) {
                // Entrance types 1 to 4 each open the maker with the same start_operation value. A
                // missing extra reads as 0, and intent null leaves startOpt null, so neither case
                // acts.
                Integer startOpt = null;
                if (intent != null) {
                    startOpt = Integer.valueOf(intent.getIntExtra("key_entrance_type", 0));
                }
                if (startOpt != null && startOpt == 1) {
                    // At the free limit, the subscription screen opens instead, and canAddSticker
                    // is not consulted.
                    if (isAtFreeLimit) {
                        openSubscription();
                    } else if (canAddSticker()) {
                        String outputPath = getNextStickerFile().getAbsolutePath();
                        Intent makerIntent = new Intent(this, StickerMakerActivity.class);
                        makerIntent.putExtra("image_output_path", outputPath);
                        makerIntent.putExtra("start_operation", 1);
                        startActivityForResult(makerIntent, imagePickRequest);
                    }
                } else if (startOpt != null && startOpt == 2) {
                    if (isAtFreeLimit) {
                        openSubscription();
                    } else if (canAddSticker()) {
                        String outputPath = getNextStickerFile().getAbsolutePath();
                        Intent makerIntent = new Intent(this, StickerMakerActivity.class);
                        makerIntent.putExtra("image_output_path", outputPath);
                        makerIntent.putExtra("start_operation", 2);
                        startActivityForResult(makerIntent, imagePickRequest);
                    }
                } else if (startOpt != null && startOpt == 3) {
                    if (isAtFreeLimit) {
                        openSubscription();
                    } else if (canAddSticker()) {
                        String outputPath = getNextStickerFile().getAbsolutePath();
                        Intent makerIntent = new Intent(this, StickerMakerActivity.class);
                        makerIntent.putExtra("image_output_path", outputPath);
                        makerIntent.putExtra("start_operation", 3);
                        startActivityForResult(makerIntent, imagePickRequest);
                    }
                } else if (startOpt != null && startOpt == 4) {
                    if (isAtFreeLimit) {
                        openSubscription();
                    } else if (canAddSticker()) {
                        String outputPath = getNextStickerFile().getAbsolutePath();
                        Intent makerIntent = new Intent(this, StickerMakerActivity.class);
                        makerIntent.putExtra("image_output_path", outputPath);
                        makerIntent.putExtra("start_operation", 4);
                        startActivityForResult(makerIntent, imagePickRequest);
                    }
                }
            }
        }

        // Runs for every result of request 200, success or not, to store and log the outcome.
        if (requestCode == 200) {
            boolean succeeded = resultCode == RESULT_OK;
            String reason = "unknown";
            if (succeeded) {
                StickerPack stickerPack = diyPack;
                if (stickerPack != null) {
                    // Only a successful result stores diyPack in the local repository under "diy".
                    StickerLocalRepository.addPack("diy", stickerPack);
                }
                reason = "ok";
            } else {
                // With an intent, the reason is its validation_error extra. Without one, it is
                // "canceled" for RESULT_CANCELED and otherwise null. A null or empty reason then
                // becomes "unknown".
                if (intent != null) {
                    reason = intent.getStringExtra("validation_error");
                } else if (resultCode == RESULT_CANCELED) {
                    reason = "canceled";
                } else {
                    reason = null;
                }
                if (TextUtils.isEmpty(reason)) {
                    reason = "unknown";
                }
            }

            StickerPack stickerPack = diyPack;

            if (stickerPack != null) {
                // The save event is logged only when diyPack exists and its filtered sticker list
                // is not null.
                List<Sticker> stickers = stickerPack.getFilteredStickers();
                if (stickers != null) {
                    Bundle statusBundle = AppUtils.commonExtra(new Bundle());
                    Bundle saveBundle = AppUtils.addPackStatus(statusBundle, stickerPack.getName(), stickers.size(), -1, succeeded);
                    saveBundle.putString("source", "finish");
                    saveBundle.putString("type", "new");
                    saveBundle.putString("reason", reason);
                    AppUtils.logAnalyticsEvent("diy", "save", saveBundle);
                }
            }
            // This event and the next are logged even when diyPack is null.
            AppUtils.logAddPackEvent(diyPack, "diy", succeeded, reason, -1, false);
            AppUtils.logAddToWhatsApp("diy", reason);
            // Only a cancel without an intent reaches here; the activity finishes (the create
            // screen adds the WhatsApp check when WhatsApp is missing), then the subclass is told
            // the changes were discarded.
            if ("canceled".equals(reason)) {
                finishDiy(false);
                onDiscarded();
            }
        }

    }

    public void onDiscarded() {
    }

    /**
     * Read by onResume to preload the finish ad and by confirmDiscard to decide whether to ask.
     */
    public abstract boolean hasUnsavedChanges();

    /**
     * Both the premium banner and the at-limit entrance use this with the "diy_enter_icon"
     * placement.
     */
    public final void openSubscription() {
        AppUtils.logSubsClick("diy_enter_icon", null);
        SubscriptionActivity.Companion.startForResult(SubscriptionActivity.companion, this, "diy_enter_icon", null, null, 0, false, 60);
    }

    public abstract void onFinishClicked();

    @Override
    public void onPause() {
        super.onPause();
        // Writes the local repository out on every pause, including after a successful request 200
        // has added the pack.
        StickerLocalRepository.saveToFile();
    }

    @Override
    public void onClick(View view) {
        // The finish button goes to the subclass, the premium banner opens the subscription
        // screen, and other ids are ignored.
        int id = view.getId();
        if (id != R.id.diy_finish_btn) {
            if (id == R.id.premiumBanner) {
                openSubscription();
                return;
            }
            return;
        }
        onFinishClicked();
    }

    /**
     * Read just before a pack is registered. True makes it diyPack, and false increments the
     * lockable counter instead.
     */
    public abstract boolean canCreatePack();

    public abstract boolean isValidStickerFile(File file);

    public abstract String createIdentifier();

    /**
     * Decides which file names the grid lists and counts.
     */
    public abstract boolean isStickerFileName(String name);

    public abstract void loadStickers();

    public abstract void onSaveMenuSelected();
}
