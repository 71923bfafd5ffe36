/*
 * A serializable record of one online pack as the backend lists it, read through Gson, with extra
 * fields that callers fill through setters. Only downloadUrl is mapped from a differently named
 * JSON key. stickerPack links this record to the local pack built from it, and it is null until a
 * caller sets it.
 */
package com.milavia.sticker.maker.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * An online pack as the sticker backend lists it, with the local pack built from it.
 */
public class StickerResource implements Serializable {
    private String key;
    private String name;
    /**
     * Written by setPriority, but this class has no getter for it.
     */
    private int priority;
    @SerializedName("download_url")
    private String downloadUrl;
    private boolean animated;
    private String editor;
    private long uploadTimeMillis;
    private int lockType;
    private int unlockedType;
    /**
     * There is no setter here, so only deserialization fills this field.
     */
    private String trayImageFile;
    /**
     * Null when the JSON has no such list.
     */
    private List<Sticker> stickerMakerList;
    /**
     * Serialized along with this record, which works because StickerPack is Serializable too.
     */
    private StickerPack stickerPack;
    private List<TagStyle> tagStyles;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public boolean isAnimated() {
        return animated;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public String getEditor() {
        return editor;
    }

    public void setEditor(String editor) {
        this.editor = editor;
    }

    public long getUploadTimeMillis() {
        return uploadTimeMillis;
    }

    /**
     * Stored as given, and no conversion happens in this class.
     */
    public void setUploadTimeMillis(long uploadTimeMillis) {
        this.uploadTimeMillis = uploadTimeMillis;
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

    public String getTrayImageFile() {
        return trayImageFile;
    }

    public List<Sticker> getStickerMakerList() {
        return stickerMakerList;
    }

    public void setStickerMakerList(List<Sticker> stickerMakerList) {
        this.stickerMakerList = stickerMakerList;
    }

    public StickerPack getStickerPack() {
        return stickerPack;
    }

    public void setStickerPack(StickerPack stickerPack) {
        // Stores the caller's pack itself, so changes to that pack show through this record.
        this.stickerPack = stickerPack;
    }

    public List<TagStyle> getTagStyles() {
        return tagStyles;
    }

    public void setTagStyles(List<TagStyle> tagStyles) {
        // Stores the caller's list itself, not a copy.
        this.tagStyles = tagStyles;
    }
}
