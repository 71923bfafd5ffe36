/*
 * Binds each KeyWord's text into the platform's one-line list row. setKeyWords replaces the whole
 * list at once rather than adding to it.
 */
package app.search.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.milavia.sticker.maker.search.model.KeyWord

/** One row per keyword (hot or history) on the search screen. */
class KeyWordAdapter : BaseQuickAdapter<KeyWord, BaseViewHolder>(android.R.layout.simple_list_item_1) {
    fun setKeyWords(keyWords: ArrayList<KeyWord>?) = setList(keyWords)

    override fun convert(holder: BaseViewHolder, item: KeyWord) {
        holder.setText(android.R.id.text1, item.keyWord)
    }
}
