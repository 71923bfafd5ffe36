/*
 * Keeps every local pack in memory by type, loaded from one JSON file per type and written back
 * whole after each change. packsByType is the source, and refreshAll rebuilds stickerPacks from it
 * in TYPES order after every load or edit. Listeners are told outside the lock with copies of the
 * packs. Readers go through getLocalStickerPacks, which loads the files on the first call only.
 */
package app.sticker.data.repository

import android.content.Context
import android.util.JsonReader
import android.util.JsonWriter
import app.sticker.pack.callback.StickerPackCallbacks
import com.`milavia`.sticker.maker.FunApplication
import com.`milavia`.sticker.maker.data.model.StickerPack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import java.io.File

/**
 * The packs kept on this device, by type (online, avatar, diy, single, animate). Each type is one
 * file in the sticker_packs JSON format that StickerPackParser reads.
 */
object StickerLocalRepository {
    /**
     * This order is the order of stickerPacks: online packs come first and animate packs last.
     */
    private val TYPES = listOf("online", "avatar", "diy", "single", "animate")

    /**
     * Lets Java callers reach the object through a field.
     */
    @JvmField
    val instance = this

    /** Told of the packs after each change. */
    @JvmField
    val listeners: MutableList<StickerPackCallbacks.PacksLoadedListener> = ArrayList()

    /** Told of the packs after each load and change (the content provider). */
    @JvmField
    val packsLoadedListeners: MutableList<StickerPackCallbacks.PacksLoadedListener> = ArrayList()

    /** Every pack, all types. */
    @JvmField
    val stickerPacks: MutableList<StickerPack> = ArrayList()

    /**
     * Per-type lists keyed by type name. savePack can add a type not in TYPES; it is written to
     * file but left out of stickerPacks.
     */
    private val packsByType = HashMap<String, MutableList<StickerPack>>()
    /**
     * Set after a full load; getLocalStickerPacks reads it so that the files are read only once.
     */
    private var loaded = false

    /**
     * Example: type diy maps to files/sticker_packs/diy.json.
     */
    private fun file(context: Context, type: String) = File(context.filesDir, "sticker_packs/$type.json")

    /** Reads every type's file, then tells packsLoadedListeners. */
    @JvmStatic
    fun loadStickerPacks(context: Context): List<StickerPack> {
        val packs = synchronized(this) {
            // Clears first, so a reload replaces what is in memory rather than adding to it.
            packsByType.clear()
            for (type in TYPES) {
                val f = file(context, type)
                // A missing file gives an empty type, and so does a file that fails to parse, so
                // one bad file does not stop the others.
                packsByType[type] = if (!f.exists()) ArrayList() else try {
                    JsonReader(f.reader()).use { ArrayList(StickerPackParser.parseStickerPacks(it)) }
                } catch (e: Exception) {
                    ArrayList()
                }
            }
            loaded = true
            // Its copy becomes the result, so later edits do not change the list handed to
            // listeners and the caller.
            refreshAll()
        }
        // Called outside the lock over a copy of the list, so a listener may add or remove
        // listeners while being told.
        packsLoadedListeners.toList().forEach { it.onPacksLoaded(packs) }
        return packs
    }

    suspend fun loadStickerPacks(types: List<String>): MutableList<StickerPack> = getLocalStickerPacks(types)

    /** The packs of these types, in the order of the types. */
    suspend fun getLocalStickerPacks(types: List<String>): MutableList<StickerPack> = withContext(Dispatchers.IO) {
        // Runs on the IO dispatcher, so the first call can read all the files here; later calls
        // only copy lists.
        if (!loaded) loadStickerPacks(FunApplication.appContext)
        synchronized(this@StickerLocalRepository) {
            // Follows the order of the argument: [diy, online] gives the diy packs and then the
            // online packs.
            types.flatMapTo(ArrayList()) { packsByType[it].orEmpty() }
        }
    }

    /** getLocalStickerPacks, giving up with no packs after timeoutMs. */
    suspend fun load(types: List<String>, timeoutMs: Long): List<StickerPack> =
        withTimeoutOrNull(timeoutMs) { getLocalStickerPacks(types) } ?: ArrayList()

    /**
     * Returns a copy, so callers can change it without touching the repository; an unknown type
     * gives an empty list.
     */
    @JvmStatic
    @Synchronized
    fun findByType(type: String): MutableList<StickerPack> = ArrayList(packsByType[type].orEmpty())

    /** Puts the pack in its type, in place of a pack with the same identifier, else first. */
    @JvmStatic
    @Synchronized
    fun savePack(type: String, pack: StickerPack) {
        val packs = packsByType.getOrPut(type) { ArrayList() }
        val index = packs.indexOfFirst { it.identifier == pack.identifier }
        // A pack whose identifier is already in the type replaces that pack in place; a new one
        // goes to the front. Only memory changes here, and addPack also writes the files.
        if (index >= 0) packs[index] = pack else packs.add(0, pack)
        refreshAll()
    }

    /** Saves the pack and writes the packs files. */
    @JvmStatic
    fun addPack(type: String, pack: StickerPack) {
        savePack(type, pack)
        saveToFile()
    }

    /** Removes the pack from every type and writes the packs files. */
    @JvmStatic
    fun removePack(identifier: String?) {
        synchronized(this) {
            // Packs match by identifier in every type, so an identifier stored under two types is
            // removed from both.
            packsByType.values.forEach { packs -> packs.removeAll { it.identifier == identifier } }
            refreshAll()
        }
        saveToFile()
    }

    @JvmStatic
    fun persist() = saveToFile()

    /** Writes every type's file, then tells the listeners. */
    @JvmStatic
    fun saveToFile() {
        val packs = synchronized(this) {
            // Each type present in the map is rewritten whole; a type with no entry keeps its file
            // untouched.
            for ((type, list) in packsByType) {
                val f = file(FunApplication.appContext, type)
                f.parentFile?.mkdirs()
                JsonWriter(f.writer()).use { writePacks(it, list) }
            }
            // Copied under the lock; both listener lists are then told with this one copy outside
            // it.
            ArrayList(stickerPacks)
        }
        (listeners + packsLoadedListeners).forEach { it.onPacksLoaded(packs) }
    }

    private fun refreshAll(): List<StickerPack> {
        stickerPacks.clear()
        // Rebuilt from scratch each time, in TYPES order.
        TYPES.forEach { stickerPacks.addAll(packsByType[it].orEmpty()) }
        return ArrayList(stickerPacks)
    }

    // Absent values are left out, since the parser reads each present one as a string.
    private fun writePacks(w: JsonWriter, packs: List<StickerPack>) {
        w.beginObject()
        // The store links come from the first pack only and are written once per file; an empty
        // type writes neither.
        packs.firstOrNull()?.androidPlayStoreLink?.let { w.name("android_play_store_link").value(it) }
        packs.firstOrNull()?.iosAppStoreLink?.let { w.name("ios_app_store_link").value(it) }
        w.name("sticker_packs").beginArray()
        for (p in packs) {
            w.beginObject()
            mapOf(
                "identifier" to p.identifier, "name" to p.name, "publisher" to p.publisher,
                "tray_image_file" to p.trayImageFile, "tray_image_url" to p.trayImageUrl,
                "publisher_email" to p.publisherEmail, "publisher_website" to p.publisherWebsite,
                "privacy_policy_website" to p.privacyPolicyWebsite,
                "license_agreement_website" to p.licenseAgreementWebsite,
                "image_data_version" to p.imageDataVersion, "key" to p.key, "editor" to p.editor
            ).forEach { (name, value) -> if (value != null) w.name(name).value(value) }
            // Flags and lock values are always written, even at their defaults.
            w.name("avoid_cache").value(p.isAvoidCache)
            w.name("animated_sticker_pack").value(p.animatedStickerPack)
            w.name("isCollection").value(p.isCollection)
            w.name("added_to_whatsApp").value(p.isAddedToWhatsApp)
            w.name("lock_type").value(p.lockType.toLong())
            w.name("unlocked_type").value(p.unlockedType.toLong())
            w.name("stickers").beginArray()
            for (s in p.stickers.orEmpty()) {
                w.beginObject()
                s.imageFileName?.let { w.name("image_file").value(it) }
                s.imageUrl?.let { w.name("image_url").value(it) }
                w.name("emojis").beginArray()
                s.emojis.orEmpty().forEach { w.value(it) }
                w.endArray().endObject()
            }
            w.endArray().endObject()
        }
        w.endArray().endObject()
    }
}
