/*
 * Holds a search keyword together with its list item type, HOT (0) or HISTORY (1). MultiItemEntity
 * exposes the type through getItemType, so a multi-type adapter can pick a row layout for each
 * item. The Companion returns the same constants through getters, and Serializable lets instances
 * be written into a Bundle.
 */
package com.milavia.sticker.maker.search.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class KeyWord implements Serializable, MultiItemEntity {
    public static final Companion Companion = new Companion(null);
    public static final int HISTORY = 1;
    public static final int HOT = 0;
    private int itemType;
    private String keyWord;

    /**
     * The HOT default is overwritten at once by setItemType, so itemType always decides the type. Any int
     * is accepted.
     */
    public KeyWord(String keyWord, int itemType) {
        this.itemType = HOT;
        this.keyWord = keyWord;
        setItemType(itemType);
    }

    @Override
    public int getItemType() {
        return this.itemType;
    }

    public final String getKeyWord() {
        return this.keyWord;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public final void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    /**
     * The constructor only takes a marker argument and does nothing.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }

        public final int getHISTORY() {
            return KeyWord.HISTORY;
        }

        public final int getHOT() {
            return KeyWord.HOT;
        }
    }
}
