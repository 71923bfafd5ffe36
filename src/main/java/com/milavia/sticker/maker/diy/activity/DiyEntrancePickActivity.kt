/*
 * Each option view finishes with RESULT_OK and its code, while animateOutAndClose slides the panel
 * off the bottom before finishing.
 */
package com.milavia.sticker.maker.diy.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.diy.listeners.DiyEntrancePickClickListener
import com.image.`fun`.stickers.create.maker.R

/**
 * Asks how the next sticker starts and returns it as key_entrance_type: 1 gallery, 2 camera,
 * 3 text, 4 emoji. A tap outside the panel closes it with no result.
 */
class DiyEntrancePickActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.diy_entrance_pick_activity)
        findViewById<View>(R.id.diy_entrance_root)!!.setOnClickListener(DiyEntrancePickClickListener(this))
        // The code is the list position plus one, so reordering this list changes the codes
        // callers receive.
        listOf(R.id.diy_entrance_gallery, R.id.diy_entrance_camera, R.id.diy_entrance_text, R.id.diy_entrance_emoji)
            .forEachIndexed { index, id ->
                findViewById<View>(id)!!.setOnClickListener {
                    setResult(RESULT_OK, Intent().putExtra("key_entrance_type", index + 1))
                    finish()
                }
            }
    }

    fun animateOutAndClose() {
        val panel = findViewById<View>(R.id.diy_entrance_panel)!!
        // Moves the panel down by its own height over 200 ms; finish runs when the animation ends.
        panel.animate().translationY(panel.height.toFloat()).setDuration(200L).withEndAction { finish() }
    }
}
