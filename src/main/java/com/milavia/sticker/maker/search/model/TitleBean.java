/*
 * Holds a title and an optional keyword; the one-argument constructor leaves keyWord null, so
 * callers of getKeyWord must handle null.
 */
package com.milavia.sticker.maker.search.model;

public final class TitleBean {
    private String keyWord;
    private String title;

    public TitleBean(String title) {
        this.title = title;
    }

    public TitleBean(String title, String keyWord) {
        this.title = title;
        this.keyWord = keyWord;
    }

    public final String getKeyWord() {
        return this.keyWord;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public final void setTitle(String title) {
        this.title = title;
    }
}
