/*
 * View binding whose root is a FragmentContainerView supplied at construction; getRoot returns it,
 * and no child views are looked up.
 */
package npi.spay;

import android.view.View;

import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

public final class FragmentContainerBinding implements ViewBinding {

    public final FragmentContainerView root;

    public FragmentContainerBinding(FragmentContainerView root) {
        this.root = root;
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}
