/*
 * Feeds a pager one page for each drawable in the list. Each page is a bare ImageView that fills
 * the page and crops its image to fill it.
 */
package ru.evtatia.sdk.gui.widgetV2.pager.image

import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

/**
 * The pages of [ImageViewPager]: one image each, filling the page.
 */
class ViewPagerAdapter(private val images: List<Drawable>) : RecyclerView.Adapter<ViewPagerAdapter.ImageHolder>() {

    /**
     * The holder just keeps the ImageView, so binding needs no view lookup.
     */
    class ImageHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ImageHolder(
        ImageView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
    )

    override fun onBindViewHolder(holder: ImageHolder, position: Int) {
        // Position indexes the list directly, because the item count is the list size.
        holder.imageView.setImageDrawable(images[position])
    }

    override fun getItemCount() = images.size
}
