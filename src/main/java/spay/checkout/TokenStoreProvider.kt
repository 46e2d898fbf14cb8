/*
 * Each get wraps storeProvider's AppTokenStore in a new TokenStore and returns it through x7.i.f.
 */
package spay.checkout

class TokenStoreProvider(
    private val storeProvider: ud.a_2<AppTokenStore>
) : x7.d_2<TokenStore> {
    override fun get(): TokenStore = x7.i.f(TokenStore(storeProvider.get()))
}
