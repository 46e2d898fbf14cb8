/*
 * Android views for the SDK screens: a text base, a button, a bonus label, a card logo, a dots
 * loader and a phone field. The dots loader steps one dot per fade-in through handleAnimationEnd,
 * which guards on visibility, so any call after stop does nothing. The phone field formats its own
 * text through PhoneNumberTextWatcher, and its isFormatting is a public field that Java code can
 * read and set.
 */
package spay.sdk.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import npi.spay.DotsLoaderAnimationListener
import npi.spay.PhoneNumberTextWatcher
import ru.evtatia.sdk.kassa.payments.R

// The SDK's own views, in their plainest working form.

open class SPayTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextView(context, attrs)

class SPayMaterialButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    Button(context, attrs)

/** The bonuses an order or card earns; hidden when bonuses are off or there are none. */
class SpayBonusOverallCompositeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SPayTextView(context, attrs) {
    /**
     * The text is set even when the label is hidden, so it is current once it shows. A zero or
     * negative bonus hides it, so setBonus(0, true) gives GONE.
     */
    fun setBonus(bonus: Int, enabled: Boolean) {
        text = context.getString(R.string.spay_bonus_format, bonus)
        visibility = if (enabled && bonus > 0) View.VISIBLE else View.GONE
    }
}

/** A card's payment-system logo. */
class CardLogoCompositeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ImageView(context, attrs) {
    fun setLogo(logo: Int) = setImageResource(logo)
}

/** Three dots that light up one after another while something loads. */
class SpayDotsLoaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SPayTextView(context, attrs) {
    /**
     * Zero until the first step, then always 1 to 3, and kept after stop.
     */
    var dots = 0
        private set

    fun start() {
        // The view must be visible first, since handleAnimationEnd returns at once on a view that
        // isn't VISIBLE.
        visibility = View.VISIBLE
        handleAnimationEnd()
    }

    fun stop() {
        visibility = View.GONE
        // GONE also turns any later handleAnimationEnd call into a no-op, which ends the cycle.
        clearAnimation()
    }

    fun handleAnimationEnd() {
        if (visibility != View.VISIBLE) return
        // Cycles 1, 2, 3, 1, because from 3 the step gives 3 % 3 + 1 = 1.
        dots = dots % 3 + 1
        text = ".".repeat(dots)
        startAnimation(AlphaAnimation(0.3f, 1f).apply {
            duration = 300
            // The listener receives this view; the this@ label picks the view and not the
            // AlphaAnimation that the apply block runs on.
            setAnimationListener(DotsLoaderAnimationListener(this@SpayDotsLoaderView))
        })
    }
}

/** A phone number field that formats what is typed as +7 (XXX) XXX-XX-XX. */
class PhoneNumberCompositeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    EditText(context, attrs) {
    @JvmField
    var isFormatting = false

    init {
        addTextChangedListener(PhoneNumberTextWatcher(this))
    }

    companion object {
        @JvmStatic
        fun formatPhoneNumber(text: String): String {
            // Keeps only the digits and reads a leading 8 as the country code 7, so "8 912…" and
            // "+7 912…" give the same digits.
            val digits = text.filter { it.isDigit() }.let { if (it.startsWith("8")) "7" + it.drop(1) else it }
            val local = (if (digits.startsWith("7")) digits.drop(1) else digits).take(10)
            // With no local digits, empty input stays empty and a lone 7 or 8 becomes "+7".
            if (local.isEmpty()) return if (digits.isEmpty()) "" else "+7"
            val formatted = StringBuilder("+7")
            // Separators go before local digits 0, 3, 6 and 8: 9123456789 gives +7 (912)
            // 345-67-89, and a partial 91234 gives +7 (912) 34.
            local.forEachIndexed { i, c ->
                when (i) {
                    0 -> formatted.append(" (")
                    3 -> formatted.append(") ")
                    6, 8 -> formatted.append('-')
                }
                formatted.append(c)
            }
            return formatted.toString()
        }
    }
}
