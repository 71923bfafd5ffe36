/*
 * Shows a mixed list of TitleBean, EmptyBean and StickerResource items in one RecyclerView. Pack
 * rows use the adapter's own layout and every other item a one-line platform row. Each pack row
 * rebinds its tags and a nested five-column grid on every bind. Paging comes from LoadMoreModule,
 * which SearchResultObserver drives.
 */
package app.search.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.view.AppUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.image.`fun`.stickers.create.maker.R
import com.milavia.sticker.maker.data.model.Sticker
import com.milavia.sticker.maker.data.model.StickerResource
import com.milavia.sticker.maker.search.model.EmptyBean
import com.milavia.sticker.maker.search.model.TitleBean

/**
 * Search results: a title row ("results of" the word, or "recommended"), a nothing-found row, and
 * one row per pack with its name and first five stickers. A tap on a pack row reports the pack.
 */
class SearchResultAdapter(private val stickerResourceClickListener: StickerResourceClickListener) :
    BaseQuickAdapter<Any, BaseViewHolder>(R.layout.sticker_resource_list_item), LoadMoreModule {

    interface StickerResourceClickListener {
        fun onStickerClick(resource: StickerResource?, position: Int)
    }

    init {
        // Every row is clickable, titles too; the safe cast gives null for those, so the listener
        // must accept a null resource.
        setOnItemClickListener { _, _, position ->
            stickerResourceClickListener.onStickerClick(data[position] as? StickerResource, position)
        }
    }

    /**
     * Type 0 marks a pack row and 1 any other item; onCreateDefViewHolder picks the layout from
     * this.
     */
    override fun getDefItemViewType(position: Int) = if (data[position] is StickerResource) 0 else 1

    /**
     * Only type 0 uses the layout given to the constructor. Type 1 rows inflate
     * simple_list_item_1, whose text1 convert fills.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        if (viewType == 0) super.onCreateDefViewHolder(parent, viewType)
        else createBaseViewHolder(parent, android.R.layout.simple_list_item_1)

    override fun convert(holder: BaseViewHolder, item: Any) {
        // Title example: title "Results of" with keyword "cat" shows "Results of cat"; a null
        // keyword shows the title alone.
        when (item) {
            is TitleBean -> holder.setText(android.R.id.text1, listOfNotNull(item.title, item.keyWord).joinToString(" "))
            is EmptyBean -> holder.setText(android.R.id.text1, R.string.empty_title)
            is StickerResource -> {
                holder.setText(R.id.sticker_resource_title, item.name)
                holder.setGone(R.id.ivAnimate, !item.isAnimated)
                // Tags as the feed's rows show them: none on an animated pack, else each valid style.
                holder.setGone(R.id.tagsLayout, item.isAnimated)
                holder.getView<LinearLayout>(R.id.tagsLayout).apply {
                    // Rows are recycled, so the previous pack's tags are removed first; otherwise
                    // each bind would add to them. A null tag list adds none.
                    removeAllViews()
                    item.tagStyles.orEmpty().filter { it != null && it.isValid() }.forEach { tagStyle ->
                        val tagView = LayoutInflater.from(context).inflate(R.layout.item_sticker_tag, this, false)
                        // Each tag is inflated against the row without attaching, so it gets
                        // LinearLayout params, then styled with the tag dimensions and added.
                        AppUtils.applyTagStyle(tagView.findViewById(R.id.titleTV), tagStyle, resources.getDimensionPixelSize(R.dimen.tag_stroke_width),
                            resources.getDimensionPixelSize(R.dimen.tag_corner_radius), resources.getDimensionPixelSize(R.dimen.tag_image_size), resources.getDimensionPixelSize(R.dimen.tag_padding))
                        addView(tagView)
                    }
                }
                holder.getView<RecyclerView>(R.id.sticker_resource_image_list).apply {
                    // Five columns with at most five stickers fill a single row; a pack with two
                    // stickers leaves three cells empty, and a null pack gives an empty grid.
                    layoutManager = GridLayoutManager(context, 5)
                    adapter = StickerImages(item.stickerPack?.stickers?.take(5).orEmpty())
                }
            }
        }
    }

    private class StickerImages(stickers: List<Sticker>) :
        BaseQuickAdapter<Sticker, BaseViewHolder>(R.layout.sticker_resource_list_item_image, stickers.toMutableList()) {
        override fun convert(holder: BaseViewHolder, item: Sticker) {
            // Glide shows the placeholder colour until the image arrives.
            Glide.with(context).load(item.imageUrl).placeholder(R.drawable.placeholder_color)
                .into(holder.getView(R.id.sticker_resource_list_item_image_iv))
        }
    }
}
