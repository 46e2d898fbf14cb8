/*
 * Binds a CardItem into a list-card layout that is drawn as inactive: dimmed text, a faded logo,
 * and a shake animation on tap instead of selection. matchesItem and getItemId let the adapter
 * base class route and identify items. bindItem hands off to bindCard, which fills every view from
 * the item's resource ids and format arguments.
 */
package npi.spay

import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import ru.evtatia.sdk.kassa.payments.R

class CardItemDelegate(
    val bonusEnabled: Boolean,
    cardPositionListener: CardPositionListener
) : ItemAdapterDelegate<CardItem, ListCardsItemBinding>(CardItemBindingInflater) {

    override fun matchesItem(item: Any): Boolean {
        return item is CardItem
    }

    override fun getItemId(item: CardItem): Int {
        // Ids come from hashCode, so items with equal hash codes get the same id.
        return item.hashCode()
    }

    override fun bindItem(binding: ListCardsItemBinding, item: CardItem) {
        bindCard(binding, item)
    }

    fun bindCard(binding: ListCardsItemBinding, item: CardItem) = with(binding) {
        val context = cardLogo.context
        val inactiveTextColor = ContextCompat.getColor(context, R.color.spay_listcards_inactive_text_color)
        val cardViewAnimation = AnimationUtils.loadAnimation(context, R.anim.spay_shake)
        spayRicsCvCardItem.setCardBackgroundColor(
            ResourcesCompat.getColor(spayRicsCvCardItem.resources, (item.cardBackgroundColor), null))
        spayRicsIvStatus.setImageResource(item.statusIcon)
        titleText.text = item.cardTitle.format(context)
        titleText.setTextColor(inactiveTextColor)
        // Short form passes only firstArg, and full form passes secondArg before firstArg. When
        // quantity is set, a plural string is added as the last format argument.
        subtitleText.text = when {
            item.quantity == null -> {
                if (item.isShortForm)
                    context.getString(item.messageRes, item.firstArg)
                else
                    context.getString(item.messageRes, item.secondArg, item.firstArg)
            }
            else -> {
                // quantity is used as a plurals resource id, and a null quantityValue counts as 0.
                // For example, a value of 3 selects the plural form for 3 and formats 3 into it.
                val quantityString =
                    context.resources.getQuantityString(
                        item.quantity,
                        item.quantityValue ?: 0,
                        item.quantityValue ?: 0
                    )
                if (item.isShortForm)
                    context.getString(item.messageRes, item.firstArg, quantityString)
                else
                    context.getString(
                        item.messageRes, item.secondArg,
                        item.firstArg,
                        quantityString
                    )
            }
        }
        subtitleText.setTextColor(inactiveTextColor)
        cardLogo.setLogo(item.logo)
        // The fixed 0.3 alpha dims the logo to match the inactive text colour.
        cardLogo.alpha = 0.3f
        // A missing bonus is shown as 0.
        bonusView.setBonus(item.bonus ?: 0, bonusEnabled)
        // Inactive cards shake when tapped instead of being selected
        cardLayout.setOnClickListener {
            cardLayout.startAnimation(cardViewAnimation)
        }
    }
}
