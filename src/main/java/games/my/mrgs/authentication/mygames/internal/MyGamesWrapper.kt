/*
 * A delegating MRGSMyGames whose every override forwards to a swappable base object. The base
 * starts as MyGamesFake, so calls made before setBase only log the missing initialization. setBase
 * installs the real implementation, and later calls go there. The extra non-override methods reach
 * MyGamesImpl-only behaviour through safe casts. They do nothing, or return null or an empty
 * string, while the base is anything else.
 */
package games.my.mrgs.authentication.mygames.internal

import android.app.Activity
import androidx.annotation.RestrictTo
import games.my.mrgs.MRGSError
import games.my.mrgs.authentication.MRGSAccessToken
import games.my.mrgs.authentication.MRGSAuthentication
import games.my.mrgs.authentication.MRGSAvatarCallback
import games.my.mrgs.authentication.MRGSLoginCallback
import games.my.mrgs.authentication.MRGSUser
import games.my.mrgs.authentication.mygames.MRGSMyGames
import games.my.mrgs.authentication.mygames.MRGSMyGamesHubPage
import games.my.mrgs.utils.optional.BiConsumer
import games.my.mrgs.utils.optional.Consumer
import annotations.LoginRestricted

@RestrictTo(RestrictTo.Scope.LIBRARY)
internal class MyGamesWrapper : MRGSMyGames() {

    /**
     * Starts as the fake so every forwarded call has a target before initialization.
     */
    private var base: MRGSMyGames = MyGamesFake()

    /**
     * Plain reassignment, so anything kept by the previous base is not carried over, including the
     * fake's hide-brand flag. Calls made after this go to the new base.
     */
    fun setBase(base: MRGSMyGames) {
        this.base = base
    }

    /**
     * The safe cast drops the call silently when the base is not MyGamesImpl, such as the initial
     * fake. Unlike the fake's overrides, nothing is logged. onAppStart behaves the same way.
     */
    fun setLocalisationEnabled(isEnabled: Boolean) {
        (base as? MyGamesImpl)?.setLocalisationEnabled(isEnabled)
    }

    fun onAppStart() {
        (base as? MyGamesImpl)?.onAppStart()
    }

    /**
     * A synchronous overload that is separate from the callback-based getAccessToken below. It
     * yields null unless the base is MyGamesImpl, while the callback version forwards to whatever
     * base is set.
     */
    fun getAccessToken(): MRGSAccessToken? = (base as? MyGamesImpl)?.getAccessToken()

    override fun isLoggedIn(): Boolean = base.isLoggedIn()

    override fun isLoggedIn(callback: BiConsumer<Boolean, MRGSError>) = base.isLoggedIn(callback)

    @LoginRestricted
    override fun login(callback: MRGSLoginCallback) = base.login(callback)

    @LoginRestricted
    override fun login(scopes: List<String>?, callback: MRGSLoginCallback) = base.login(scopes, callback)

    override fun login(activity: Activity, callback: MRGSLoginCallback) = base.login(activity, callback)

    override fun login(activity: Activity, scopes: List<String>?, callback: MRGSLoginCallback) = base.login(activity, scopes, callback)

    override fun logout() = base.logout()

    override fun getUserAvatar(info: MRGSUser, callback: MRGSAvatarCallback) = base.getUserAvatar(info, callback)

    override fun getUserAvatar(info: MRGSUser, width: Int, height: Int, callback: MRGSAvatarCallback) =
        base.getUserAvatar(info, width, height, callback)

    override fun getCurrentUser(callback: MRGSAuthentication.UserCallback) = base.getCurrentUser(callback)

    override fun setOnExternalLogoutListener(listener: MRGSAuthentication.OnExternalLogoutListener?) =
        base.setOnExternalLogoutListener(listener)

    /**
     * Reads the base's socialId property accessor, so with the fake base this returns "mygames".
     */
    override fun getSocialId(): String = base.socialId

    override fun openHub() = base.openHub()

    override fun openHub(page: MRGSMyGamesHubPage?) = base.openHub(page)

    override fun getAccessToken(callback: BiConsumer<MRGSAccessToken, MRGSError>) {
        base.getAccessToken(callback)
    }

    override fun setExcludedNetworks(socials: List<String>?) = base.setExcludedNetworks(socials)

    override fun setPrimaryNetwork(social: String?) = base.setPrimaryNetwork(social)

    override fun setHideBrandOccurrences(shouldHide: Boolean) = base.setHideBrandOccurrences(shouldHide)

    override fun shouldHideBrandOccurrences(): Boolean = base.shouldHideBrandOccurrences()

    override fun setIgnoreCachedSession(ignore: Boolean) = base.setIgnoreCachedSession(ignore)

    override fun shouldIgnoreCachedSession(): Boolean = base.shouldIgnoreCachedSession()

    override fun setOnSubscriptionListener(listener: MRGSMyGames.OnSubscriptionListener?) = base.setOnSubscriptionListener(listener)

    override fun isSubscribed(callback: BiConsumer<Boolean, MRGSError>) = base.isSubscribed(callback)

    override fun subscribe(activity: Activity) = base.subscribe(activity)

    override fun subscribe(activity: Activity, callback: Consumer<MRGSError>?) = base.subscribe(activity, callback)

    override fun subscribe(activity: Activity, email: String?) = base.subscribe(activity, email)

    override fun subscribe(activity: Activity, email: String?, callback: Consumer<MRGSError>?) =
        base.subscribe(activity, email, callback)

    /**
     * Reads base once inside with. It returns MyGamesImpl's host, or an empty string for any other
     * base.
     */
    fun getHost(): String = with(base) { if (this is MyGamesImpl) host else "" }
}
