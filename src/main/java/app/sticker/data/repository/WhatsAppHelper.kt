/*
 * Answers two questions for the rest of the app through static calls: is a WhatsApp app present
 * and enabled, and does that app report one of our packs as whitelisted. Presence comes from the
 * package manager, looked up by package name. The whitelist answer comes from a content query to
 * that app's provider, and the query is made only after the app is found installed. Every failure
 * becomes false: a missing package, a null cursor, an empty row or a thrown exception. Callers
 * therefore always get a plain boolean and never an error.
 */
package app.sticker.data.repository

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri

/**
 * Asks the package manager whether WhatsApp (consumer or business) is installed, and WhatsApp's
 * whitelist provider whether it already holds a pack of ours.
 */
object WhatsAppHelper {
    private const val CONSUMER_PACKAGE = "com.whatsapp"
    private const val BUSINESS_PACKAGE = "com.whatsapp.w4b"
    /**
     * Sent to WhatsApp as the authority query parameter, together with the pack identifier, in
     * every whitelist query.
     */
    private const val AUTHORITY = "com.image.fun.stickers.create.maker.stickercontentprovider"

    @JvmStatic
    fun isConsumerAppInstalled(pm: PackageManager): Boolean = isInstalled(pm, CONSUMER_PACKAGE)

    @JvmStatic
    fun isBusinessAppInstalled(pm: PackageManager): Boolean = isInstalled(pm, BUSINESS_PACKAGE)

    @JvmStatic
    fun isWhatsAppInstalled(pm: PackageManager): Boolean =
        isConsumerAppInstalled(pm) || isBusinessAppInstalled(pm)

    /**
     * An app that is installed but disabled counts as not installed, because the result is its
     * enabled flag rather than the lookup merely succeeding.
     */
    private fun isInstalled(pm: PackageManager, packageName: String): Boolean = try {
        pm.getApplicationInfo(packageName, 0).enabled
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /** True when an installed WhatsApp has the pack with this identifier. */
    @JvmStatic
    fun isWhitelisted(context: Context, identifier: String?): Boolean {
        // A null identifier is answered without asking the package manager or any provider.
        if (identifier == null) return false
        val pm = context.packageManager
        // Short-circuiting skips the provider query for an absent app. The business app is asked
        // only when the consumer app does not report the pack.
        return (isConsumerAppInstalled(pm) && isWhitelistedIn(context, CONSUMER_PACKAGE, identifier)) ||
                (isBusinessAppInstalled(pm) && isWhitelistedIn(context, BUSINESS_PACKAGE, identifier))
    }

    /**
     * Delegates to isWhitelisted, so added, installed and whitelisted are all the same check here.
     */
    @JvmStatic
    fun isPackAdded(context: Context, identifier: String?): Boolean = isWhitelisted(context, identifier)

    @JvmStatic
    fun isPackInstalled(context: Context, identifier: String?): Boolean = isWhitelisted(context, identifier)

    // WhatsApp's provider <package>.provider.sticker_whitelist_check answers is_whitelisted with a
    // "result" column of 1 or 0.
    private fun isWhitelistedIn(context: Context, packageName: String, identifier: String): Boolean {
        val uri = Uri.Builder().scheme("content").authority("$packageName.provider.sticker_whitelist_check")
            .appendPath("is_whitelisted").appendQueryParameter("authority", AUTHORITY)
            .appendQueryParameter("identifier", identifier).build()
        return try {
            // A null cursor falls through to false, and use closes the cursor even when reading
            // the column throws.
            context.contentResolver.query(uri, null, null, null, null)?.use {
                // An empty result has no first row and gives false. A missing result column throws
                // and is caught below.
                it.moveToFirst() && it.getInt(it.getColumnIndexOrThrow("result")) == 1
            } ?: false
        } catch (e: Exception) {
            // Any exception from the query, for example from a provider that refuses it, is read
            // as not whitelisted.
            false
        }
    }
}
