/*
 * Sends the emoji string captured when the listener was built to the EmojiAdapter's emoji click
 * callback through onText on each click.
 */
package app.diy.list;

import android.view.View;

public final class EmojiItemClickListener implements View.OnClickListener {
    public final EmojiAdapter adapter;
    public final String emojiText;

    @Override
    public final void onClick(View view) {
        adapter.getEmojiClickListener().onText(this.emojiText);
    }

    public EmojiItemClickListener(EmojiAdapter adapter, String emojiText) {
        this.adapter = adapter;
        this.emojiText = emojiText;
    }
}
