package ru.evtatia.sdk.gui.widgetV2.list.item_icon

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import ru.evtatia.sdk.gui.gui.R
import ru.evtatia.sdk.gui.utils.extensions.getDrawable as getDrawableCompat
import ru.evtatia.sdk.gui.utils.extensions.setTextOrHide
import ru.evtatia.sdk.gui.utils.extensions.setVisible
import ru.evtatia.sdk.gui.utils.properties.ProductUtils
import ru.evtatia.sdk.gui.widget.text.TextBodyView
import ru.evtatia.sdk.gui.widget.text.TextCaption1View
import ru.evtatia.sdk.gui.widgetV2.image.AbstractIconImageView
import ru.evtatia.sdk.gui.widgetV2.image.IconImageRoundView
import ru.evtatia.sdk.gui.widgetV2.image.SmallIconImageView

/**
 * Item view with icon on left side and icon on right side
 *
 * Attributes `ym_ListItem`:
 *  [ym_title] text of title;
 *  [ym_subtitle] text of subtitle;
 *  [ym_TitleTextAppearance] style of title;
 *  [ym_SubtitleTextAppearance] style of subtitle;
 *  [ym_title_maxLines] max lines of title;
 *  [ym_item_enabled] flag is item enable or disable;
 *  [ym_leftIcon] drawable of left image;
 *  [ym_badge] drawable of left image badge;
 *  [ym_notifyBadge] drawable of notify left image;
 *  [ym_rightIcon] drawable of right image;
 *  [ym_rightIconTintColor] color of right icon tint fill;
 *  [ym_right_badge] drawable of right image badge;
 *  [ym_notifyRightBadge] drawable of notify right image;
 */
open class ItemDoubleImageView : ConstraintLayout {

    /**
     * Container of left image view
     */
    protected val leftIconContainer: FrameLayout by lazy { findViewById(R.id.left_image_container) }

    /**
     * Container of right image view
     */
    protected val rightIconContainer: FrameLayout by lazy { findViewById(R.id.right_image_container) }
    private val titleView: TextBodyView by lazy { findViewById(R.id.title) }
    private val subTitleView: TextCaption1View by lazy { findViewById(R.id.sub_title) }

    // Left image view
    private lateinit var leftImageView: AbstractIconImageView

    /**
     * Badge of left image
     */
    open var badge: Drawable? = null
        set(value) {
            // Needs leftImageView to be initialized, so it works only after initImageViews has
            // run.
            field = value
            leftImageView.setBadge(value)
        }

    /**
     * Special notify badge of left image view
     */
    open var leftNotifyBadge: Drawable? = null
        set(value) {
            field = value
            leftImageView.setNotifyBadge(value)
        }

    /**
     * Right badg of item view
     */
    open var rightBadge: Drawable? = null
        set(value) {
            field = value
            rightImageView.setBadge(value)
        }

    // Right image view
    private lateinit var rightImageView: AbstractIconImageView

    /**
     * Tint color of right image view
     */
    open var rightIconTint: ColorStateList? = null
        set(value) {
            field = value
            rightImageView.setImageTintColor(rightIconTint)
        }

    /**
     * Special notify badge of right image view
     */
    open var rightNotifyBadge: Drawable? = null
        set(value) {
            field = value
            rightImageView.setNotifyBadge(value)
        }

    //region Dynamic properties

    /**
     * Appearance attributes of title
     */
    open var titleAppearance: Int by ProductUtils { this@ItemDoubleImageView.titleView }

    /**
     * Appearance attributes of sub title
     */
    open var subtitleAppearance: Int by ProductUtils { this@ItemDoubleImageView.subTitleView }

    /**
     * Left image of item
     */
    open var leftImage: Drawable?
        get() = leftImageView.image
        set(value) {
            // The container is hidden whenever no image is given, so a null image leaves no empty
            // icon slot.
            leftIconContainer.setVisible(value != null)
            leftImageView.image = value
        }

    /**
     * Max lines of title view
     */
    var titleMaxLines: Int = 2
        set(value) {
            // Zero or a negative value means no limit, e.g. 0 gives Int.MAX_VALUE lines; the field
            // still keeps the raw value.
            titleView.maxLines = if (value > 0) value else Int.MAX_VALUE
            field = value
        }

    /**
     * Right image of item
     */
    open var rightImage: Drawable?
        get() = rightImageView.image
        set(value) {
            rightIconContainer.setVisible(value != null)
            rightImageView.image = value
        }

    /**
     * Subtitle
     */
    open var subTitle: CharSequence?
        get() = subTitleView.text
        set(value) {
            subTitleView.setTextOrHide(value)
        }

    /**
     * Title
     */
    open var title: CharSequence?
        get() = titleView.text
        set(value) {
            titleView.text = value
        }

    // endregion Dynamic properties

    //region constructors

    @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyle: Int = 0) : super(context, attr, defStyle) {
        // Order matters here: the layout must be inflated before the lazy container and text
        // lookups run, and the image views must exist before attributes are read, because the
        // badge, image and tint setters use the lateinit image views and would throw otherwise.
        inflateContent()
        initImageViews()
        readAttributes(attr, defStyle)
    }

    //endregion constructors

    protected open fun inflateContent() {
        View.inflate(context, R.layout.ym_gui_item_double_image, this)
    }

    /**
     * Read attributes of [AttributeSet] and assign them to properties and reads common attributes
     * declared in attribute set `ym_ListItem`
     *
     * Override this method if you want to customize reading of attributes
     */
    protected open fun readAttributes(attr: AttributeSet?, defStyle: Int) {
        // Items default to full width and content height, with a minimum height set from a
        // dimension resource.
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        minHeight = resources.getDimensionPixelSize(R.dimen.item_min_height_normal)
        // defStyle is passed as the default style attribute, with no default style resource.
        val array = context.theme.obtainStyledAttributes(attr, R.styleable.ym_ListItem, defStyle, 0)
        array.apply { applyAttributes(this) }
        // The array must not be used after recycling, so every attribute is read inside
        // applyAttributes first.
        array.recycle()
    }

    /**
     * Attributes used in list item
     */
    protected open fun applyAttributes(array: TypedArray) {
        // -1 stands for no text appearance given in the attributes.
        titleAppearance = array.getResourceId(R.styleable.ym_ListItem_ym_TitleTextAppearance, -1)
        subtitleAppearance =
            array.getResourceId(R.styleable.ym_ListItem_ym_SubtitleTextAppearance, -1)
        titleMaxLines = array.getInt(R.styleable.ym_ListItem_ym_title_maxLines, 2)
        title = array.getText(R.styleable.ym_ListItem_ym_title)
        subTitle = array.getText(R.styleable.ym_ListItem_ym_subtitle)

        leftImage = array.getDrawableCompat(context, R.styleable.ym_ListItem_ym_leftIcon)
        // Badges
        badge = array.getDrawableCompat(context, R.styleable.ym_ListItem_ym_badge)
        leftNotifyBadge = array.getDrawableCompat(context, R.styleable.ym_ListItem_ym_notifyBadge)

        // right image
        rightImage = array.getDrawableCompat(context, R.styleable.ym_ListItem_ym_rightIcon)
        // Read after the right image is set, so the tint goes onto the view that already holds the
        // drawable.
        rightIconTint = array.getColorStateList(R.styleable.ym_ListItem_ym_rightIconTintColor)
        // right image badge
        rightBadge = array.getDrawableCompat(context, R.styleable.ym_ListItem_ym_right_badge)
        rightNotifyBadge = array.getDrawableCompat(context, R.styleable.ym_ListItem_ym_notifyRightBadge)

        // Items are enabled unless the attribute says otherwise.
        isEnabled = array.getBoolean(R.styleable.ym_ListItem_ym_item_enabled, true)
    }

    //region Dynamic overriding behaviour

    /**
     * Create instance of left image view
     */
    @Suppress("MemberVisibilityCanBePrivate")
    open fun createLeftImageView(): AbstractIconImageView {
        // Called from the constructor through initImageViews, so an override runs before the
        // subclass's own properties are initialized and must not depend on them.
        return IconImageRoundView(context)
    }

    /**
     * Create instance of right image view
     */
    @Suppress("MemberVisibilityCanBePrivate")
    open fun createRightImageView(): AbstractIconImageView {
        return SmallIconImageView(context)
    }

    //endregion Dynamic overriding behaviour


    /**
     * Initialize image views
     */
    protected open fun initImageViews() {
        leftImageView = createLeftImageView()
        leftIconContainer.addView(leftImageView)

        rightImageView = createRightImageView()
        // Copies the tint stored so far onto the new view; the tint setter only reaches the view
        // that exists when it is called.
        rightImageView.setImageTintColor(rightIconTint)
        rightIconContainer.addView(rightImageView)
    }

    /**
     * Set item view enabled or disabled
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Only the title and subtitle are dimmed, to 30% opacity when disabled; the icons keep
        // full opacity.
        val alpha = if (enabled) 1f else 0.3f
        titleView.alpha = alpha
        subTitleView.alpha = alpha
    }

    /**
     * Assign icon click listener
     *
     * @param listener : action of click in icon
     */
    @Suppress("UNUSED")
    fun setLeftIconClickListener(listener: () -> Unit) {
        // Replaces any earlier listener on the left image view, and Android makes the view
        // clickable when a listener is set.
        leftImageView.setOnClickListener { listener.invoke() }
    }

    /**
     * Assign icon click listener
     *
     * @param listener : action of click in icon
     */
    @Suppress("UNUSED")
    fun setRightIconClickListener(listener: () -> Unit) {
        rightImageView.setOnClickListener { listener.invoke() }
    }

}
