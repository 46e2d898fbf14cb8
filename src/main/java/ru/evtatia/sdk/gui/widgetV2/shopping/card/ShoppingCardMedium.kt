/*
 * Shows a medium product card with a title, a value, a photo, stickers, an advertising caption and
 * a bookmark icon, all found by id in the layout inflated by the first init block. The second init
 * block reads the title, value and image from styled attributes through the property setters, and
 * each setter pushes its value straight into its view. The photo view and the placeholder view are
 * shared by image and setLink. image swaps between the photo and a camera placeholder, while link
 * mode turns the placeholder into an accent-tinted link icon and recolours the value text.
 */
package ru.evtatia.sdk.gui.widgetV2.shopping.card

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import ru.evtatia.sdk.gui.gui.R
import ru.evtatia.sdk.gui.utils.extensions.getDrawable
import ru.evtatia.sdk.gui.utils.extensions.getThemeColor
import ru.evtatia.sdk.gui.utils.extensions.hide
import ru.evtatia.sdk.gui.utils.extensions.setRippleColor as setRipple
import ru.evtatia.sdk.gui.utils.extensions.show
import ru.evtatia.sdk.gui.widget.text.TextCaption1View
import ru.evtatia.sdk.gui.widget.text.TextCaption2View
import ru.evtatia.sdk.gui.widgetV2.sticker.StickerView

class ShoppingCardMedium @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ShoppingCardBaseMedium(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.view_shopping_card_medium, this)

        setCardBackgroundColor(context.getThemeColor(R.attr.colorCardTint))
        setRipple(ContextCompat.getColor(context, R.color.color_ripple))
    }

    /**
     * These hold the last value passed to the matching setter.
     */
    private var offerVisible = false
    private var creditVisible = false
    private var percentVisible = false
    private var link = false

    var bookmarkListener: ((Boolean) -> Unit)? = null
        set(value) {
            field = value
            // The handler passes the bookmark icon's enabled flag to the current listener, and
            // only if the assigned value was non-null.
            bookmarkLayout.setOnClickListener {
                value?.let { bookmarkListener?.invoke(isBookmarked()) }
            }
        }

    var advertisingListener: (() -> Unit)? = null
        set(value) {
            field = value
            advertisingTextView.let {
                // The caption is made clickable here, so it only responds to taps once a listener
                // has been assigned.
                it.isClickable = true
                it.setOnClickListener {
                    value?.let { advertisingListener?.invoke() }
                }
            }
        }

    /**
     * Only the title, value and image attributes are read; this card has no icon attribute.
     */
    private fun readAttributes(a: TypedArray) = with(a) {
        title = getString(R.styleable.ym_ShoppingCard_ym_shopping_card_title)
        value = getString(R.styleable.ym_ShoppingCard_ym_shopping_card_value)
        image = getDrawable(context, R.styleable.ym_ShoppingCard_ym_shopping_card_image)
    }

    private val titleTextView: TextCaption1View
        get() = findViewById(R.id.titleTextView)

    private val valueTextView: TextCaption1View
        get() = findViewById(R.id.valueTextView)

    private val bookmarkImageView: AppCompatImageView
        get() = findViewById(R.id.bookmarkImageView)

    private val offerStickerView: StickerView
        get() = findViewById(R.id.offerStickerView)

    private val advertisingTextView: TextCaption2View
        get() = findViewById(R.id.advertisingTextView)

    private val creditStickerView: StickerView
        get() = findViewById(R.id.creditStickerView)

    private val percentStickerView: StickerView
        get() = findViewById(R.id.percentStickerView)

    private val photoImageView: AppCompatImageView
        get() = findViewById(R.id.photoImageView)

    private val photoPlaceholderImageView: AppCompatImageView
        get() = findViewById(R.id.photoPlaceholderImageView)


    /**
     * Bookmark state is stored as the icon's enabled flag rather than in a field.
     */
    fun isBookmarked() = bookmarkImageView.isEnabled

    fun setBookmarkEnabled(value: Boolean) {
        if (value) {
            // The description names the action a tap would take, so an enabled bookmark reads as a
            // removal.
            bookmarkImageView.contentDescription =
                context.getString(R.string.shopping_card_medium_remove_from_wishlist)
        } else {
            bookmarkImageView.contentDescription =
                context.getString(R.string.shopping_card_medium_add_to_wishlist)
        }

        bookmarkImageView.isEnabled = value
    }

    fun setOfferVisible(value: Boolean) {
        offerVisible = value
        // Each sticker setter stores its flag and then shows or hides the sticker view.
        if (offerVisible) offerStickerView.show() else offerStickerView.hide()
    }

    fun setCreditVisible(value: Boolean) {
        creditVisible = value
        if (creditVisible) creditStickerView.show() else creditStickerView.hide()
    }

    /**
     * The value is not passed on to the base View, so isEnabled keeps its previous value.
     * Disabling hides the bookmark and drops alpha to 0.3; enabling shows the bookmark and
     * restores full opacity.
     */
    override fun setEnabled(enabled: Boolean) {
        setBookmarkVisible(enabled)
        alpha = if (enabled) 1f else 0.3f
    }

    fun setPercentVisible(value: Boolean) {
        percentVisible = value
        if (percentVisible) percentStickerView.show() else percentStickerView.hide()
    }

    var title: String? = null
        set(value) {
            field = value
            titleTextView.text = field
        }

    var value: String? = null
        set(value) {
            field = value
            valueTextView.text = field
        }

    var advertisingText: String? = null
        set(value) {
            field = value
            advertisingTextView.text = field
        }

    var image: Drawable? = null
        set(value) {
            field = value
            // The drawable is set even when null, which clears any earlier photo before the views
            // are swapped.
            photoImageView.setImageDrawable(field)
            value?.let {
                photoImageView.show()
                photoPlaceholderImageView.hide()
            } ?: let {
                photoImageView.hide()
                photoPlaceholderImageView.apply {
                    setImageDrawable(
                        AppCompatResources.getDrawable(
                            this.context,
                            R.drawable.ic_camera_l
                        )
                    )
                    show()
                }
            }
        }

    /**
     * Attributes are read after the property initializers above, which would otherwise reset the
     * fields that they set.
     */
    init {
        // No default style resource is passed, and the array is recycled once the three attributes
        // have been read.
        context.theme.obtainStyledAttributes(attrs, R.styleable.ym_ShoppingCard, defStyleAttr, 0)
            .apply { readAttributes(this); recycle() }
    }

    fun setLink(value: Boolean) {
        link = value
        // In link mode the photo is hidden whatever image holds, and the placeholder carries the
        // link icon.
        if (link) {
            photoImageView.hide()
            valueTextView.setTextColor(context.getThemeColor(R.attr.colorAccent))
            photoPlaceholderImageView.apply {
                setImageDrawable(AppCompatResources.getDrawable(this.context, R.drawable.ic_link))
                // The accent colour is applied as a colour filter, and the non-link branch has to
                // clear it again.
                setColorFilter(
                    this.context.getThemeColor(
                        R.attr.colorAccent
                    )
                )
                show()
            }
        } else {
            // The photo view is shown again even when image is null; in that case it has no
            // drawable.
            photoImageView.show()
            valueTextView.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.color_type_primary
                )
            )
            photoPlaceholderImageView.apply {
                clearColorFilter()
            }.apply {
                // With an image, the placeholder is hidden. Without one, only its drawable goes
                // back to the camera icon, and its visibility stays as it was.
                if (image != null) {
                    this.hide()
                } else {
                    photoPlaceholderImageView.apply {
                        setImageDrawable(
                            AppCompatResources.getDrawable(
                                this.context,
                                R.drawable.ic_camera_l
                            )
                        )
                    }
                }
            }
        }
    }
}
