/*
 * Builds a headline row from an inflated layout that holds a link text view and a tag button.
 * During construction it inflates the layout, applies the ym_HeadLine styled attributes and then
 * recycles the typed array. Children are looked up by id on each access and are not cached. A
 * click anywhere on the row goes to onLinkClick, while the tag button keeps its own listener for
 * onTagClick.
 */
package ru.evtatia.sdk.gui.widget.headline

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.TextViewCompat
import ru.evtatia.sdk.gui.gui.R
import ru.evtatia.sdk.gui.utils.extensions.hide
import ru.evtatia.sdk.gui.utils.extensions.show
import ru.evtatia.sdk.gui.widget.button.TagButtonView

open class HeadlinePrimaryLinkTagView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    private fun getLinkView() = findViewById<AppCompatTextView>(R.id.link)
    private fun getTagView() = findViewById<TagButtonView>(R.id.tag)

    /**
     * An override must still add children with the ids link and tag, because init queries them
     * right after this call.
     */
    protected open fun inflateLayout() {
        View.inflate(context, R.layout.ym_gui_headline_primary_link_tag, this)
    }

    var link: CharSequence
        get() = getLinkView().text
        set(value) {
            getLinkView().text = value
        }

    init {

        inflateLayout()

        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.ym_HeadLine,
            defStyle,
            0
        )

        // A missing or zero height keeps the default minimum height.
        val headLineHeight = typedArray.getDimensionPixelSize(R.styleable.ym_HeadLine_ym_HeadlineHeight, 0)
        if (headLineHeight > 0) {
            minHeight = headLineHeight
        }
        val headlineAppearance = typedArray.getResourceId(
            R.styleable.ym_HeadLine_ym_HeadlineAppearance,
            0
        )
        if (headlineAppearance != 0) {
            TextViewCompat.setTextAppearance(getLinkView(), headlineAppearance)
        }
        typedArray.getString(R.styleable.ym_HeadLine_ym_headline)?.let { value ->
            link = value
        }
        setTag(typedArray.getString(R.styleable.ym_HeadLine_ym_action))
        // Without the attribute the limit is Integer.MAX_VALUE, so the link text is effectively
        // unlimited.
        getLinkView().maxLines = typedArray.getInteger(
            R.styleable.ym_HeadLine_ym_HeadlineTitleMaxLines,
            Integer.MAX_VALUE
        )

        typedArray.recycle()
    }

    private var tagText: CharSequence? = null
    fun getCurrentTag(): CharSequence? {
        return getTagView().text
    }
    /**
     * A null value calls hide on the tag button and leaves its old text in place; a non-null value
     * shows the button with the new text.
     */
    fun setTag(value: CharSequence?) {
        tagText = value
        getTagView().run {
            value?.let {
                show()
                text = it
            } ?: hide()
        }
    }

    interface ClickListener {
        fun onLinkClick()
        fun onTagClick()
    }

    @Suppress("HasPlatformType")
    fun setOnClickListener(clickListener: ClickListener) {
        setOnClickListener {
            clickListener.onLinkClick()
        }
        getTagView().setOnClickListener {
            clickListener.onTagClick()
        }
    }
}
