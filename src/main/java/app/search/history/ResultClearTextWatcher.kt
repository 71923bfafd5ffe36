/*
 * Toggles the clear icon after every edit of the result screen's search box: empty or null text
 * hides it, anything else shows it.
 */
package app.search.history

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import com.image.`fun`.stickers.create.maker.R
import com.milavia.sticker.maker.search.activity.SearchResultActivity

/** Shows the clear button while the result screen's search box holds text. */
class ResultClearTextWatcher(private val activity: SearchResultActivity) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        // The view is looked up on each edit, and the call throws if the layout has no ivClear.
        activity.findViewById<ImageView>(R.id.ivClear)!!.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
