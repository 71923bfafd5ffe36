/*
 * Opens an editor on the given text, places the cursor or selects everything, and from then on
 * streams each edit back over the local broadcast. It never sets a result, so the broadcast is the
 * only way the text gets back.
 */
package com.`milavia`.sticker.maker.diy.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.image.`fun`.stickers.create.maker.R

/**
 * Edits the text of the maker's active text layer. It opens with extra text (all of it selected
 * when select_all is set), and every edit goes back at once as the local broadcast
 * TEXT_INPUT_CHANGED with extra text. Done closes it.
 */
class TextInputActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.text_input_activity)
        val editText = findViewById<EditText>(R.id.textInputET)!!
        // A missing text extra opens an empty editor; the text is set before the watcher is added,
        // so this first value is not broadcast.
        editText.setText(intent.getStringExtra(EXTRA_TEXT) ?: "")
        if (intent.getBooleanExtra("select_all", false)) {
            editText.selectAll()
        } else {
            // Puts the cursor after the last character.
            editText.setSelection(editText.length())
        }
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                LocalBroadcastManager.getInstance(applicationContext)
                    .sendBroadcast(Intent(ACTION_TEXT_INPUT_CHANGED).putExtra(EXTRA_TEXT, s.toString()))
            }
        })
        // Returning true only for Done consumes that action; other actions get the default
        // handling.
        editText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) finish()
            actionId == EditorInfo.IME_ACTION_DONE
        }
        findViewById<View>(R.id.textInputDone)!!.setOnClickListener { finish() }
    }

    companion object {
        const val ACTION_TEXT_INPUT_CHANGED = "com.milavia.sticker.maker.diy.TEXT_INPUT_CHANGED"
        const val EXTRA_TEXT = "text"
    }
}
