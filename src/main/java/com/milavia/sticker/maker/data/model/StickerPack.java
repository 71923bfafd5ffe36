/*
 * A serializable pack record: metadata, a sticker list, and app state such as lock types, tag
 * styles and WhatsApp flags, all behind getters and setters. Two helpers work as a pair around
 * WhatsApp's minimum sticker count. autoSupplement pads a list with bundled asset placeholders,
 * and getFilteredStickers removes them again by their asset URL prefix. Because the filter looks
 * only at that prefix, any sticker whose image URL starts with it is treated as a placeholder and
 * left out of the filtered list and the actual count.
 */
package com.milavia.sticker.maker.data.model;

import app.common.view.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A WhatsApp sticker pack as stored in the local packs file and served by StickerContentProvider.
 */
public class StickerPack implements Serializable {
    /** WhatsApp's tray icon edge in pixels. */
    public static final int TRAY_ICON_SIZE = 96;
    /** WhatsApp takes a pack only with at least this many stickers. */
    private static final int MIN_STICKERS = 3;
    /**
     * Every sticker whose URL starts with this prefix is dropped by getFilteredStickers.
     */
    private static final String ASSET_URL_PREFIX = "file:///android_asset/";

    private String identifier;
    private String name;
    private String publisher;
    private String trayImageFile;
    private String trayImageUrl;
    private String publisherEmail;
    private String publisherWebsite;
    private String privacyPolicyWebsite;
    private String licenseAgreementWebsite;
    private String imageDataVersion;
    private boolean avoidCache;
    private boolean animatedStickerPack;
    private boolean collection;
    private String key;
    private String editor;
    private String androidPlayStoreLink;
    private String iosAppStoreLink;
    /**
     * May be null, in which case getFilteredStickers returns an empty list.
     */
    private List<Sticker> stickers;
    /**
     * Plain flags that callers set. This class never asks WhatsApp itself.
     */
    private boolean addedToWhatsApp;
    private boolean whitelistedToWhatsApp;
    private int lockType;
    private int unlockedType;
    private List<TagStyle> tagStyles;

    public StickerPack(String identifier, String name, String publisher, String trayImageFile, String trayImageUrl,
            String publisherEmail, String publisherWebsite, String privacyPolicyWebsite,
            String licenseAgreementWebsite, String imageDataVersion, boolean avoidCache) {
        // The short form for static packs: animated and collection both start false.
        this(identifier, name, publisher, trayImageFile, trayImageUrl, publisherEmail, publisherWebsite,
                privacyPolicyWebsite, licenseAgreementWebsite, imageDataVersion, avoidCache, false, false);
    }

    public StickerPack(String identifier, String name, String publisher, String trayImageFile, String trayImageUrl,
            String publisherEmail, String publisherWebsite, String privacyPolicyWebsite,
            String licenseAgreementWebsite, String imageDataVersion, boolean avoidCache,
            boolean animatedStickerPack, boolean collection) {
        // Fields not taken here, such as key, stickers, editor and tagStyles, stay null, and
        // lockType and unlockedType stay 0, until setters fill them.
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.trayImageFile = trayImageFile;
        this.trayImageUrl = trayImageUrl;
        this.publisherEmail = publisherEmail;
        this.publisherWebsite = publisherWebsite;
        this.privacyPolicyWebsite = privacyPolicyWebsite;
        this.licenseAgreementWebsite = licenseAgreementWebsite;
        this.imageDataVersion = imageDataVersion;
        this.avoidCache = avoidCache;
        this.animatedStickerPack = animatedStickerPack;
        this.collection = collection;
    }

    public static void autoSupplement(List<Sticker> stickers) {
        // Pads with static placeholders.
        autoSupplement(stickers, false);
    }

    /**
     * Fills the list up to WhatsApp's minimum with the bundled placeholders 1.webp, 2.webp, ...,
     * skipping any the list already holds.
     */
    public static void autoSupplement(List<Sticker> stickers, boolean animated) {
        // The list is changed in place, so it must be non-null and mutable. The loop runs until
        // the list reaches the minimum rather than a fixed number of times. An empty list gets
        // 1.webp, 2.webp and 3.webp. A list whose only sticker is named 1.webp gets 2.webp and
        // 3.webp. A list of three or more is left alone.
        for (int i = 1; stickers.size() < MIN_STICKERS; i++) {
            // The URL is built from the same index as the file name, from the animated assets or
            // the static ones.
            String url = animated ? AppUtils.animationAssetUrl(i) : AppUtils.diyAssetUrl(i);
            boolean held = false;
            for (Sticker sticker : stickers) {
                // Matching is by file name only, so a real sticker named 2.webp also stops that
                // placeholder from being added.
                held |= (i + ".webp").equals(sticker.getImageFileName());
            }
            if (!held) {
                // Each placeholder carries an empty emoji list and the asset URL that
                // getFilteredStickers recognises.
                stickers.add(new Sticker(i + ".webp", url, new ArrayList<>()));
            }
        }
    }

    /** The stickers without the placeholders autoSupplement added, in a new list. */
    public List<Sticker> getFilteredStickers() {
        // A new list on each call, so callers can change it without touching the pack's own list.
        List<Sticker> ret = new ArrayList<>();
        if (stickers != null) {
            for (Sticker sticker : stickers) {
                String url = sticker.getImageUrl();
                // A sticker with no URL counts as real and is kept.
                if (url == null || !url.startsWith(ASSET_URL_PREFIX)) {
                    ret.add(sticker);
                }
            }
        }
        return ret;
    }

    public int getActualStickerCount() {
        // Builds a whole filtered list only to count it, so each call walks every sticker.
        return getFilteredStickers().size();
    }

    /** The in-app product of a paid pack is its key. */
    public String getSku() {
        // Returns the same field as getKey.
        return key;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getTrayImageFile() {
        return trayImageFile;
    }

    public void setTrayImageFile(String trayImageFile) {
        this.trayImageFile = trayImageFile;
    }

    public String getTrayImageUrl() {
        return trayImageUrl;
    }

    public void setTrayImageUrl(String trayImageUrl) {
        this.trayImageUrl = trayImageUrl;
    }

    public String getPublisherEmail() {
        return publisherEmail;
    }

    public String getPublisherWebsite() {
        return publisherWebsite;
    }

    public String getPrivacyPolicyWebsite() {
        return privacyPolicyWebsite;
    }

    public String getLicenseAgreementWebsite() {
        return licenseAgreementWebsite;
    }

    public String getImageDataVersion() {
        return imageDataVersion;
    }

    public void setImageDataVersion(String imageDataVersion) {
        this.imageDataVersion = imageDataVersion;
    }

    public boolean isAvoidCache() {
        return avoidCache;
    }

    public void setAvoidCache(boolean avoidCache) {
        this.avoidCache = avoidCache;
    }

    public boolean getAnimatedStickerPack() {
        return animatedStickerPack;
    }

    public void setAnimatedStickerPack(boolean animatedStickerPack) {
        this.animatedStickerPack = animatedStickerPack;
    }

    public boolean isCollection() {
        return collection;
    }

    public void setCollection(boolean collection) {
        this.collection = collection;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getEditor() {
        return editor;
    }

    public void setEditor(String editor) {
        this.editor = editor;
    }

    public String getAndroidPlayStoreLink() {
        return androidPlayStoreLink;
    }

    public void setAndroidPlayStoreLink(String androidPlayStoreLink) {
        this.androidPlayStoreLink = androidPlayStoreLink;
    }

    public String getIosAppStoreLink() {
        return iosAppStoreLink;
    }

    public void setIosAppStoreLink(String iosAppStoreLink) {
        this.iosAppStoreLink = iosAppStoreLink;
    }

    public List<Sticker> getStickers() {
        // Returns the pack's own list, not a copy, so autoSupplement on the result changes the
        // pack.
        return stickers;
    }

    public void setStickers(List<Sticker> stickers) {
        // Stores the caller's list itself, so later changes to that list show in the pack.
        this.stickers = stickers;
    }

    public boolean isAddedToWhatsApp() {
        return addedToWhatsApp;
    }

    public void setAddedToWhatsApp(boolean addedToWhatsApp) {
        this.addedToWhatsApp = addedToWhatsApp;
    }

    public boolean isWhitelistedToWhatsApp() {
        return whitelistedToWhatsApp;
    }

    public void setWhitelistedToWhatsApp(boolean whitelistedToWhatsApp) {
        this.whitelistedToWhatsApp = whitelistedToWhatsApp;
    }

    public int getLockType() {
        return lockType;
    }

    public void setLockType(int lockType) {
        this.lockType = lockType;
    }

    public int getUnlockedType() {
        return unlockedType;
    }

    public void setUnlockedType(int unlockedType) {
        this.unlockedType = unlockedType;
    }

    public List<TagStyle> getTagStyles() {
        // Null until setTagStyles is called, because no constructor fills it.
        return tagStyles;
    }

    public void setTagStyles(List<TagStyle> tagStyles) {
        this.tagStyles = tagStyles;
    }
}
