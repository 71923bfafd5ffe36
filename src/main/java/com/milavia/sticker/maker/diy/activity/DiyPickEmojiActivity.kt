/*
 * Fills a pager with the emoji groups from EmojiPagerAdapter, links it to the tab bar and turns
 * every tab into an icon-only tab; picks and cancel go to their own listener objects.
 */
package com.`milavia`.sticker.maker.diy.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import app.diy.list.EmojiPagerAdapter
import app.diy.listeners.DiyEmojiPickListener
import app.diy.listeners.DiyPickEmojiCancelListener
import com.google.android.material.tabs.TabLayout
import com.image.`fun`.stickers.create.maker.R

/**
 * Emoji picker: one tab per emoji group; the picked emoji is returned as extra emojiUrl.
 */
class DiyPickEmojiActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.diy_pick_activity)
        val adapter = EmojiPagerAdapter(resources, DiyEmojiPickListener(this))
        val pager = findViewById<ViewPager>(R.id.pickPager)!!
        val tabs = findViewById<TabLayout>(R.id.pickTabLayout)!!
        pager.adapter = adapter
        tabs.setupWithViewPager(pager)
        for (i in 0 until tabs.tabCount) {
            // setupWithViewPager creates one tab per page, so tab i takes groupIcons[i]; setIcon
            // returns the tab, whose page title text is then cleared.
            tabs.getTabAt(i)?.setIcon(adapter.groupIcons[i])?.text = null
        }
        findViewById<View>(R.id.pickCancel)!!.setOnClickListener(DiyPickEmojiCancelListener(this))
    }
}
