/*
 * A content provider that serves sticker packs to another app. It gives pack metadata and sticker
 * lists as cursors, and sticker images as read-only file descriptors. The pack list arrives
 * through onPacksLoaded, either pushed by the local repository or pulled by the first query that
 * finds it empty. Each load registers an asset URI for every tray image and sticker in the static
 * UriMatcher, so openAssetFile matches only files of packs that have been loaded.
 * BillingRepository callbacks keep the premium flag current; without premium, a locked pack serves
 * a generated locked image cached on disk instead of the real one. Images are fetched through
 * Glide futures, which block the calling thread.
 */
package com.milavia.sticker.maker.data.repository;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.milavia.sticker.maker.data.model.Sticker;
import com.milavia.sticker.maker.data.model.StickerKt;
import com.milavia.sticker.maker.data.model.StickerPack;
import com.image.fun.stickers.create.maker.R;

import app.billing.BillingRepository;
import app.common.view.AppUtils;
import app.sticker.data.repository.StickerLocalRepository;
import app.sticker.pack.callback.StickerPackCallbacks;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

import static com.bumptech.glide.request.target.Target.SIZE_ORIGINAL;

/**
 * Implements both listener interfaces so the billing repository can push the premium state and the
 * local pack repository can push new pack lists into this instance.
 */
public final class StickerContentProvider extends ContentProvider implements BillingRepository.SettingsListener,
        StickerPackCallbacks.PacksLoadedListener {

    /**
     * Holds the authority, the path prefixes and the cursor column names. Clients read these
     * column names from the cursors, so renaming one changes what callers must look up.
     */
    private static final class StickerContentProviderComposer {

        static final String STICKER_IMAGES_CDN_URL =
                "https://cdn.stickers.example/picture/sticker_images/";

        /**
         * onCreate throws unless this string starts with the app's package name, so it has to
         * change together with the package and the provider's manifest entry.
         */
        private static final String AUTHORITY = "com.image.fun.stickers.create.maker.stickercontentprovider";

        static final String METADATA = "metadata";
        static final String STICKERS = "stickers";
        private static final String STICKERS_ASSET = "stickers_asset";

        /**
         * Column names of the metadata cursor that buildPacksCursor fills.
         */
        static final String STICKER_PACK_IDENTIFIER_IN_QUERY = "sticker_pack_identifier";
        static final String STICKER_PACK_NAME_IN_QUERY = "sticker_pack_name";
        static final String STICKER_PACK_KEY_IN_QUERY = "sticker_pack_key";
        static final String STICKER_PACK_PUBLISHER_IN_QUERY = "sticker_pack_publisher";
        static final String STICKER_PACK_ICON_IN_QUERY = "sticker_pack_icon";
        static final String STICKER_PACK_ICON_URL_IN_QUERY = "sticker_pack_icon_url";
        static final String ANDROID_APP_DOWNLOAD_LINK_IN_QUERY = "android_play_store_link";
        static final String IOS_APP_DOWNLOAD_LINK_IN_QUERY = "ios_app_download_link";
        static final String PUBLISHER_EMAIL = "sticker_pack_publisher_email";
        static final String PUBLISHER_WEBSITE = "sticker_pack_publisher_website";
        static final String PRIVACY_POLICY_WEBSITE = "sticker_pack_privacy_policy_website";
        static final String LICENSE_AGREENMENT_WEBSITE = "sticker_pack_license_agreement_website";
        static final String IMAGE_DATA_VERSION = "image_data_version";
        static final String AVOID_CACHE = "whatsapp_will_not_cache_stickers";
        static final String ADDED_TO_WHATSAPP = "sticker_pack_added_to_whats_app";
        static final String ANIMATED_STICKER_PACK = "animated_sticker_pack";

        /**
         * Column names of the cursor that query returns for the stickers path, one row per
         * sticker.
         */
        static final String CONTENT_FILE_NAME_IN_QUERY = "sticker_file_name";
        static final String CONTENT_FILE_EMOJI_IN_QUERY = "sticker_emoji";
        static final String CONTENT_FILE_IMAGE_URL_IN_QUERY = "sticker_image_url";
    }

    public static final class StickerAssetUris {

        public static final Uri buildAssetUri(String identifier, String fileName) {
            return new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(StickerContentProviderComposer.AUTHORITY)
                .appendPath(StickerContentProviderComposer.STICKERS_ASSET)
                .appendPath(identifier)
                .appendPath(fileName)
                .build();
        }
    }

    public static final StickerAssetUris Companion = null;

    /**
     * Static, so every instance shares it and it keeps every entry across onPacksLoaded calls.
     * Codes 1 to 3 are registered in onCreate; codes 4 and 5 are registered only in onPacksLoaded.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private final static int METADATA = 1;
    private final static int METADATA_FOR_ONE_PACK = 2;
    private final static int STICKERS = 3;
    private final static int STICKERS_ASSET = 4;
    private final static int STICKER_ASSET_TRAY_IMAGE = 5;


    /**
     * Replaced as a whole by onPacksLoaded and never changed in place; volatile makes the new
     * reference visible to query and openAssetFile on binder threads.
     */
    public volatile List<StickerPack> stickerPacks = new ArrayList<>();
    /**
     * Set in onCreate and by onSettingChanged; openAssetFile reads it to decide whether a locked
     * pack gets its real images.
     */
    public boolean premiumUnlocked;

    /**
     * Static entry point for other classes; gives the same URI as StickerAssetUris.buildAssetUri.
     */
    public static final Uri getStickerAssetUri(String identifier, String stickerName) {
        return StickerAssetUris.buildAssetUri(identifier, stickerName);
    }

    @Override
    public boolean onCreate() {
        final Context context = Objects.requireNonNull(getContext());
        final String authority = StickerContentProviderComposer.AUTHORITY;

        // Fails at startup rather than at the first call when the authority does not match the
        // package.
        if (!authority.startsWith(context.getPackageName())) {
            throw new IllegalStateException("your authority (" + authority + ") for the content provider should start with your package name: " + context.getPackageName());
        }

        //the call to get the metadata for the sticker packs.
        uriMatcher.addURI(authority, StickerContentProviderComposer.METADATA, METADATA);

        uriMatcher.addURI(authority, StickerContentProviderComposer.METADATA + "/*", METADATA_FOR_ONE_PACK);

        //the call to get the stickers of one sticker pack
        uriMatcher.addURI(authority, StickerContentProviderComposer.STICKERS + "/*", STICKERS);

        // Takes the current premium flag now, then keeps it current through onSettingChanged.
        // The contains check stops this provider from being registered twice as a settings
        // listener.
        BillingRepository billingRepository = BillingRepository.getInstance(context);
        premiumUnlocked = billingRepository.isPremium;
        if (!billingRepository.settingsListeners.contains(this)) {
            billingRepository.settingsListeners.add(this);
        }
        // The listener is added before refresh, so a change that the refresh finds can reach
        // onSettingChanged.
        billingRepository.refresh();

        // Later pack lists from the local repository arrive through onPacksLoaded, which also
        // registers their asset URIs.
        StickerLocalRepository.packsLoadedListeners.add(this);
        return true;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, final String[] selectionArgs, String sortOrder) {
        final Context context = getContext();

        if (context != null) {
            // The first query with no packs loads them synchronously. It routes them through
            // onPacksLoaded so the asset URIs get registered as well. If the load returns nothing,
            // the list stays empty and the next query tries again.
            if (stickerPacks.isEmpty()) {
                final List<StickerPack> packs = StickerLocalRepository.INSTANCE.loadStickerPacks(context);
                onPacksLoaded(packs);
            }

            // Asks for a purchase re-check on every query. Any change in the result reaches this
            // provider through onSettingChanged.
            BillingRepository.getInstance(context).refresh();
        }
        // Matching happens after the possible load, so the codes cover URIs registered just above.
        final int code = uriMatcher.match(uri);
        switch (code) {
            case METADATA:
                return buildPacksCursor(uri, stickerPacks);
            case METADATA_FOR_ONE_PACK:
                String identifier = uri.getLastPathSegment();
                // getStickerPackById returns a one-element list or an empty list, so an unknown
                // identifier gives an empty cursor rather than an error.
                return buildPacksCursor(uri, getStickerPackById(identifier));
            case STICKERS:
                String requestIdentifier = uri.getLastPathSegment();
                MatrixCursor cursor = new MatrixCursor(new String[]{
                        StickerContentProviderComposer.CONTENT_FILE_NAME_IN_QUERY,
                        StickerContentProviderComposer.CONTENT_FILE_IMAGE_URL_IN_QUERY,
                        StickerContentProviderComposer.CONTENT_FILE_EMOJI_IN_QUERY
                });
                // Every pack is checked, so packs that share an identifier all add their stickers.
                // Rows follow the order of getStickers, and an unknown identifier gives a cursor
                // with no rows.
                for (StickerPack stickerPack : stickerPacks) {
                    if (requestIdentifier.equals(stickerPack.getIdentifier())) {
                        for (Sticker sticker : stickerPack.getStickers()) {
                            cursor.addRow(new Object[]{
                                    sticker.getImageFileName(),
                                    sticker.getImageUrl(),
                                    sticker.getEmojis()
                            });
                        }
                    }
                }
                // Observers registered on this uri are told to query again when a change is
                // notified for it.
                cursor.setNotificationUri(Objects.requireNonNull(getContext()).getContentResolver(), uri);
                return cursor;
            default:
                // Asset URIs also end here, since reading them goes through openAssetFile, not
                // query.
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public String getType(@NonNull Uri uri) {
        final int matchCode = uriMatcher.match(uri);
        switch (matchCode) {
            case METADATA:
                return "vnd.android.cursor.dir/vnd." + StickerContentProviderComposer.AUTHORITY + "." + StickerContentProviderComposer.METADATA + "";
            case METADATA_FOR_ONE_PACK:
                return "vnd.android.cursor.item/vnd." + StickerContentProviderComposer.AUTHORITY + "." + StickerContentProviderComposer.METADATA + "";
            case STICKERS_ASSET:
                // The asset codes return fixed image types, webp for stickers and png for tray
                // images, without looking at the file itself.
                return "image/webp";
            case STICKER_ASSET_TRAY_IMAGE:
                return "image/png";
            case STICKERS:
                return "vnd.android.cursor.dir/vnd." + StickerContentProviderComposer.AUTHORITY + "." + StickerContentProviderComposer.STICKERS + "";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public AssetFileDescriptor openAssetFile(@NonNull Uri uri, @NonNull String mode) {
        final int matchCode = uriMatcher.match(uri);
        // Only paths that onPacksLoaded registered match code 4 or 5; any other URI returns null
        // without a lookup.
        if (matchCode == STICKERS_ASSET || matchCode == STICKER_ASSET_TRAY_IMAGE) {
            List<String> pathSegments = uri.getPathSegments();
            if (pathSegments.size() != 3) {
                throw new IllegalArgumentException("path segments should be 3, uri is: " + uri);
            }
            String fileName = pathSegments.get(pathSegments.size() - 1);
            String identifier = pathSegments.get(pathSegments.size() - 2);
            if (TextUtils.isEmpty(identifier)) {
                throw new IllegalArgumentException("identifier is empty, uri: " + uri);
            }

            if (TextUtils.isEmpty(fileName)) {
                throw new IllegalArgumentException("file name is empty, uri: " + uri);
            }
            for (StickerPack stickerPack : stickerPacks) {
                if (identifier.equals(stickerPack.getIdentifier())) {
                    String imageUrl = null;
                    // A tray image is never locked; it skips the sticker scan and goes straight to
                    // openImageDescriptor with the tray URL.
                    if (fileName.equals(stickerPack.getTrayImageFile())) {
                        imageUrl = stickerPack.getTrayImageUrl();
                    } else {
                        boolean found = false;
                        // The index is kept because the first sticker of a pack gets a different
                        // locked image than the rest.
                        for (int i = 0, count = stickerPack.getStickers().size(); i < count; i++) {
                            final Sticker sticker = stickerPack.getStickers().get(i);
                            if (fileName.equals(sticker.getImageFileName())) {
                                found = true;
                                imageUrl = sticker.getImageUrl();
                                boolean first = i == 0;
                                boolean notFirst = i != 0;
                                // A locked image is used only when all of these hold: no premium,
                                // a nonzero lock type, an unlocked type of 0 or 16, and a sticker
                                // URL. Otherwise the break below hands the real image to
                                // openImageDescriptor.
                                if (!premiumUnlocked && stickerPack.getLockType() != 0 &&
                                        (stickerPack.getUnlockedType() == 0
                                                || stickerPack.getUnlockedType() == 16)
                                        && imageUrl != null) {
                                    boolean result = false;
                                    String packName = stickerPack.getName();
                                    // Locked images are kept under identifier + "_lock" rather
                                    // than under identifier. An existing file is reused, so each
                                    // locked image is built only once while the file stays.
                                    final File file = AppUtils.stickerFile(fileName, identifier + "_lock");
                                    if (first) {
                                        Context context = Objects.requireNonNull(getContext());
                                        if (!file.exists()) {
                                            try {
                                                // get blocks until Glide has loaded the sticker at
                                                // tray icon size. A load failure surfaces as
                                                // ExecutionException, which is rethrown unchecked to
                                                // the caller.
                                                FutureTarget<Bitmap> futureTarget = Glide.with(context)
                                                        .asBitmap()
                                                        .load(imageUrl)
                                                        .submit(StickerPack.TRAY_ICON_SIZE, StickerPack.TRAY_ICON_SIZE);

                                                Bitmap originBitmap = futureTarget.get();

                                                // The caption is formatted from a string resource
                                                // with the pack name and the app name, then drawn
                                                // together with the sticker by createStickerBitmap.
                                                String premiumContent = context.getString(R.string.subscription_sticker_locked, packName, context.getString(R.string.app_name));
                                                Bitmap bitmap = StickerKt.createStickerBitmap(premiumContent, originBitmap);
                                                // clear hands the loaded bitmap back to Glide, so it
                                                // runs only after createStickerBitmap has finished
                                                // using originBitmap.
                                                Glide.with(context).clear(futureTarget);

                                                // Writes WEBP at quality 50; a false result means no
                                                // descriptor is opened from the file.
                                                result = AppUtils.saveBitmap(
                                                        bitmap,
                                                        file,
                                                        Bitmap.CompressFormat.WEBP,
                                                        50,
                                                        true);
                                            } catch (ExecutionException e) {
                                                // sneakyThrow always throws by itself; the throw
                                                // keyword here only tells the compiler that this
                                                // branch ends.
                                                throw sneakyThrow(e);
                                            } catch (InterruptedException e) {
                                                throw sneakyThrow(e);
                                            }
                                        } else {
                                            result = true;
                                        }
                                    } else if (notFirst) {
                                        Context context = Objects.requireNonNull(getContext());
                                        if (!file.exists()) {
                                            try {
                                                FutureTarget<Bitmap> stickerFuture = Glide.with(context)
                                                        .asBitmap()
                                                        .load(imageUrl)
                                                        .submit(Sticker.SIZE, Sticker.SIZE);
                                                Bitmap stickerBitmap = stickerFuture.get();

                                                FutureTarget<Bitmap> lockFuture = Glide.with(context)
                                                        .asBitmap()
                                                        .load(R.drawable.ic_lock)
                                                        .submit(StickerPack.TRAY_ICON_SIZE, StickerPack.TRAY_ICON_SIZE);
                                                Bitmap lockBitmap = lockFuture.get();

                                                Bitmap bitmap = StickerKt.createStickerWithLock(stickerBitmap, lockBitmap);

                                                // Both futures are cleared only after
                                                // createStickerWithLock has used both bitmaps.
                                                Glide.with(context).clear(stickerFuture);
                                                Glide.with(context).clear(lockFuture);

                                                result = AppUtils.saveBitmap(
                                                        bitmap,
                                                        file,
                                                        Bitmap.CompressFormat.WEBP,
                                                        50,
                                                        true
                                                );
                                            } catch (ExecutionException e) {
                                                throw sneakyThrow(e);
                                            } catch (InterruptedException e) {
                                                throw sneakyThrow(e);
                                            }
                                        } else {
                                            result = true;
                                        }
                                    }

                                    // An offset of 0 and a length of -1, the unknown length, make
                                    // the descriptor cover the whole file; if the open fails, the
                                    // descriptor stays null.
                                    AssetFileDescriptor assetFileDescriptor = null;
                                    if (result) {
                                        try {
                                            ParcelFileDescriptor pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                                            assetFileDescriptor = new AssetFileDescriptor(pfd, 0, -1);
                                        } catch (FileNotFoundException ignored) {
                                        }
                                    }
                                    if (assetFileDescriptor != null) {
                                        return assetFileDescriptor;
                                    }
                                }
                                // Ends the scan at the first sticker whose file name matches.
                                break;
                            }
                        }
                        if (!found) {
                            // no sticker of this pack has the file name, look at the next pack
                            continue;
                        }
                    }
                    // Reached for tray images, and for stickers that are not given a locked image.
                    return openImageDescriptor(fileName, imageUrl, identifier);
                }
            }
            // Reached when no loaded pack with this identifier holds the file. Since the static
            // matcher keeps paths from earlier lists, a URI can match while the current list lacks
            // it.
            return null;
        } else {
            return null;
        }
    }

    /**
     * Resolves the real image file from one of three sources, in this order: the given URL, a
     * local file for identifiers starting with "diy", or the CDN base URL joined with the file
     * name. Load failures are only logged, and null is returned when no regular file results.
     * A file the pack's download already wrote under stickers/<identifier>/, then a URL that is a
     * file on this device, come before all three.
     */
    public final AssetFileDescriptor openImageDescriptor(String fileName, String imageUrl, String identifier) {
        // Each branch below sets file or leaves it null; only the final check decides whether a
        // descriptor is returned.
        Context context = Objects.requireNonNull(getContext());

        File file = null;
        File written = AppUtils.stickerFile(fileName, identifier);
        if (written.isFile()) {
            // Glide's asFile serves no local source (a path, an asset), so the written copy goes first.
            file = written;
        } else if (!TextUtils.isEmpty(imageUrl) && new File(imageUrl).isFile()) {
            // A sticker of this device added to a pack that is not downloaded again (My collection).
            file = new File(imageUrl);
        } else if (!TextUtils.isEmpty(imageUrl)) {
            try {
                // asFile gives the file of the downloaded image; SIZE_ORIGINAL asks for it without
                // resizing, and get blocks until the download ends.
                FutureTarget<File> imageFuture = Glide.with(context).asFile().load(imageUrl).submit(SIZE_ORIGINAL, SIZE_ORIGINAL);
                file = imageFuture.get();
            } catch (ExecutionException e) {
                // A failed download leaves file null, so the method returns null instead of
                // throwing.
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else if (identifier.startsWith("diy")) {
            file = AppUtils.stickerFile(fileName, identifier);
        } else {
            try {
                // The CDN base ends in a slash, so joining it with the file name forms the full
                // image URL.
                FutureTarget<File> imageFuture = Glide.with(context).asFile()
                        .load(StickerContentProviderComposer.STICKER_IMAGES_CDN_URL + fileName)
                        .submit(SIZE_ORIGINAL, SIZE_ORIGINAL);
                file = imageFuture.get();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // isFile rejects directories as well as missing paths.
        if (file != null && file.exists() && file.isFile()) {
            AssetFileDescriptor assetFileDescriptor = null;
            try {
                ParcelFileDescriptor pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                assetFileDescriptor = new AssetFileDescriptor(pfd, 0, -1);
            } catch (FileNotFoundException ignored) {
            }
            // May still be null if the open failed between the check and the open.
            return assetFileDescriptor;
        } else {
            return null;
        }
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        // The provider is read-only: delete, insert and update all throw on any call.
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    /**
     * Builds one row per pack, with the values added in exactly the column order above, 16 each.
     * Adding or moving a column means changing both lists together. An empty pack list gives a
     * cursor with columns and no rows.
     */
    public final Cursor buildPacksCursor(@NonNull Uri uri, List<? extends StickerPack> packs) {
        MatrixCursor cursor = new MatrixCursor(new String[]{
                StickerContentProviderComposer.STICKER_PACK_KEY_IN_QUERY,
                StickerContentProviderComposer.STICKER_PACK_IDENTIFIER_IN_QUERY,
                StickerContentProviderComposer.STICKER_PACK_NAME_IN_QUERY,
                StickerContentProviderComposer.STICKER_PACK_PUBLISHER_IN_QUERY,
                StickerContentProviderComposer.STICKER_PACK_ICON_IN_QUERY,
                StickerContentProviderComposer.STICKER_PACK_ICON_URL_IN_QUERY,
                StickerContentProviderComposer.ANDROID_APP_DOWNLOAD_LINK_IN_QUERY,
                StickerContentProviderComposer.IOS_APP_DOWNLOAD_LINK_IN_QUERY,
                StickerContentProviderComposer.PUBLISHER_EMAIL,
                StickerContentProviderComposer.PUBLISHER_WEBSITE,
                StickerContentProviderComposer.PRIVACY_POLICY_WEBSITE,
                StickerContentProviderComposer.LICENSE_AGREENMENT_WEBSITE,
                StickerContentProviderComposer.IMAGE_DATA_VERSION,
                StickerContentProviderComposer.AVOID_CACHE,
                StickerContentProviderComposer.ADDED_TO_WHATSAPP,
                StickerContentProviderComposer.ANIMATED_STICKER_PACK
        });
        for (StickerPack stickerPack : packs) {
            MatrixCursor.RowBuilder builder = cursor.newRow();
            builder.add(stickerPack.getKey());
            builder.add(stickerPack.getIdentifier());
            builder.add(stickerPack.getName());
            builder.add(stickerPack.getPublisher());
            builder.add(stickerPack.getTrayImageFile());
            builder.add(stickerPack.getTrayImageUrl());
            builder.add(stickerPack.getAndroidPlayStoreLink());
            builder.add(stickerPack.getIosAppStoreLink());
            builder.add(stickerPack.getPublisherEmail());
            builder.add(stickerPack.getPublisherWebsite());
            builder.add(stickerPack.getPrivacyPolicyWebsite());
            builder.add(stickerPack.getLicenseAgreementWebsite());
            builder.add(stickerPack.getImageDataVersion());
            // The avoid-cache and animated flags go in as integers 1 or 0, while the added flag
            // goes in as the strings "1" or "0", so the column types differ for clients.
            builder.add(stickerPack.isAvoidCache() ? 1 : 0);
            builder.add(stickerPack.isAddedToWhatsApp() ? "1" : "0");
            builder.add(stickerPack.getAnimatedStickerPack() ? 1 : 0);
        }

        Context context = Objects.requireNonNull(getContext());
        // Lets clients observing this uri query again after a change notification.
        cursor.setNotificationUri(context.getContentResolver(), uri);
        return cursor;
    }

    /**
     * Returns the first pack with a matching identifier, and an empty list rather than null, so
     * the metadata cursor simply has no rows.
     */
    private List<StickerPack> getStickerPackById(String identifier) {
        for (StickerPack stickerPack : stickerPacks) {
            if (identifier.equals(stickerPack.getIdentifier())) {
                return Collections.singletonList(stickerPack);
            }
        }

        return new ArrayList<>();
    }

    @Override
    public void onSettingChanged(boolean unlocked) {
        // Only stores the flag; it takes effect at the next openAssetFile. Locked images already
        // saved stay on disk.
        premiumUnlocked = unlocked;
    }

    @Override
    public void onPacksLoaded(List<? extends StickerPack> packs) {
        // A new list in place of the old, so a query on another binder thread sees one whole list.
        stickerPacks = new ArrayList<>(packs);
        // Registers the exact path of each tray image and sticker. The matcher is static and only
        // gains entries, so paths from earlier lists stay registered.
        for (StickerPack stickerPack : stickerPacks) {
            uriMatcher.addURI(StickerContentProviderComposer.AUTHORITY,
                    StickerContentProviderComposer.STICKERS_ASSET + "/" + stickerPack.getIdentifier() + "/" + stickerPack.getTrayImageFile(),
                    STICKER_ASSET_TRAY_IMAGE);
            for (Sticker sticker : stickerPack.getStickers()) {
                uriMatcher.addURI(StickerContentProviderComposer.AUTHORITY,
                        StickerContentProviderComposer.STICKERS_ASSET + "/" + stickerPack.getIdentifier() + "/" + sticker.getImageFileName(),
                        STICKERS_ASSET);
            }
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, and call sites infer T as an unchecked type, so the
        // original checked exception is thrown unchanged without a throws clause.
        throw (T) thrown;
    }
}
