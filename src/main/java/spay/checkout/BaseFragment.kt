/*
 * Defines the base view model and fragment for the checkout screens. onCreate runs the subclass's
 * injectDependencies before it resolves the view model: it takes the injected factory if one was
 * set, and otherwise the session component's factory. onCreateView then builds the binding, and
 * onViewCreated calls the subclass hooks in a fixed order. The binding is dropped when the view is
 * destroyed, so it is null outside the view's lifetime.
 */
package spay.checkout

import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import npi.spay.ScreenPresenter

/** A checkout screen's view model: it tracks metrics and reads the session's data contract. */
abstract class BaseViewModel(
    val metricFacade: MetricFacade,
    val sPayDataContract: SPayDataContract,
    sPaySdkReducer: SPaySdkReducer,
) : ViewModel()

/**
 * A checkout screen. Its dependencies come from the session's component; a subclass makes its
 * binding with either inflateBinding or createBinding.
 */
abstract class BaseFragment<VM : BaseViewModel, B : ViewBinding> : Fragment(), ScreenPresenter {
    var viewModelFactory: ViewModelProvider.Factory? = null
    var sPayDataContract: SPayDataContract? = null
    var resourceStore: Resources? = null
    var navigator: SPaySdkReducer? = null
    var viewBinding: B? = null
    lateinit var viewModel: VM

    abstract fun getViewModelClass(): Class<VM>
    abstract fun injectDependencies()
    /**
     * A subclass must override this or createBinding, because each default calls the other and
     * with neither overridden the calls never end.
     */
    open fun inflateBinding(): ViewBinding = createBinding()
    @Suppress("UNCHECKED_CAST")
    open fun createBinding(): B = inflateBinding() as B
    open fun onViewCreated() {}
    open fun setupListeners() {}
    open fun observeViewModel() {}
    open fun playSuccessSound() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        injectDependencies()
        // The injected factory wins when injectDependencies set one; otherwise SPayComponentHolder
        // must already hold a component, or the !! throws.
        val factory = viewModelFactory ?: SPayComponentHolder.component!!.graph.viewModelFactoryProvider.get()
        viewModel = ViewModelProvider(this, factory)[getViewModelClass()]
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        (inflateBinding() as B).also { viewBinding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        onViewCreated()
        setupListeners()
        observeViewModel()
        // savedInstanceState is null only on a first creation, so the sound is not replayed after
        // a configuration change or restore.
        if (savedInstanceState == null) playSuccessSound()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment keeps no views after its view is gone; hooks that read the
        // binding later get null.
        viewBinding = null
    }

    override fun closeScreen() {
        // Pops the latest back-stack entry of the manager hosting this fragment.
        parentFragmentManager.popBackStack()
    }
}
