/*
 * Reads a sticker-pack JSON document from a streaming JsonReader into StickerPack objects. The one
 * static method expects the reader to sit before the top-level object, consumes it through its
 * closing brace, and leaves the reader open. It acts on three top-level fields: the sticker_packs
 * array, parsed pack by pack and sticker by sticker, and two store links; every other field is
 * skipped. Packs and stickers that fail validation are dropped silently. A malformed document, or
 * a value the reader cannot deliver as the requested type, ends in an exception.
 */
package app.sticker.data.repository;

import android.text.TextUtils;
import android.util.JsonReader;

import com.milavia.sticker.maker.data.model.Sticker;
import com.milavia.sticker.maker.data.model.StickerPack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class StickerPackParser {
    public static final List<StickerPack> parseStickerPacks(JsonReader jsonReader) throws IOException, IllegalStateException {
        ArrayList<StickerPack> stickerPacks = new ArrayList<>();
        jsonReader.beginObject();
        // Both links stay null unless their fields appear. They are held until the end because
        // they may come after sticker_packs in the document.
        String androidPlayStoreLink = null;
        String iosAppStoreLink = null;
        while (jsonReader.hasNext()) {
            String nextName = jsonReader.nextName();
            if (nextName != null) {
                // Names are matched by hashCode first and then confirmed with equals. A different
                // name that shares a hash therefore falls through to skipValue instead of being
                // misread.
                int hashCode = nextName.hashCode();
                if (hashCode != 173202408) {
                    if (hashCode != 339682483) {
                        if (hashCode == 1459268600 && nextName.equals("sticker_packs")) {
                            // Each element of sticker_packs must be an object; beginObject throws
                            // on anything else.
                            jsonReader.beginArray();
                            while (jsonReader.hasNext()) {
                                jsonReader.beginObject();
                                // These defaults are reset for every pack: editor is "" and
                                // image_data_version is "1" when absent, the flags are false, and
                                // both types are 0. The other strings stay null, so a missing
                                // required field is caught by the check after the object closes.
                                String editor = "";
                                boolean addedToWhatsApp = false;
                                String key = null;
                                ArrayList<Sticker> stickers = null;
                                String imageDataVersion = "1";
                                String licenseAgreementWebsite = null;
                                int lockType = 0;
                                boolean avoidCache = false;
                                boolean animated = false;
                                boolean isCollection = false;
                                String privacyPolicyWebsite = null;
                                String publisherWebsite = null;
                                String publisherEmail = null;
                                String trayImageUrl = null;
                                String trayImageFile = null;
                                String publisher = null;
                                String name = null;
                                String identifier = null;
                                int unlockedType = 0;
                                while (jsonReader.hasNext()) {
                                    String packField = jsonReader.nextName();
                                    if (packField != null) {
                                        // A matched field reads its value and continues the loop.
                                        // An unmatched name breaks out of the switch to the
                                        // skipValue below, which keeps the reader aligned with the
                                        // next name; dropping that skip would make the next
                                        // nextName call fail.
                                        switch (packField.hashCode()) {
                                            case -1618432855:
                                                if (packField.equals("identifier")) {
                                                    identifier = jsonReader.nextString();
                                                    continue;
                                                }
                                                break;
                                            case -1307827859:
                                                if (packField.equals("editor")) {
                                                    editor = jsonReader.nextString();
                                                    continue;
                                                }
                                                break;
                                            case -975639049:
                                                if (packField.equals("added_to_whatsApp")) {
                                                    addedToWhatsApp = jsonReader.nextBoolean();
                                                    continue;
                                                }
                                                break;
                                            case -929954354:
                                                if (packField.equals("lock_type")) {
                                                    // nextInt needs a whole number that fits in an int;
                                                    // a fractional value such as 2.5 throws
                                                    // NumberFormatException.
                                                    lockType = jsonReader.nextInt();
                                                    continue;
                                                }
                                                break;
                                            case -692149211:
                                                if (packField.equals("privacy_policy_website")) {
                                                    privacyPolicyWebsite = jsonReader.nextString();
                                                    continue;
                                                }
                                                break;
                                            case -659123977:
                                                if (packField.equals("animated_sticker_pack")) {
                                                    animated = jsonReader.nextBoolean();
                                                    continue;
                                                }
                                                break;
                                            case -5607704:
                                                if (packField.equals("license_agreement_website")) {
                                                    licenseAgreementWebsite = jsonReader.nextString();
                                                    continue;
                                                }
                                                break;
                                            case 106079:
                                                if (packField.equals("key")) {
                                                    key = jsonReader.nextString();
                                                    continue;
                                                }
                                                break;
                                            case 3373707:
                                                if (packField.equals("name")) {
                                                    name = jsonReader.nextString();
                                                    continue;
                                                }
                                                break;
                                            case 335244632:
                                                if (packField.equals("publisher_website")) {
                                                    publisherWebsite = jsonReader.nextString();
                                                    continue;
                                                }
                                                break;
                                            case 429960040:
                                                if (packField.equals("isCollection")) {
                                                    isCollection = jsonReader.nextBoolean();
                                                    continue;
                                                }
                                                break;
                                            case 597456295:
                                                if (packField.equals("image_data_version")) {
                                                    imageDataVersion = jsonReader.nextString();
                                                    continue;
                                                }
                                                break;
                                            case 967150217:
                                                if (packField.equals("tray_image_file")) {
                                                    trayImageFile = jsonReader.nextString();
                                                    continue;
                                                }
                                                break;
                                            case 993370168:
                                                if (packField.equals("avoid_cache")) {
                                                    avoidCache = jsonReader.nextBoolean();
                                                    continue;
                                                }
                                                break;
                                            case 1278139074:
                                                if (packField.equals("tray_image_url")) {
                                                    trayImageUrl = jsonReader.nextString();
                                                    continue;
                                                }
                                                break;
                                            case 1414128537:
                                                if (packField.equals("publisher_email")) {
                                                    publisherEmail = jsonReader.nextString();
                                                    continue;
                                                }
                                                break;
                                            case 1447404028:
                                                if (packField.equals("publisher")) {
                                                    publisher = jsonReader.nextString();
                                                    continue;
                                                }
                                                break;
                                            case 1531715286:
                                                if (packField.equals("stickers")) {
                                                    // A fresh list is made each time the stickers field
                                                    // is read, so if the field appears twice only the
                                                    // later array survives. A pack without the field
                                                    // leaves stickers null.
                                                    stickers = new ArrayList<>();
                                                    jsonReader.beginArray();
                                                    while (jsonReader.hasNext()) {
                                                        // Emojis are gathered per sticker. The capacity of 3
                                                        // is only an initial size, not a limit, and
                                                        // duplicates are kept.
                                                        ArrayList<String> emojis = new ArrayList<>(3);
                                                        jsonReader.beginObject();
                                                        String imageUrl = null;
                                                        String imageFile = null;
                                                        while (jsonReader.hasNext()) {
                                                            String stickerField = jsonReader.nextName();
                                                            if (stickerField != null) {
                                                                int stickerHashCode = stickerField.hashCode();
                                                                // Only image_file, image_url and emojis are read for
                                                                // a sticker; any other field reaches the skipValue
                                                                // below.
                                                                if (stickerHashCode != -1443191328) {
                                                                    if (stickerHashCode != -1299347219) {
                                                                        if (stickerHashCode == -877823861 && stickerField.equals("image_url")) {
                                                                            imageUrl = jsonReader.nextString();
                                                                            continue;
                                                                        }
                                                                    } else if (stickerField.equals("emojis")) {
                                                                        jsonReader.beginArray();
                                                                        while (jsonReader.hasNext()) {
                                                                            // Each emoji must be a JSON string; its content is
                                                                            // not checked.
                                                                            String emoji = jsonReader.nextString();
                                                                            Intrinsics.checkNotNullExpressionValue(emoji, "emoji");
                                                                            emojis.add(emoji);
                                                                        }
                                                                        jsonReader.endArray();
                                                                        continue;
                                                                    }
                                                                } else if (stickerField.equals("image_file")) {
                                                                    imageFile = jsonReader.nextString();
                                                                    continue;
                                                                }
                                                            }
                                                            jsonReader.skipValue();
                                                        }
                                                        jsonReader.endObject();
                                                        // Only plain .webp file names are accepted, no path parts
                                                        if (imageFile != null && !StringsKt.isBlank(imageFile)
                                                                && StringsKt.endsWith(imageFile, ".webp", false)
                                                                && !StringsKt.contains(imageFile, "..", false)
                                                                && !StringsKt.contains(imageFile, "/", false)) {
                                                            // For example, "cat.webp" is kept. "cat.png",
                                                            // "cat.WEBP" (the suffix test is case-sensitive),
                                                            // "../cat.webp" and "img/cat.webp" are all dropped,
                                                            // and their emojis and image_url go with them.
                                                            // image_url may be null on a kept sticker.
                                                            stickers.add(new Sticker(imageFile, imageUrl, emojis));
                                                        }
                                                    }
                                                    jsonReader.endArray();
                                                    continue;
                                                }
                                                break;
                                            case 1560965910:
                                                if (packField.equals("unlocked_type")) {
                                                    unlockedType = jsonReader.nextInt();
                                                    continue;
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                    jsonReader.skipValue();
                                }
                                // Every field of the pack object has been consumed or skipped by
                                // now, which endObject requires.
                                jsonReader.endObject();
                                StickerPack stickerPack = null;
                                // A pack is kept only when identifier, name, publisher and tray
                                // file are non-null and pass the isBlank check, stickers holds at
                                // least one accepted entry, and identifier passes the same ".."
                                // and "/" checks used for sticker file names.
                                if (identifier != null && !StringsKt.isBlank(identifier)
                                        && name != null && !StringsKt.isBlank(name)
                                        && publisher != null && !StringsKt.isBlank(publisher)
                                        && trayImageFile != null && !StringsKt.isBlank(trayImageFile)
                                        && stickers != null && !stickers.isEmpty()
                                        && !StringsKt.contains(identifier, "..", false)
                                        && !StringsKt.contains(identifier, "/", false)) {
                                    // An image_data_version given as "" is replaced by "1", the
                                    // same value used when the field is absent.
                                    if (TextUtils.isEmpty(imageDataVersion)) {
                                        imageDataVersion = "1";
                                    }
                                    // The constructor receives the required fields plus optional
                                    // website and email values, any of which may be null. key,
                                    // stickers and the remaining pack values are applied by the
                                    // setters that follow.
                                    stickerPack = new StickerPack(identifier, name, publisher, trayImageFile, trayImageUrl, publisherEmail, publisherWebsite, privacyPolicyWebsite, licenseAgreementWebsite, imageDataVersion, avoidCache, animated, isCollection);
                                    stickerPack.setKey(key);
                                    stickerPack.setStickers(stickers);
                                    stickerPack.setAddedToWhatsApp(addedToWhatsApp);
                                    stickerPack.setLockType(lockType);
                                    stickerPack.setUnlockedType(unlockedType);
                                    stickerPack.setEditor(editor);
                                }
                                // A pack that failed the check leaves stickerPack null and
                                // vanishes without error. For example, a pack with "stickers": [],
                                // one whose only sticker is "a.png", or one with identifier "a/b"
                                // is dropped.
                                if (stickerPack != null) {
                                    stickerPacks.add(stickerPack);
                                }
                            }
                            jsonReader.endArray();
                            continue;
                        }
                    } else if (nextName.equals("android_play_store_link")) {
                        androidPlayStoreLink = jsonReader.nextString();
                        continue;
                    }
                } else if (nextName.equals("ios_app_store_link")) {
                    iosAppStoreLink = jsonReader.nextString();
                    continue;
                }
            }
            jsonReader.skipValue();
        }
        jsonReader.endObject();
        // With no valid packs the empty list goes back directly, and any store links that were
        // read are not used.
        if (stickerPacks.size() == 0) {
            return stickerPacks;
        }
        // Every pack from this document receives the same two links. They are applied after
        // parsing, so their position in the JSON does not matter, and a missing link is set as
        // null.
        for (StickerPack stickerPack : stickerPacks) {
            stickerPack.setAndroidPlayStoreLink(androidPlayStoreLink);
            stickerPack.setIosAppStoreLink(iosAppStoreLink);
        }
        // The list keeps the document order of the valid packs and omits the invalid ones.
        return stickerPacks;
    }
}
