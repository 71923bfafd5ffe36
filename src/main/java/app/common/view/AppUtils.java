/*
 * Static helpers for storage, sharing, analytics and server-feed parsing. File helpers put
 * directories under the first external app-storage folder, fall back to internal storage, and
 * create them on demand; sticker files sit in a "stickers" folder keyed by pack identifier, whose
 * counter and prefix persist in AppPrefs. The WhatsApp helpers check that a consumer or business
 * app is installed, then launch the enable-pack intent through a chooser under request code 200,
 * the code handleWhatsAppResult checks. Analytics helpers stamp Bundles with a target_status
 * field, clean the event name and send it through a lazily obtained FirebaseAnalytics instance.
 * JSON helpers build StickerResource, Sticker and Font objects and rethrow any failure unchecked;
 * several later methods only delegate to these.
 */
package app.common.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.JsonReader;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ShareCompat;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.milavia.sticker.maker.FunApplication;
import com.milavia.sticker.maker.data.model.Sticker;
import com.milavia.sticker.maker.data.model.StickerPack;
import com.milavia.sticker.maker.data.model.StickerResource;
import com.milavia.sticker.maker.data.model.TagStyle;
import com.milavia.sticker.maker.diy.model.Font;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.image.fun.stickers.create.maker.R;

import app.avatar.config.AvatarConfig;
import avatar.network.AvatarHttpHolder;
import app.ui.dialog.ConfirmDialog;
import app.ui.drawable.TagBackgroundDrawable;
import app.common.util.SignUtils;
import app.util.text.ParseUtils;
import app.util.text.TagImageTarget;
import app.util.text.PermissionRationaleConfirm;
import app.sticker.StickerPackCallback;
import app.sticker.OpenPlayStoreFromContext;
import app.sticker.AppPrefs;
import app.sticker.data.repository.StickerLocalRepository;
import app.sticker.data.repository.WhatsAppHelper;
import app.subscription.PurchaseSkuFunction;
import app.subscription.SkuDetailsSkuFunction;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.datatransport.runtime.retries.Function;
import com.google.android.datatransport.runtime.retries.Retries;
import com.google.android.datatransport.runtime.retries.RetryStrategy;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.text.StringsKt;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AppUtils {
    public static int lastErrorCode;
    public static int lastStatusCode;
    /**
     * Set on the first logAnalyticsEvent call and reused afterwards; volatile so a thread sees an
     * instance another thread stored.
     */
    public static volatile FirebaseAnalytics analytics;

    /**
     * False for null, for a missing path and for a path that is a plain file.
     */
    public static boolean isExistingDirectory(File f) {
        return (f != null && f.exists() && f.isDirectory());
    }

    /**
     * Returns true if the directory already exists or mkdirs creates it, with any missing parents.
     * A path that exists as a file makes mkdirs fail, so the result is false; null also gives
     * false.
     */
    public static boolean ensureDirectory(File f) {
        if (f != null) {
            return (f.exists() && f.isDirectory()) || f.mkdirs();
        }
        return false;
    }

    /**
     * Resolves <base>/<dir> and tries to create it, but returns the File even when creation fails,
     * so callers that need the folder should check it.
     */
    public static File getFilesDirectory(Context context, String dir) {
        File[] files = null;
        try {
            // Any throwable here, for example a storage failure, leaves files null and sends the
            // code to the internal files directory.
            files = ContextCompat.getExternalFilesDirs(context, null);
        } catch (Throwable ignored) {
        }

        File parent;
        if (files != null && files.length > 0) {
            // The first entry is the primary external volume. It can be null; ensureDirectory and
            // isExistingDirectory both treat null as failure, which falls through to internal
            // storage.
            parent = files[0];
            ensureDirectory(parent);
            // The external folder can exist yet fail to be created, for example when the volume is
            // not mounted, so its existence is checked again before it is used.
            if (!isExistingDirectory(parent)) {
                parent = context.getFilesDir();
                ensureDirectory(parent);
            }
        } else {
            parent = context.getFilesDir();
            ensureDirectory(parent);
        }
        File ret = new File(parent, dir);
        ensureDirectory(ret);

        return ret;
    }

    /**
     * Same pattern as getFilesDirectory for the cache. External storage is chosen whenever the
     * array has a non-null first entry, and the internal cache is used when the array is empty or
     * the call throws.
     */
    public static File getCacheDirectory(Context context, String dir) {
        File parent;
        try {
            File[] files = ContextCompat.getExternalCacheDirs(context);
            if (files != null && files.length > 0 && files[0] != null) {
                parent = files[0];
                ensureDirectory(parent);
            } else {
                parent = context.getCacheDir();
            }
        } catch (Throwable e) {
            parent = context.getCacheDir();
        }
        File ret = new File(parent, dir);
        ensureDirectory(ret);

        return ret;
    }

    /**
     * Path is <stickersDir>/<identifier>/<stickerName>, so each pack's images share one subfolder.
     * Nothing is created on disk here beyond stickersDir itself.
     */
    public static File stickerFile(String stickerName, String identifier) {
        return new File(stickersDir(), identifier + File.separator + stickerName);
    }

    /**
     * With an override the result is identifier + override and the stored counter does not change.
     * Without one, the current counter value is used, then incremented. Example: prefix 42 and
     * counter 3 for "pack" give "pack423", and the next call gives "pack424".
     */
    public static String getIdentifier(String identifier, String overrideIdentifier) {
        if (!TextUtils.isEmpty(overrideIdentifier)) {
            return identifier + overrideIdentifier;
        }
        String ret = generateIdentifier(identifier);
        incrementIdentifier(identifier);
        return ret;
    }

    /**
     * Uses the application context, so it works from any caller. It runs getFilesDirectory, and so
     * a directory check, on every call.
     */
    public static File stickersDir() {
        return getFilesDirectory(FunApplication.appContext, "stickers");
    }

    /**
     * Reads the same per-identifier key that incrementIdentifier and generateIdentifier use, with
     * 1 as the starting value when nothing is stored yet.
     */
    public static int getNextIdentifier(String identifier) {
        String next = identifier + '_' + "next_identifier";
        return AppPrefs.getInstance().getInt(next, 1);
    }

    /**
     * Read and write are separate steps, so two callers running at once can both read the same
     * value and store the same next value.
     */
    public static void incrementIdentifier(String identifier) {
        String next = identifier + '_' + "next_identifier";
        int ret = AppPrefs.getInstance().prefs.getInt(next, 1);
        AppPrefs.getInstance().putInt(next, ret + 1);
    }

    /**
     * Result is identifier + prefix + counter, concatenated with no separators. The prefix is the
     * clock time at the first call, stored once and reused for every later identifier, so
     * identifiers from different installs are unlikely to match. The counter is read here but not
     * advanced.
     */
    public static String generateIdentifier(String identifier) {
        String next = identifier + '_' + "next_identifier";
        long prefix = AppPrefs.getInstance().prefs.getLong("identifier_prefix", 0);
        if (prefix == 0L) {
            prefix = System.currentTimeMillis();
            AppPrefs.getInstance().prefs.edit().putLong("identifier_prefix", prefix).apply();
        }
        StringBuilder buffer = new StringBuilder();
        buffer.append(identifier)
                .append(prefix)
                .append(AppPrefs.getInstance().prefs.getInt(next, 1));
        return buffer.toString();
    }

    public static File getFileInStickersDir(String newName) {
        return new File(stickersDir(), newName);
    }

    /**
     * Return values: false for null, false when the parent folder cannot be made, true when a
     * regular file already exists, and otherwise the result of createNewFile. A path that exists
     * as a directory reaches createNewFile, which returns false. A path with no parent returns
     * false because ensureDirectory(null) fails.
     */
    public static boolean prepareFile(File file) throws IOException {
        if (file == null) {
            return false;
        }
        ensureDirectory(file.getParentFile());
        if (!isExistingDirectory(file.getParentFile())) {
            return false;
        }

        if (file.exists() && file.isFile()) {
            return true;
        }
        return file.createNewFile();
    }

    public static void openPlayStoreLink(Context context, String url) {
        // setPackage limits the intent to the Play Store app, so without that app the call throws
        // ActivityNotFoundException rather than opening a browser.
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)).setPackage("com.android.vending");
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or the
        // platform throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.cannot_find_play_store, Toast.LENGTH_LONG).show();
        }
    }

    public static void sendEmail(Context c, String email, String subject) {
        try {
            // ACTION_SENDTO with a mailto URI resolves only to email apps. Any failure, not only a
            // missing app, shows the no-email toast.
            Uri uri = Uri.parse("mailto:" + email);
            Intent sendEmail = new Intent(Intent.ACTION_SENDTO);
            sendEmail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sendEmail.setData(uri);
            sendEmail.putExtra(Intent.EXTRA_SUBJECT, subject);
            sendEmail.putExtra(Intent.EXTRA_TEXT, "");

            c.startActivity(sendEmail);
        } catch (Exception e) {
            Toast.makeText(c, R.string.no_email_app, Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isNetworkConnected(Context context) {
        // If the service lookup returns null, the NullPointerException from the next call is
        // caught and the result is treated as no network.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork;
        try {
            activeNetwork = cm.getActiveNetworkInfo();
        } catch (Exception e) {
            activeNetwork = null;
        }
        // True only when there is an active network and it reports connected. An active network
        // that is still connecting counts as offline.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Returns true when the bundled resources are missing, after logging and telling the user.
     */
    public static boolean isAppIncomplete(Context applicationContext) {
        boolean incomplete = true;
        try {
            // Loading a drawable known to ship with the app works as a probe: a missing resource
            // throws, which marks the app as incomplete.
            applicationContext.getDrawable(R.drawable.ic_home_logo);
            incomplete = false;
        } catch (Exception e) {
            // Logs the event and shows the toast before returning true, so callers should not
            // repeat either.
            logFallbackEvent("tech", "resources_not_found");
            Toast.makeText(applicationContext, "The app is incomplete. Please download the app from Google Play.",
                    Toast.LENGTH_LONG).show();
        }
        return incomplete;
    }

    public static void logFallbackEvent(String category, String name) {
        logAnalyticsEvent(category, name, createDefaultBundle());
    }

    /**
     * Gives a new Bundle holding only target_status.
     */
    public static Bundle createDefaultBundle() {
        return addTargetStatus(null);
    }

    /**
     * Changes the given bundle and returns it, creating one when null. target_status is "{w,k}": w
     * is 1 when WhatsApp is installed, and k is 1 when either of two keyboard packages is
     * installed and enabled. Example: WhatsApp present with neither keyboard gives "{1,0}".
     */
    public static Bundle addTargetStatus(Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        boolean whatsAppInstalled = WhatsAppHelper.isWhatsAppInstalled(FunApplication.appContext.getPackageManager());
        PackageManager pm = FunApplication.appContext.getPackageManager();
        bundle.putString("target_status", String.format(Locale.US, "{%d,%d}",
                whatsAppInstalled ? 1 : 0,
                isPackageEnabled("kika.emoji.keyboard.teclados.clavier", pm)
                        || isPackageEnabled("com.emoji.coolkeyboard", pm) ? 1 : 0));
        return bundle;
    }

    /**
     * Event names are built as category_name. Example: category "1x" and name "a-b" become
     * "e_1x_a-b", then "e_1x_a_b" after the replacements. A null category has no first character
     * to check and joins as the text "null".
     */
    public static void logAnalyticsEvent(String cat, String name, Bundle bundle) {
        // Only an ASCII letter passes as the first character. Anything else, such as a digit, gets
        // the "e_" prefix, because event names must begin with a letter.
        if (!TextUtils.isEmpty(cat) && ((cat.charAt(0) < 'A' || cat.charAt(0) > 'Z') && (cat.charAt(0) < 'a'
                || cat.charAt(0) > 'z'))) {
            cat = "e_" + cat;
        }

        if (!TextUtils.isEmpty(name)) {
            cat += ('_' + name);
        }

        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(FunApplication.appContext);
        }
        // Hyphens and slashes become underscores, and every "ca_app_pu" substring is removed
        // before the event is sent.
        analytics.logEvent(cat.replace("-", "_").replace("/", "_").replace("ca_app_pu", ""), bundle);
    }

    /**
     * An installed but disabled package gives false. A missing package throws
     * NameNotFoundException, which is caught and also gives false.
     */
    public static boolean isPackageEnabled(String packageName, PackageManager pm) {
        try {
            ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
            if (ai != null) {
                return ai.enabled;
            }
        } catch (Exception e) {
            // package not installed
        }
        return false;
    }

    /**
     * The callback receives false when activity is null, when neither WhatsApp variant is
     * installed, or when anything throws. On the launch path it is not called here; the outcome
     * returns to the activity's onActivityResult under request code 200.
     */
    public static void addPackToWhatsApp(AppCompatActivity activity, final StickerPack sp, final StickerPackCallback callback) {
        if (activity == null) {
            if (callback != null) {
                callback.onResult(sp, false);
            }
            return;
        }
        try {
            if (!WhatsAppHelper.isConsumerAppInstalled(activity.getPackageManager())
                    && !WhatsAppHelper.isBusinessAppInstalled(activity.getPackageManager())) {
                // The toast uses the application context so it still shows if the activity is
                // finishing.
                Toast.makeText(FunApplication.appContext, R.string.add_pack_fail_prompt_update_whatsapp, Toast.LENGTH_LONG).show();
                if (callback != null) {
                    callback.onResult(sp, false);
                }
            } else {
                AppUtils.addToWhatsApp(activity, sp.getIdentifier(), sp.getName());
            }
        } catch (Exception e) {
            Toast.makeText(FunApplication.appContext, R.string.add_pack_fail_prompt_update_whatsapp, Toast.LENGTH_LONG).show();
            if (callback != null) {
                callback.onResult(sp, false);
            }
        }
    }

    /**
     * The extras give the pack id, name and provider authority of the pack to enable. The chooser
     * is started for a result under request code 200, the code handleWhatsAppResult looks for, so
     * both must change together.
     */
    public static void addToWhatsApp(Activity activity, String identifier, String stickerPackName) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", identifier);
        intent.putExtra("sticker_pack_authority", "com.image.fun.stickers.create.maker.stickercontentprovider");
        intent.putExtra("sticker_pack_name", stickerPackName);
        try {
            activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.add_to_whatsapp)), 200);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.add_pack_fail_prompt_update_whatsapp, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Returns true once the launch has been attempted, even if addToWhatsApp then caught
     * ActivityNotFoundException and showed its toast. False means a null activity, no WhatsApp
     * variant, or an exception.
     */
    public static boolean addStickerPack(Activity activity, String identifier, String stickerPackName) {
        if (activity == null) {
            return false;
        }
        try {
            if (!WhatsAppHelper.isConsumerAppInstalled(activity.getPackageManager())
                    && !WhatsAppHelper.isBusinessAppInstalled(activity.getPackageManager())) {
                Toast.makeText(activity, R.string.add_pack_fail_prompt_update_whatsapp, Toast.LENGTH_LONG).show();
                return false;
            } else {
                AppUtils.addToWhatsApp(activity, identifier, stickerPackName);
            }
            return true;
        } catch (Exception e) {
            Toast.makeText(activity, R.string.add_pack_fail_prompt_update_whatsapp, Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Only requests made with code 200 by addToWhatsApp are looked at.
     */
    public static void handleWhatsAppResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_CANCELED && data != null) {
                // the validation error is read but not reported
                data.getStringExtra("validation_error");
            }
        }
    }

    /**
     * Confirming the dialog runs OpenPlayStoreFromContext. The "whatsapp_promotion" tag identifies
     * the dialog in the FragmentManager.
     */
    public static void showWhatsAppPromotion(FragmentManager fm, Context ctx) {
        ConfirmDialog.show(ctx.getString(R.string.whatsapp_promotion), ctx.getString(android.R.string.cancel), ctx.getString(R.string.install_whatsapp),
                new OpenPlayStoreFromContext(ctx), fm, "whatsapp_promotion");
    }

    /**
     * Sends the event "add_to_whatsapp" with the default target_status and the name argument
     * stored under "reason".
     */
    public static void logAddToWhatsApp(String source, String name) {
        Bundle bundle = createDefaultBundle();
        bundle.putString("source", source);
        bundle.putString("reason", name);
        logAnalyticsEvent("add", "to_whatsapp", bundle);
    }

    /**
     * hasTag picks the status layout: key, position and lock type, or the actual sticker count
     * with an optional position. With a null pack only target_status, source and reason are sent.
     * The event name is "add_whatsapp".
     */
    public static void logAddPackEvent(
            StickerPack sp,
            String source,
            boolean success,
            String reason,
            int position,
            boolean hasTag) {
        Bundle bundle = createDefaultBundle();
        if (sp != null) {
            if (hasTag) {
                bundle = addStickerPackStatus(bundle, sp.getName(),
                        sp.getKey(), position, success, sp.getLockType());
            } else {
                bundle = addPackStatus(bundle, sp.getName(),
                        sp.getActualStickerCount(), position, success);
            }
        }
        bundle.putString("source", source);
        bundle.putString("reason", reason);
        logAnalyticsEvent("add", "whatsapp", bundle);
    }

    /**
     * Changes and returns the given bundle, which must not be null. add_status is "{1,0}" or
     * "{0,0}"; its second field is always 0.
     */
    public static Bundle addPackStatus(Bundle bundle, String name, int count, int position, boolean onWhatsApp) {
        bundle.putString("name", name);
        bundle.putString("sticker_cnt", String.valueOf(count));
        // A negative position leaves "position" out; addStickerPackStatus always writes it.
        if (position >= 0) {
            bundle.putString("position", String.valueOf(position));
        }
        bundle.putString("add_status", String.format(Locale.getDefault(), "{%d,%d}",
                onWhatsApp ? 1 : 0, 0));
        return bundle;
    }

    /**
     * Like addPackStatus but records key and lock_type instead of sticker_cnt, and always writes
     * position, even when it is negative.
     */
    public static Bundle addStickerPackStatus(Bundle bundle,
            String name, String key, int position, boolean addSuccess, int lockType) {
        bundle.putString("name", name);
        bundle.putString("key", key);
        bundle.putString("position", String.valueOf(position));
        bundle.putString("add_status", String.format(Locale.getDefault(), "{%d,%d}",
                addSuccess ? 1 : 0, 0));
        bundle.putString("lock_type", String.valueOf(lockType));
        return bundle;
    }

    /**
     * The caller's bundle is copied so that adding "source" does not change it; the copy is
     * shallow.
     */
    public static void logSubsShow(String source, Bundle bundle) {
        bundle = bundle != null ? new Bundle(bundle) : new Bundle();
        bundle.putString("source", source);
        logAnalyticsEvent("subs_enter", "show", bundle);
    }

    public static void logSubsClick(String source, Bundle bundle) {
        bundle = bundle != null ? new Bundle(bundle) : new Bundle();
        bundle.putString("source", source);
        logAnalyticsEvent("subs_enter", "click", bundle);
    }

    public static void logSubsSkuRequest(String source, String reason, Bundle bundle) {
        bundle = bundle != null ? new Bundle(bundle) : new Bundle();
        bundle.putString("source", source);
        bundle.putString("reason", reason);
        logAnalyticsEvent("subs_page", "sku_request", bundle);
    }

    /**
     * Builds a copy of the bundle with "paid" and "skus" filled in and returns it; no event is
     * sent here. Each list is joined with ", " through its mapping function, with no length limit,
     * and a null or empty list is written as "none".
     */
    public static Bundle logPurchaseEvent(String source, List<? extends Purchase> purchases, List<? extends SkuDetails> detailsList, Bundle bundle) {
        bundle = bundle != null ? new Bundle(bundle) : new Bundle();
        bundle.putString("source", source);

        bundle.putString("paid", purchases == null || purchases.isEmpty() ?
                "none" : CollectionsKt.joinToString(purchases, ", ", "", "",
                -1, "...", PurchaseSkuFunction.INSTANCE));

        bundle.putString("skus", detailsList == null || detailsList.isEmpty() ?
                "none" : CollectionsKt.joinToString(detailsList, ", ", "", "",
                -1, "...", SkuDetailsSkuFunction.INSTANCE));

        return bundle;
    }

    /**
     * Locale.US keeps the index in ASCII digits. Index 3 gives the asset folder path followed by
     * "/3.webp".
     */
    @SuppressLint("DefaultLocale")
    public static String animationAssetUrl(int index) {
        return String.format(Locale.US, "%s/%d.webp", "file:///android_asset/animate_supplementation", index);
    }

    @SuppressLint("DefaultLocale")
    public static String diyAssetUrl(int index) {
        return String.format(Locale.US, "%s/%d.webp", "file:///android_asset/diy_supplementation", index);
    }

    /**
     * Uses the system display density, not an Activity's resources, so per-context overrides are
     * ignored. The result is not rounded.
     */
    public static float dpToPxFloat(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Adds 0.5 before truncating, which rounds positive values. Example: 10 dp at density 2.75 is
     * 27.5 + 0.5 = 28.0, so 28 px. Negative dp values are not rounded symmetrically.
     */
    public static int dpToPxInt(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Alternates characters, starting with timestr, which must be the same length as line or one
     * character longer; any other length difference throws. Example: "abc" and "12" give "a1b2c".
     */
    public static String interleave(String timestr, String line) {
        int diff = timestr.length() - line.length();
        if (diff < 0 || diff > 1) {
            throw new IllegalArgumentException("Invalid input received");
        }
        StringBuilder buf = new StringBuilder(timestr.length() + line.length());
        for (int i = 0; i < timestr.length(); ++i) {
            buf.append(timestr.charAt(i));
            if (line.length() > i) {
                buf.append(line.charAt(i));
            }
        }
        return buf.toString();
    }

    public static void logDebug(String tag, String text, Object arg1) {
        // String.format uses the default locale, so numbers in messages follow the device's
        // locale.
        Log.d(tagFor(tag), String.format(text, arg1));
    }

    public static void logDebugFormat(String tag, String text, Object... arg1) {
        Log.d(tagFor(tag), String.format(text, arg1));
    }

    public static void logInfo(String tag, String text) {
        Log.i(tagFor(tag), text);
    }

    /**
     * Every log tag from this class gets this prefix. Example: "Uploader" becomes
     * "TransportRuntime.Uploader".
     */
    public static String tagFor(String name) {
        return "TransportRuntime." + name;
    }

    public static Bitmap decodeResourceBitmap(Resources res, int resId) {
        // Opening the raw resource fills value with its density data, and the stream is closed at
        // once. An IOException is ignored and decoding still goes ahead.
        final TypedValue value = new TypedValue();
        try {
            res.openRawResource(resId, value).close();
        } catch (IOException ignored) {
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Zero sets no explicit target density, so decodeResource chooses the scaling.
        options.inTargetDensity = 0;

        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Returns false on any throwable, including OutOfMemoryError, after which a GC is requested.
     * Recycling happens only after compress and flush succeed, so on failure the caller still owns
     * a usable bitmap. The stream is always closed in the finally block.
     */
    public static boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat compressFormat, int quality, boolean shouldRecycle) {
        OutputStream fOut = null;
        try {
            prepareFile(file);
            fOut = new FileOutputStream(file);

            bitmap.compress(compressFormat, quality, fOut);
            fOut.flush();

            if (shouldRecycle) {
                bitmap.recycle();
            }
        } catch (Throwable e) {
            if (e instanceof OutOfMemoryError) {
                System.gc();
            }
            return false;
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Replaces the file's contents rather than appending. False means the file could not be
     * prepared or the write failed. Closing the buffered writer also closes fw; the second close
     * is guarded the same way.
     */
    public static boolean writeText(File file, String printText) {
        FileWriter fw = null;
        BufferedWriter bw = null;
        try {
            prepareFile(file);
        } catch (IOException e) {
            return false;
        }
        try {
            fw = new FileWriter(file.getAbsoluteFile());
            bw = new BufferedWriter(fw);
            bw.write(printText);
        } catch (Exception e) {
            return false;
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }

            if (fw != null) {
                try {
                    fw.close();
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Reads data.resourceList and returns one StickerResource per object entry, skipping entries
     * that are not objects. A missing data object or an empty list gives an empty list. Bad JSON
     * throws JSONException, which is rethrown unchecked rather than wrapped.
     */
    public static List<StickerResource> parseStickerResources(String text) {
        try {
            List<StickerResource> ret = new ArrayList<>();
            JSONObject root = new JSONObject(text);
            int errorCode = root.optInt("errorCode", -1);
            // The mask value 2 makes missing or JSON-null members come back as "" instead of null,
            // which every optText call in this parser relies on.
            String errorMsg = optText(root, "errorMsg", null, 2);

            JSONObject data = root.optJSONObject("data");
            if (data == null) {
                return ret;
            }

            int pageSize = data.optInt("pageSize");
            String pageName = optText(data, "pageName", null, 2);
            int pageNum = data.optInt("pageNum");

            JSONArray resourceList = data.optJSONArray("resourceList");
            int size = resourceList != null ? resourceList.length() : 0;
            if (resourceList == null || size == 0) {
                return ret;
            }

            for (int i = 0; i < size; i++) {
                JSONObject stickerSumJSON = resourceList.optJSONObject(i);
                if (stickerSumJSON == null) {
                    continue;
                }
                StickerResource stickerResource = new StickerResource();
                stickerResource.setKey(optText(stickerSumJSON, "key", null, 2));

                stickerResource.setName(optText(stickerSumJSON, "name", null, 2));
                stickerResource.setPriority(stickerSumJSON.optInt("priority", 0));
                stickerResource.setDownloadUrl(optText(stickerSumJSON, "download_url", null, 2));

                stickerResource.setAnimated(stickerSumJSON.optBoolean("animated", false));

                stickerResource.setEditor(optText(stickerSumJSON, "editor", null, 2));

                String timeText = optText(stickerSumJSON, "uploadTime", null, 2);
                stickerResource.setUploadTimeMillis(ParseUtils.parseDate(timeText, null, 1));

                int lockType = 0;
                // The switch needs a non-null string, which the "" default guarantees. "pay" maps
                // to 2, "unlock" to 5, and any other value, including a missing one, to 0.
                String lockTypeText = optText(stickerSumJSON, "lockType", null, 2);
                switch (lockTypeText) {
                    case "pay":
                        lockType = 2;
                        break;
                    case "unlock":
                        lockType = 5;
                        break;
                }
                stickerResource.setLockType(lockType);

                StickerPack sp = null;
                String trayImageFile = optText(stickerSumJSON, "trayImageFile", null, 2);

                // Stickers are parsed even when no pack ends up being built.
                List<Sticker> stickerList = parseStickers(stickerSumJSON.optJSONArray("stickerMakerList"));

                String packName = stickerResource.getName();
                // A pack is built only when the name and tray image are both non-blank and at
                // least one sticker parsed. Otherwise the resource keeps a null pack, and
                // copyLockInfo below does nothing.
                if (packName != null && !StringsKt.isBlank(packName) && !StringsKt.isBlank(trayImageFile)
                        && !stickerList.isEmpty()) {
                    sp = new StickerPack("",
                            stickerResource.getName(),
                            "Sticker Maker",
                            ParseUtils.stripPathAndQuery(trayImageFile),
                            trayImageFile,
                            "",
                            "",
                            "",
                            "",
                            "1",
                            false,
                            stickerResource.isAnimated(),
                            false);

                    sp.setKey(stickerResource.getKey());
                    sp.setStickers(stickerList);
                }

                stickerResource.setStickerPack(sp);

                // Runs after setLockType so the pack gets the lock type parsed above.
                copyLockInfo(sp, stickerResource);

                ret.add(stickerResource);
            }
            return ret;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Copies lock type, unlocked type and tag styles from the resource to the pack. A null pack is
     * allowed and ignored.
     */
    public static void copyLockInfo(StickerPack sp, StickerResource sr) {
        if (sp == null) {
            return;
        }
        sp.setLockType(sr.getLockType());
        sp.setUnlockedType(sr.getUnlockedType());
        sp.setTagStyles(sr.getTagStyles());
    }

    /**
     * Returns an empty list for a null or empty array and skips entries that are not objects. A
     * missing imageFile becomes "".
     */
    public static List<Sticker> parseStickers(JSONArray stickerStickers) {
        List<Sticker> ret = new ArrayList<>();
        int size = stickerStickers != null ? stickerStickers.length() : 0;
        if (stickerStickers == null || size == 0) {
            return ret;
        }

        for (int i = 0; i < size; i++) {
            JSONObject stickerJson = stickerStickers.optJSONObject(i);
            if (stickerJson == null) {
                continue;
            }

            String stickerImageFile = optText(stickerJson, "imageFile", null, 2);

            List<String> emojis;

            JSONArray emoticons = stickerJson.optJSONArray("emojis");
            int emoticonSize;
            // The assignment inside the condition stores the array length so it is computed only
            // once.
            if (emoticons == null || (emoticonSize = emoticons.length()) == 0) {
                emojis = CollectionsKt.emptyList();
            } else {
                emojis = new ArrayList<>(emoticonSize);

                for (int j = 0; j < emoticonSize; j++) {
                    String emoji = "";
                    // JSON null entries become "", so the emoji list keeps the same length and
                    // positions as the source array.
                    if (!emoticons.isNull(j)) {
                        emoji = emoticons.optString(j, "");
                    }
                    emojis.add(emoji);
                }
            }

            ret.add(new Sticker(ParseUtils.stripPathAndQuery(stickerImageFile), stickerImageFile, emojis));
        }

        return ret;
    }

    /**
     * Streams a top-level object and collects one Font per object in data.font_list; other members
     * are skipped. errorCode must be a number and errorMsg a string, or the reader throws, and the
     * exception is rethrown unchecked.
     */
    public static ArrayList<Font> parseFontList(JsonReader jr) {
        try {
            ArrayList<Font> ret = new ArrayList<>();
            jr.beginObject();
            while (jr.hasNext()) {
                String name = jr.nextName();
                if (name != null) {
                    switch (name) {
                        case "errorCode":
                            jr.nextInt();
                            break;
                        case "errorMsg":
                            jr.nextString();
                            break;
                        case "data":
                            jr.beginObject();
                            while (jr.hasNext()) {
                                // Each member name must be read before its value is consumed or
                                // skipped; calling skipValue here would skip the name instead of
                                // the value.
                                if ("font_list".equals(jr.nextName())) {
                                    jr.beginArray();
                                    while (jr.hasNext()) {
                                        jr.beginObject();

                                        // Fields missing from an entry keep these defaults: empty
                                        // URLs and false flags.
                                        String iconUrl = "";
                                        String webpUrl = "";

                                        boolean colorful = false;
                                        boolean isFree = false;

                                        while (jr.hasNext()) {
                                            String key = jr.nextName();
                                            if (key != null) {
                                                switch (key) {
                                                    case "icon_url":
                                                        iconUrl = jr.nextString();
                                                        break;
                                                    case "download_url":
                                                        webpUrl = jr.nextString();
                                                        break;
                                                    case "is_colorful":
                                                        colorful = jr.nextBoolean();
                                                        break;
                                                    case "watch_ads":
                                                        isFree = jr.nextBoolean();
                                                        break;
                                                    default:
                                                        jr.skipValue();
                                                        break;
                                                }
                                            } else {
                                                jr.skipValue();
                                            }
                                        }
                                        jr.endObject();
                                        // The "watch_ads" value is passed as the last Font
                                        // argument, and the third and fourth flags are always
                                        // false.
                                        ret.add(new Font(iconUrl, webpUrl, false, false,
                                                null, colorful, isFree));
                                    }
                                    jr.endArray();
                                } else {
                                    jr.skipValue();
                                }
                            }
                            jr.endObject();
                            break;
                        default:
                            jr.skipValue();
                            break;
                    }
                } else {
                    jr.skipValue();
                }
            }
            jr.endObject();
            return ret;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, so the unchecked cast lets any
     * Throwable, including a checked one, pass through unwrapped. It never returns; the return
     * type lets callers write "throw rethrow(t)" so the compiler sees the method ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T) e;
    }

    /**
     * Returns the builder rather than a String, ending in "&", so callers can append more query
     * parameters. Gender comes from prefs (default 0), style is fixed at 1, and the signature
     * comes last.
     */
    public static StringBuilder buildAvatarUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append("https")
                .append("://")
                .append("avatar.service.example")
                .append("/fun-avatar-v1/preview/head?file_format=webp&scale=0.375&");

        builder.append("gender").append("=")
                .append(String.valueOf(AppPrefs.getInstance().prefs.getInt("avatar_gender", 0)))
                .append("&")
                .append("style").append("=").append(String.valueOf(1))
                .append("&")
                .append("sign").append("=");

        // the signature is computed once and cached
        String sign = AvatarHttpHolder.cachedSignature;
        // The signature is built once per process from app key, version and device id, then cached
        // in a static field. Later changes to those config values are not reflected until the
        // process restarts.
        if (sign == null) {
            // Positional arguments place the values in a fixed order: "app_key" + key +
            // "app_version" + version + "duid" + id, with no separators.
            String raw = String.format(Locale.ENGLISH, "app_key%1$sapp_version%2$sduid%3$s",
                    AvatarConfig.avatarKey, String.valueOf(AvatarConfig.appVersion), AvatarConfig.deviceId);
            sign = SignUtils.sign(raw);
            AvatarHttpHolder.cachedSignature = sign;
        }

        return builder.append(sign).append("&");
    }

    /**
     * A null negative label shows only the OK button. The tag "permission_rationale" identifies
     * the dialog in the FragmentManager.
     */
    public static void showPermissionRationale(FragmentActivity f, String message) {
        ConfirmDialog.show(message, null, f.getString(R.string.ok), new PermissionRationaleConfirm(f),
                f.getSupportFragmentManager(), "permission_rationale");
    }

    /**
     * If inflating the animation runs out of memory, a single static frame is shown instead and
     * the fallback is logged. The view becomes visible either way.
     */
    public static void showLoading(ImageView loadingView) {
        try {
            loadingView.setImageResource(R.drawable.loading_anim);
            Drawable drawableLoading = loadingView.getDrawable();
            if (drawableLoading instanceof AnimationDrawable) {
                ((AnimationDrawable) drawableLoading).start();
            }
        } catch (OutOfMemoryError e) {
            logFallbackEvent("fallback", "anim_to_static");
            loadingView.setImageResource(R.drawable.loading1);
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    public static void hideLoading(ImageView loadingView) {
        // The animation is stopped before the drawable is cleared. Resource id 0 removes the
        // drawable so its frames are no longer held by the view.
        Drawable drawableLoading = loadingView.getDrawable();
        if (drawableLoading instanceof AnimationDrawable) {
            ((AnimationDrawable) drawableLoading).stop();
        }

        loadingView.setImageResource(0);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Writes four corners clockwise from top-left as x,y pairs: (le,t), (r,t), (r,b), (le,b). The
     * array needs at least 8 slots.
     */
    public static void fill(float[] rect, float le, float t, float r, float b) {
        rect[0] = le;
        rect[1] = t;
        rect[2] = r;
        rect[3] = t;
        rect[4] = r;
        rect[5] = b;
        rect[6] = le;
        rect[7] = b;
    }

    /**
     * Draws a 2x2 grid of sz/2 squares into an sz×sz bitmap and repeats it in both directions. sz
     * must be positive, or createBitmap throws.
     */
    public static Shader checker(int sz) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Bitmap b = Bitmap.createBitmap(sz, sz, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);

        float x = 0.0F;
        float w = (float) sz / 2.0F;

        float y;
        for (int i = 0; i <= 1; ++i) {
            y = 0.0F;
            float h = (float) sz / 2.0F;

            for (int j = 0; j <= 1; ++j) {
                // When i + j is even the first color is used, so the top-left and bottom-right
                // squares share one color and the other two are white (-1).
                paint.setColor(((i + j) & 1) == 0 ? -3421237 : -1);
                c.drawRect(x, y, w, h, paint);
                y += (float) sz / 2.0F;
                h += (float) sz / 2.0F;
            }

            x += (float) sz / 2.0F;
            w += (float) sz / 2.0F;
        }

        return new BitmapShader(b, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    }

    /**
     * INVISIBLE keeps each title's layout space, so tab sizes stay the same. Tabs with no view are
     * skipped.
     */
    public static void hideTabTextViews(TabLayout tabLayout) {
        int size = tabLayout.getTabCount();
        for (int i = 0; i < size; ++i) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                View view = tab.view;
                if (view != null) {
                    TextView title = view.findViewById(android.R.id.text1);
                    title.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Image tags load the resource URL into the view through Glide with a placeholder and clear
     * the text. The image target gets ry as width, height and last argument. Text tags set the
     * text, its color and a stroked background drawable built from the parsed colors.
     */
    public static void applyTagStyle(TextView textView, TagStyle ts, int strokeWidth, int rx, int ry, int padding) {
        String resource = ts.getResource();
        int imageWidth = ry;
        int imageHeight = ry;

        if (ts.isImageType()) {
            RequestBuilder<Drawable> builder = Glide.with(textView).load(resource).placeholder(R.drawable.ic_vip);
            builder.into(new TagImageTarget(textView, imageWidth, imageHeight, ry));
            textView.setText(null);
        } else {
            textView.setText(resource);
            textView.setTextColor(ts.getParsedStringColor());

            TagBackgroundDrawable drawable = new TagBackgroundDrawable(ts.getParsedBoxColor(), rx, padding,
                    ts.getParsedStrokeColor(), strokeWidth);
            textView.setBackground(drawable);
        }
    }

    /**
     * Reads a string member, treating JSON null as absent. Only the empty-string default selected by
     * bit 2 of the mask is applied; the fallback argument is not read.
     */
    public static String optText(JSONObject o, String name, String fallback, int mask) {
        // Bit 2 set gives "" as the default; otherwise the default is null. A non-string value is
        // returned in its string form by optString.
        String ret = (mask & 2) != 0 ? "" : null;
        if (!o.isNull(name)) {
            ret = o.optString(name, ret);
        }
        return ret;
    }

    /**
     * Default-argument bridge: bit 2 of the mask selects the default timeout of 8000.
     */
    public static Object loadWithDefaults(StickerLocalRepository source, List list, long timeout,
            Continuation continuation, int mask, Object marker) {
        // Only bit 2 of the mask is checked; the continuation is passed on unchanged.
        long timeoutValue = (mask & 2) != 0 ? 8000L : timeout;
        return source.load(list, timeoutValue, continuation);
    }

    /**
     * Runs the request, following redirects as the retry strategy says, at most maxAttempts times.
     */
    public static <TInput, TResult, TException extends Throwable> TResult executeWithRedirects(int maxAttempts,
            TInput input, Function<TInput, TResult, TException> function,
            RetryStrategy<TInput, TResult> retryStrategy) throws TException {
        return Retries.retry(maxAttempts, input, function, retryStrategy);
    }

    /**
     * MULTIPLE_TASK with NEW_DOCUMENT opens the chooser as its own task, separate from the calling
     * activity's task.
     */
    public static void shareText(Activity callingActivity, String shareText) {
        Intent shareIntent = ShareCompat.IntentBuilder.from(callingActivity)
                .setText(shareText)
                .setType("text/plain")
                .createChooserIntent()
                .addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        callingActivity.startActivity(shareIntent);
    }

    /**
     * The intent is built from the given activity but started through the fragment, so the
     * fragment must be attached.
     */
    public static void shareTextFromFragment(Fragment fragment, String shareText, Activity activity) {
        Intent shareIntent = ShareCompat.IntentBuilder.from(activity)
                .setText(shareText)
                .setType("text/plain")
                .createChooserIntent()
                .addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        fragment.startActivity(shareIntent);
    }

    public static boolean hasEmojiGlyph() {
        // Paint.hasGlyph exists only from API 23. Below that, the test measures the text width and
        // compares it with the width of a reference string.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            String source = "\uD83E\uDDC0";
            if (TextUtils.isEmpty(source)) {
                return false;
            }
            TextPaint paint = new TextPaint();
            float widthSource = Layout.getDesiredWidth(source, paint);
            // A width of zero, or a width equal to the reference string's, counts as no glyph.
            return widthSource > 0 && widthSource != Layout.getDesiredWidth("\uFFFE", paint);
        } else {
            return new Paint().hasGlyph("\uD83E\uDDC0");
        }
    }

    /**
     * The splash is skipped exactly when the resource probe fails; the probe also logs and shows a
     * toast.
     */
    public static boolean shouldSkipSplash(Context applicationContext) {
        return isAppIncomplete(applicationContext);
    }

    /**
     * Gives a new Bundle with only target_status.
     */
    public static Bundle commonExtra() {
        return createDefaultBundle();
    }

    /**
     * Same as withCommonExtra: changes and returns the given bundle, or a new one when it is null.
     */
    public static Bundle commonExtra(Bundle bundle) {
        return addTargetStatus(bundle);
    }

    public static Bundle withCommonExtra(Bundle bundle) {
        return addTargetStatus(bundle);
    }

    public static Bundle createExtraBundle() {
        return createDefaultBundle();
    }

    /**
     * Sends the event with a default bundle holding only target_status.
     */
    public static void logEvent(String category, String name) {
        logFallbackEvent(category, name);
    }

    public static void logEvent(String category, String name, Bundle bundle) {
        logAnalyticsEvent(category, name, bundle);
    }

    public static void logEventWithParams(String category, String name, Bundle bundle) {
        logAnalyticsEvent(category, name, bundle);
    }

    /**
     * The page becomes the category and the action the name, so the event is "page_action" after
     * cleaning.
     */
    public static void logAction(String page, String action) {
        logFallbackEvent(page, action);
    }

    /**
     * The order of arguments is the same as in logAddPackEvent.
     */
    public static void logAddResult(StickerPack sp, String source, boolean success, String reason, int position,
            boolean hasTag) {
        logAddPackEvent(sp, source, success, reason, position, hasTag);
    }

    /**
     * reason is stored under the "reason" key of the add_to_whatsapp event.
     */
    public static void logTypeAddResult(String source, String reason) {
        logAddToWhatsApp(source, reason);
    }

    public static Bundle downloadStickerExtra(Bundle bundle, String name, String key, int position, boolean success,
            int lockType) {
        return addStickerPackStatus(bundle, name, key, position, success, lockType);
    }

    /**
     * Returns the filled copy; the caller must send it.
     */
    public static Bundle buildSubscriptionEventParams(String source, List<? extends Purchase> purchases,
            List<? extends SkuDetails> detailsList, Bundle bundle) {
        return logPurchaseEvent(source, purchases, detailsList, bundle);
    }

    /** The pack's type key is the type's name. */
    public static String getTypeIdentifier(String type) {
        return type;
    }

    /**
     * Same rules as optText: only bit 2 of the mask matters, and fallback is not read.
     */
    public static String optString(JSONObject o, String name, String fallback, int mask) {
        return optText(o, name, fallback, mask);
    }

    /**
     * A null pack is ignored.
     */
    public static void syncPackWithResource(StickerPack sp, StickerResource sr) {
        copyLockInfo(sp, sr);
    }

    public static void showWhatsAppNotInstalled(FragmentManager fm, Context ctx) {
        showWhatsAppPromotion(fm, ctx);
    }

    /**
     * Only request code 200 is examined.
     */
    public static void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        handleWhatsAppResult(requestCode, resultCode, data);
    }

    /** Rating happens in the Play Store, so it must be there. */
    public static boolean canShowRate(Context context) {
        return isPackageEnabled("com.android.vending", context.getPackageManager());
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    /**
     * Stops the animation but leaves the drawable and visibility unchanged, unlike hideLoading.
     */
    public static void stopAnimation(ImageView loadingView) {
        Drawable drawable = loadingView.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
    }

    /**
     * The corner order and the 8-slot requirement are the same as in fill.
     */
    public static void mapCorners(float[] rect, float le, float t, float r, float b) {
        fill(rect, le, t, r, b);
    }
}
