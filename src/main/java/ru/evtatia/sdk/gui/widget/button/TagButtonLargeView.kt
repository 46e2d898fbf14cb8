/*
 * Large tag button built as a FrameLayout that holds a TagButtonView with a ProgressBar centred
 * over it, and shows one or the other to signal loading. The init block reads the ym_Button styled
 * attributes once, builds both children, adds them, applies the enabled flag and starts in the
 * non-loading state before recycling the array. Text, icon, click listener and enabled state are
 * forwarded to the inner button, and enabled state also goes to the progress bar.
 */
package ru.evtatia.sdk.gui.widget.button

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import ru.evtatia.sdk.gui.drawable.RoundedShapeDrawable
import ru.evtatia.sdk.gui.gui.R
import ru.evtatia.sdk.gui.utils.extensions.getDrawable
import ru.evtatia.sdk.gui.utils.extensions.isLollipopOrLater
import ru.evtatia.sdk.gui.utils.extensions.tintDrawable

open class TagButtonLargeView @JvmOverloads constructor(
    context: Context,
    val attrs: AttributeSet?,
    defStyleAttr: Int = R.attr.ym_TagButtonLarge_Style
) : FrameLayout(context, attrs, defStyleAttr) {
    private val textButton: TagButtonView
    private val progressBar: ProgressBar
    var icon: Drawable? = null
        set(value) {
            field = value
            setButtonIcon(textButton, value)
        }

    init {
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.ym_Button, defStyleAttr, 0)
        // The rounded background is installed only when the style or XML attributes did not
        // already set one.
        if (background == null) {
            background = roundedBackground(context) { state -> RoundedShapeDrawable(state) }
        }

        // Both children must exist before isEnabled and setLoading run below, because the
        // overrides of those methods dereference them.
        textButton = createButton(a)
        progressBar = createProgressBar(a)

        addView(textButton)
        addView(progressBar, createProgressLayoutParams())

        // When ym_enabled is absent this defaults to true, and the assignment goes through the
        // setEnabled override so both children get the flag.
        isEnabled = a.getBoolean(R.styleable.ym_Button_ym_enabled, true)
        setLoading(false)
        // The typed array is released here, after its last read in createButton and
        // createProgressBar.
        a.recycle()
    }

    private fun createButton(typedArray: TypedArray): TagButtonView {
        // The inner button always uses the large tag style attribute, not the defStyleAttr passed
        // to this view.
        val button = TagButtonView(context, defStyleAttr = R.attr.ym_TagButtonLarge_Style)

        val text = typedArray.getText(R.styleable.ym_Button_ym_text)
        if (text != null) {
            button.text = text
        }

        // The XML icon goes straight to the button without setting the icon property, so the icon
        // getter stays null until code assigns it.
        val iconDrawable = typedArray.getDrawable(button.context, R.styleable.ym_Button_ym_icon)
        if (iconDrawable != null) {
            setButtonIcon(button, iconDrawable)
        }

        return button
    }

    private fun createProgressBar(typedArray: TypedArray): ProgressBar {
        val progressBar = ProgressBar(context)
        // Falls back to color_type_inverse when ym_progress_color is not set.
        val color = typedArray.getColor(
            R.styleable.ym_Button_ym_progress_color,
            ContextCompat.getColor(progressBar.context, R.color.color_type_inverse)
        )
        // Newer platforms tint through indeterminateTintList; older ones tint the indeterminate
        // drawable itself.
        if (isLollipopOrLater()) {
            progressBar.indeterminateTintList = ColorStateList.valueOf(color)
        } else {
            val drawable = progressBar.indeterminateDrawable
            drawable.tintDrawable(color)
        }
        return progressBar
    }

    /**
     * Square spinner sized ym_spaceXL on both sides and centred in the frame.
     */
    private fun createProgressLayoutParams() = FrameLayout.LayoutParams(
        context.resources.getDimensionPixelSize(R.dimen.ym_spaceXL),
        context.resources.getDimensionPixelSize(R.dimen.ym_spaceXL),
        Gravity.CENTER
    )

    private fun setButtonIcon(button: TagButtonView, iconDrawable: Drawable?) {
        // Places the icon at the start (left) slot at its intrinsic size; null clears it.
        button.setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null, null, null)
    }

    final override fun addView(child: View?) {
        super.addView(child)
    }

    fun setLoading(show: Boolean) {
        // INVISIBLE rather than GONE keeps the hidden child measured, so the frame keeps its size
        // when switching between text and spinner.
        progressBar.visibility = if (show) View.VISIBLE else View.INVISIBLE
        textButton.visibility = if (show) View.INVISIBLE else View.VISIBLE
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        textButton.isEnabled = enabled
        progressBar.isEnabled = enabled
    }

    override fun setOnClickListener(l: OnClickListener?) {
        // The listener sits on the inner button, which is invisible while loading, so clicks are
        // not delivered during loading.
        textButton.setOnClickListener(l)
    }

    var text: CharSequence?
        get() {
            return textButton.text
        }
        set(value) {
            textButton.text = value
        }

    final override fun addView(child: View?, params: ViewGroup.LayoutParams?) {
        super.addView(child, params)
    }

    fun setText(@StringRes textRes: Int) {
        // Uses getText rather than getString, so styled spans in the resource are kept.
        text = context.resources.getText(textRes)
    }
}
