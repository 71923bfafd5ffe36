package com.milavia.sticker.maker.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One sticker of a pack: its file name inside the pack, where its image comes from, and its emojis.
 */
public class Sticker implements Serializable {
    /** WhatsApp's sticker edge in pixels. */
    public static final int SIZE = 512;

    private String imageFileName;
    @SerializedName("imageFile")
    private String imageUrl;
    private List<String> emojis;

    public Sticker() {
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
}
