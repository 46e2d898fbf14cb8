/*
 * Holds the checkout screens' view bindings as plain classes whose views are passed in by the
 * caller instead of being inflated from layouts. Each returns its root from getRoot, which
 * BaseFragment hands back from onCreateView.
 */
package spay.checkout

import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import spay.sdk.view.SPayMaterialButton
import spay.sdk.view.SPayTextView
import spay.sdk.view.SpayBonusOverallCompositeView

class SpayLayoutRetryWithoutBnplBinding(
    private val root: ConstraintLayout,
    val spayLrwbMbLeave: SPayMaterialButton,
    val spayLrwbMbPay: SPayMaterialButton,
) : ViewBinding {
    override fun getRoot() = root
}

class SpayLayoutSuccessPaymentBinding(
    private val root: ConstraintLayout,
    val localSessionId: SPayTextView,
    val orderSum: SPayTextView,
    val shopName: SPayTextView,
    val bonus: SpayBonusOverallCompositeView,
    val closeButton: CardView,
) : ViewBinding {
    override fun getRoot() = root
}

enum class CardState { Issue, ProcessPayment, Idle }

class CardBinding(private val root: View, val issueCard: View) : ViewBinding {
    override fun getRoot() = root
}

/**
 * TermsFragment builds this in code and adds the five views to the root in constructor order, top
 * to bottom.
 */
class TermsBinding(
    private val root: LinearLayout,
    val selectedCard: TextView,
    val termsOfService: TextView,
    val approve: CheckBox,
    val pay: SPayMaterialButton,
    val close: SPayMaterialButton,
) : ViewBinding {
    override fun getRoot() = root
}

class LogoutBinding(val messageText: TextView) : ViewBinding {
    /**
     * The message view is its own root, so the logout screen is a single text view.
     */
    override fun getRoot() = messageText
}
