/*
 * Binds the compound wallet layout. bind takes a root view that must be a ConstraintLayout, looks
 * up four child views by resource ID and returns a binding holding them together with the root,
 * which getRoot hands back. Lookup stops at the first missing child and reports that child's
 * resource name.
 */
package npi.spay;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.evtatia.sdk.kassa.payments.R$id;

import spay.sdk.view.CardLogoCompositeView;

public final class CompoundWalletBinding implements ViewBinding {

    public final ConstraintLayout root;

    public final AppCompatImageView iconMoreCards;
    public final AppCompatTextView walletAmount;
    public final AppCompatTextView walletCardInfo;
    public final CardLogoCompositeView walletLogo;

    public CompoundWalletBinding(
            AppCompatImageView iconMoreCards,
            AppCompatTextView walletAmount,
            AppCompatTextView walletCardInfo,
            ConstraintLayout root,
            CardLogoCompositeView walletLogo
    ) {
        this.root = root;
        this.iconMoreCards = iconMoreCards;
        this.walletAmount = walletAmount;
        this.walletCardInfo = walletCardInfo;
        this.walletLogo = walletLogo;
    }

    @Override
    public View getRoot() {
        return this.root;
    }

    public static CompoundWalletBinding bind(View view) {
        // A root that is not a ConstraintLayout fails with ClassCastException here, before any
        // child lookup.
        ConstraintLayout root = (ConstraintLayout) view;

        // id is reassigned before each lookup, so after a failed search it still names the absent
        // child. For example, a missing wallet amount leaves id at the wallet amount ID, and the
        // later IDs are never tried.
        int id = R$id.spay_silcw_compound_wallet_iv_more_cards;
        AppCompatImageView iconMoreCards = ViewBindings.findChildViewById(view, id);
        if (iconMoreCards != null) {
            id = R$id.spay_silcw_tv_wallet_amount;
            AppCompatTextView walletAmount = ViewBindings.findChildViewById(view, id);
            if (walletAmount != null) {
                id = R$id.spay_silcw_tv_wallet_card_info;
                AppCompatTextView walletCardInfo = ViewBindings.findChildViewById(view, id);
                if (walletCardInfo != null) {
                    id = R$id.spay_silcw_wallet_logo_cv;
                    CardLogoCompositeView walletLogo = ViewBindings.findChildViewById(view, id);
                    if (walletLogo != null) {
                        return new CompoundWalletBinding(iconMoreCards, walletAmount, walletCardInfo, root, walletLogo);
                    }
                }
            }
        }

        // id holds the first view that could not be found
        String missingId = view.getResources().getResourceName(id);
        // Resources.getResourceName itself throws if the resources do not know the ID.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
