/*
 * A serializable sticker record, made either by Gson from JSON or through the full constructor,
 * and compared by value. imageFileName is the sticker's name inside the pack, while the image URL
 * is read from a differently named JSON key.
 */
package com.milavia.sticker.maker.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One sticker of a pack: its file name inside the pack, where its image comes from, and its emojis.
 */
public class Sticker implements Serializable {
    /** WhatsApp's sticker edge in pixels. */
    public static final int SIZE = 512;

    private String imageFileName;
    /**
     * Gson maps the JSON key imageFile to this URL field, not to imageFileName.
     */
    @SerializedName("imageFile")
    private String imageUrl;
    private List<String> emojis;

    public Sticker() {
        // The no-argument constructor starts with an empty, mutable emoji list rather than null.
        this(null, null, new ArrayList<>());
    }

    public Sticker(String imageFileName, String imageUrl, List<String> emojis) {
        this.imageFileName = imageFileName;
        this.imageUrl = imageUrl;
        this.emojis = emojis;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<String> getEmojis() {
        return emojis;
    }

    /** Same file, image and emojis: a stored pack's sticker equals the one built again from the server. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Sticker)) return false;
        Sticker other = (Sticker) o;
        // Objects.equals counts two null fields as equal, and emoji lists must match in both order
        // and content.
        return Objects.equals(imageFileName, other.imageFileName) && Objects.equals(imageUrl, other.imageUrl)
                && Objects.equals(emojis, other.emojis);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the three fields that equals compares, so equal stickers always have
        // equal hashes.
        return Objects.hash(imageFileName, imageUrl, emojis);
    }
}
