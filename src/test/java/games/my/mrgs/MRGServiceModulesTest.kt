package games.my.mrgs

import games.my.mrgs.internal.MRGSModules
import games.my.mrgs.internal.ModuleRegistry
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MRGServiceModulesTest {

    /** The loader reads the module list and skips the modules that the app does not carry. */
    @Test
    fun loaderSkipsModulesThatAreNotInTheApp() {
        val registry = ModuleRegistry()
        val params = MRGServiceParams.init(MrgsTestStart.APP_ID, MrgsTestStart.SECRET, MRGSPlatform.ANDROID)

        registry.init(MRGService.getInstance(), params, emptyMap<Any, Any>(), emptyMap<Any, Any>())
        registry.dispatchAppStart(MrgsTestStart.launch().get())

        // The support module is in the app; the authentication module is not.
        assertTrue(registry.hasModule(MRGSModules.MY_GAMES_SUPPORT.moduleName))
        assertFalse(registry.hasModule(MRGSModules.AUTHENTICATION.moduleName))
    }
}
