/*
 * Loads the saved unlocked URLs into downloadUrls before the adapter gets that set, so the pages
 * can tell unlocked notes apart. The note list itself is filled by LoadTextStickersTask in
 * lifecycleScope, which cancels it when the activity is destroyed. After a reward unlock,
 * onUnlocked stores the URL, saves the whole set back and returns the note.
 */
package com.`milavia`.sticker.maker.diy.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import app.diy.list.NotePagerAdapter
import app.diy.listeners.CancelClickListener
import app.diy.listeners.LoadTextStickersTask
import app.diy.listeners.NoteClickListener
import app.sticker.StringSetPrefs
import app.ui.reward.RewardDialog
import com.google.android.material.tabs.TabLayout
import com.image.`fun`.stickers.create.maker.R
import com.`milavia`.sticker.maker.diy.model.Note
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Text-sticker picker: one tab of notes per group of the remote config sticker_texts_list. A note
 * is returned as extra imgUrl; a note that needs ads opens the reward dialog first.
 */
class DiyPickStickerActivity : AppCompatActivity(), RewardDialog.UnlockListener {
    lateinit var notePagerAdapter: NotePagerAdapter
    lateinit var mStickerPickPager: ViewPager
    lateinit var mStickerPickTabLayout: TabLayout
    /** Unlocked note URLs, shared with the maker's resources in prefs set diy_unlock_resources. */
    @JvmField
    val downloadUrls = LinkedHashSet<String>()
    /**
     * The note awaiting unlock; onUnlocked does nothing while it is null.
     */
    @JvmField
    var selectedNote: Note? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.diy_pick_activity)
        // An empty set is the default when nothing has been saved yet.
        downloadUrls.addAll(StringSetPrefs.getStringSet(UNLOCK_KEY, emptySet()))
        notePagerAdapter = NotePagerAdapter(NoteClickListener(this), downloadUrls)
        mStickerPickPager = findViewById<ViewPager>(R.id.pickPager)!!
        mStickerPickTabLayout = findViewById<TabLayout>(R.id.pickTabLayout)!!
        mStickerPickPager.adapter = notePagerAdapter
        mStickerPickTabLayout.setupWithViewPager(mStickerPickPager)
        findViewById<View>(R.id.pickCancel)!!.setOnClickListener(CancelClickListener(this))
        @Suppress("UNCHECKED_CAST")
        lifecycleScope.launch(block = LoadTextStickersTask(this, null) as suspend CoroutineScope.() -> Unit)
    }

    override fun onUnlocked() {
        val note = selectedNote ?: return
        downloadUrls.add(note.downloadUrl)
        // The whole set is written each time, so earlier unlocks are kept, and the LinkedHashSet
        // ignores a URL added twice.
        StringSetPrefs.putStringSet(UNLOCK_KEY, downloadUrls)
        setResult(RESULT_OK, Intent().putExtra("imgUrl", note.downloadUrl))
        finish()
    }

    companion object {
        private const val UNLOCK_KEY = "diy_unlock_resources"
    }
}
