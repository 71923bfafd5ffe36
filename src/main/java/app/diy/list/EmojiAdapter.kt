/*
 * Shows a list of emoji strings as square EmojiIconView cells and reports taps through the given
 * TextCallback. Callers fill the public emojis list, and getItemCount reads it directly.
 */
package app.diy.list

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.sticker.note.callback.TextCallback
import app.diy.overlay.EmojiIconView

internal class EmojiAdapter(
        val itemSize: Int,
        val emojiClickListener: TextCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private class EmojiViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    val emojis: MutableList<String> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val context = parent.context
        /**
         * Every cell is itemSize by itemSize, so an itemSize of 96 gives a 96x96 cell for each
         * emoji.
         */
        val params = RecyclerView.LayoutParams(itemSize, itemSize)

        val emojiView = EmojiIconView(context)
        emojiView.layoutParams = params
        return EmojiViewHolder(emojiView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Both casts hold because onCreateViewHolder wraps every EmojiIconView in an
        // EmojiViewHolder.
        val viewHolder = holder as EmojiViewHolder
        val emoji = emojis[position]

        val emojiView = viewHolder.itemView as EmojiIconView
        emojiView.setText(emoji)

        // A new listener is set on each bind, so a recycled view reports the emoji at its latest
        // position.
        emojiView.setOnClickListener(EmojiItemClickListener(this, emoji))
    }


    override fun getItemCount(): Int = emojis.size

}
