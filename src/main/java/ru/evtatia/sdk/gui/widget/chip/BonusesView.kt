/*
 * Bonus count chip: a ConstraintLayout inflated from ym_bonuses that shows a number next to an
 * icon. Attributes are applied in the order empty value, icon, value, so emptyValue is already
 * known when the value setter formats the number. The value setter groups digits in threes and
 * hides the icon whenever the displayed result equals emptyValue; a null icon hides the whole
 * view.
 */
package ru.evtatia.sdk.gui.widget.chip

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import java.math.BigDecimal
import ru.evtatia.sdk.gui.gui.R
import ru.evtatia.sdk.gui.utils.extensions.getDrawable
import ru.evtatia.sdk.gui.utils.extensions.hide
import ru.evtatia.sdk.gui.utils.extensions.show

class BonusesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    var emptyValue: String? = null
    /**
     * The initializer sets the backing field only, so the default drawable does not pass through
     * the setter or call show.
     */
    var icon: Drawable? = AppCompatResources.getDrawable(context, R.drawable.ic_bonuses)
        set(value) {
            field = value
            if (value != null) {
                bonusesIconView.setImageDrawable(value)
                show()
            } else {
                hide()
            }
        }
    var value: String? = null
        set(value) {
            field = value
            var parsedValue = value
            // Example: "12345" becomes "12 345" and the icon shows; "0" or a blank string maps to
            // emptyValue and the icon hides.
            if (value != emptyValue) {
                parsedValue = formatValue(value)
            }
            if (parsedValue == emptyValue) {
                bonusesIconView.hide()
            } else {
                bonusesIconView.show()
            }
            // If the result is null (blank input with no emptyValue), the text view keeps its
            // previous contents.
            parsedValue?.let { bonusesCountText.text = it }
    }

    init {
        View.inflate(context, R.layout.ym_bonuses, this)
        context.theme.obtainStyledAttributes(
            attrs, R.styleable.ym_Bonuses, defStyleAttr, 0
        ).apply { applyAttributes(); recycle() }
    }

    private fun formatValue(value: String?): String? {
        if (value.isNullOrBlank() || value == BigDecimal.ZERO.toString()) {
            return emptyValue
        }

        val trimmedValue = value.let { v ->
            if (v.length > 3) {
                // Grouping runs from the right by reversing: "1234567" reversed is "7654321",
                // chunked into "765", "432", "1", joined as "765 432 1" and reversed to "1 234
                // 567".
                v.reversed().chunked(3).joinToString(" ").reversed()
            } else {
                v
            }
        }

        return trimmedValue
    }

    private fun TypedArray.applyAttributes() {
        getString(R.styleable.ym_Bonuses_ym_bonuses_empty_value)?.also {
            emptyValue = it
        }

        getDrawable(context, R.styleable.ym_Bonuses_ym_bonuses_icon)?.also {
            icon = it
        }

        getString(R.styleable.ym_Bonuses_ym_bonuses_value)?.also {
            // The setter formats the value and shows or hides the icon.
            value = it
        }
    }
    /**
     * Looked up with findViewById on each access, so it works only after the layout is inflated in
     * init.
     */
    private val bonusesCountText: AppCompatTextView
        get() {
            return findViewById(R.id.ym_bonuses_value)
        }

    private val bonusesIconView: ImageView
        get() {
            return findViewById(R.id.ym_bonuses_icon)
        }
}
