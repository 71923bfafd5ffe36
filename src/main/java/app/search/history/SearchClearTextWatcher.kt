/*
 * Hides the search screen's clear icon when the text is empty or null and shows it otherwise,
 * checking after every edit. The other two callbacks are empty only because TextWatcher requires
 * them.
 */
package app.search.history

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.image.`fun`.stickers.create.maker.R
import com.milavia.sticker.maker.search.SearchActivity

/** Shows the clear button while the search box holds text. */
class SearchClearTextWatcher(private val activity: SearchActivity) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        activity.findCachedView(R.id.ivClear).visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
