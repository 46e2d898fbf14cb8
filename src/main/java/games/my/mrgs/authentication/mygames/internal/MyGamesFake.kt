package games.my.mrgs.authentication.mygames.internal

import android.app.Activity
import androidx.annotation.RestrictTo
import games.my.mrgs.MRGSError
import games.my.mrgs.MRGSLog
import games.my.mrgs.authentication.MRGSAccessToken
import games.my.mrgs.authentication.MRGSAuthentication
import games.my.mrgs.authentication.MRGSAvatarCallback
import games.my.mrgs.authentication.MRGSLoginCallback
import games.my.mrgs.authentication.MRGSUser
import games.my.mrgs.authentication.internal.AuthErrors
import games.my.mrgs.authentication.mygames.MRGSMyGames
import games.my.mrgs.authentication.mygames.MRGSMyGamesHubPage
import games.my.mrgs.utils.optional.BiConsumer
import games.my.mrgs.utils.optional.Consumer
import annotations.LoginRestricted

/**
 * Placeholder implementation of [MRGSMyGames] used while MRGSMyGames isn't initialized.
 *
 * Every operation logs the missing initialization through [MRGSLog]; subscription
 * callbacks additionally receive [AuthErrors.apiError].
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
internal class MyGamesFake : MRGSMyGames() {

    /**
     * The only mutable state in the fake. setHideBrandOccurrences stores it and
     * shouldHideBrandOccurrences returns it, so the flag round-trips on this instance even though
     * nothing is initialized.
     */
    private var shouldHideBrandOccurrences = false

    override fun isLoggedIn(): Boolean {
        MRGSLog.function()
        printInitializationProblem()
        return false
    }

    /**
     * Gets its answer from the no-argument isLoggedIn, so the log lines come from there, and the
     * callback always receives false with a null error. Unlike isSubscribed, this reports no
     * error.
     */
    override fun isLoggedIn(callback: BiConsumer<Boolean, MRGSError>) {
        val isLoggedIn = isLoggedIn()
        callback.accept(isLoggedIn, null)
    }

    /**
     * None of the login variants invoke the callback, so a caller waiting on it gets no success,
     * cancel or error signal, only the log line.
     */
    @LoginRestricted
    override fun login(callback: MRGSLoginCallback) {
        MRGSLog.function()
        printInitializationProblem()
    }

    @LoginRestricted
    override fun login(scopes: List<String>?, callback: MRGSLoginCallback) {
        MRGSLog.function()
        printInitializationProblem()
    }

    override fun login(activity: Activity, callback: MRGSLoginCallback) {
        MRGSLog.function()
        printInitializationProblem()
    }

    override fun login(activity: Activity, scopes: List<String>?, callback: MRGSLoginCallback) {
        MRGSLog.function()
        printInitializationProblem()
    }

    override fun logout() {
        MRGSLog.function()
        printInitializationProblem()
    }

    /**
     * Returns the fixed id "mygames" rather than failing, so callers that key on the social id
     * still get a non-empty value.
     */
    override fun getSocialId(): String {
        MRGSLog.function()
        printInitializationProblem()
        return "mygames"
    }

    override fun getUserAvatar(info: MRGSUser, callback: MRGSAvatarCallback) {
        MRGSLog.function()
        printInitializationProblem()
    }

    override fun getUserAvatar(info: MRGSUser, width: Int, height: Int, callback: MRGSAvatarCallback) {
        MRGSLog.function()
        printInitializationProblem()
    }

    /**
     * The callback is not invoked; only the log is written.
     */
    override fun getAccessToken(callback: BiConsumer<MRGSAccessToken, MRGSError>) {
        MRGSLog.function()
        printInitializationProblem()
    }

    override fun getCurrentUser(callback: MRGSAuthentication.UserCallback) {
        MRGSLog.function()
        printInitializationProblem()
    }

    override fun setExcludedNetworks(socials: List<String>?) {
        MRGSLog.function()
        printInitializationProblem()
    }

    /**
     * The flag is stored before logging, so a later shouldHideBrandOccurrences call on this
     * instance returns it.
     */
    override fun setHideBrandOccurrences(shouldHide: Boolean) {
        MRGSLog.function()
        shouldHideBrandOccurrences = shouldHide
        printInitializationProblem()
    }

    override fun shouldHideBrandOccurrences(): Boolean {
        MRGSLog.function()
        printInitializationProblem()
        return shouldHideBrandOccurrences
    }

    override fun setOnExternalLogoutListener(listener: MRGSAuthentication.OnExternalLogoutListener?) {
        MRGSLog.function()
        printInitializationProblem()
    }

    override fun setPrimaryNetwork(social: String?) {
        MRGSLog.function()
        printInitializationProblem()
    }

    override fun openHub() {
        MRGSLog.function()
        printInitializationProblem()
    }

    override fun openHub(page: MRGSMyGamesHubPage?) {
        MRGSLog.function()
        printInitializationProblem()
    }

    override fun setIgnoreCachedSession(ignore: Boolean) {
        MRGSLog.function()
        printInitializationProblem()
    }

    /**
     * Always false here.
     */
    override fun shouldIgnoreCachedSession(): Boolean {
        MRGSLog.function()
        printInitializationProblem()
        return false
    }

    override fun setOnSubscriptionListener(listener: MRGSMyGames.OnSubscriptionListener?) {
        MRGSLog.function()
        printInitializationProblem()
    }

    /**
     * The callback runs before the log line, with false and an API error carrying the same message
     * that printInitializationProblem logs.
     */
    override fun isSubscribed(callback: BiConsumer<Boolean, MRGSError>) {
        MRGSLog.function()
        callback.accept(false, AuthErrors.apiError("MRGSMyGames wasn\'t initialized."))
        printInitializationProblem()
    }

    override fun subscribe(activity: Activity) {
        MRGSLog.function()
        printInitializationProblem()
    }

    /**
     * The callback is nullable and only invoked when non-null. The overloads without a callback
     * parameter only log.
     */
    override fun subscribe(activity: Activity, callback: Consumer<MRGSError>?) {
        MRGSLog.function()
        callback?.accept(AuthErrors.apiError("MRGSMyGames wasn\'t initialized."))
        printInitializationProblem()
    }

    override fun subscribe(activity: Activity, email: String?) {
        MRGSLog.function()
        printInitializationProblem()
    }

    override fun subscribe(activity: Activity, email: String?, callback: Consumer<MRGSError>?) {
        MRGSLog.function()
        callback?.accept(AuthErrors.apiError("MRGSMyGames wasn\'t initialized."))
        printInitializationProblem()
    }

    /**
     * Shared by every method, and written at debug level through MRGSLog.d.
     */
    private fun printInitializationProblem() {
        MRGSLog.d("MRGSMyGames wasn\'t initialized.")
    }
}
