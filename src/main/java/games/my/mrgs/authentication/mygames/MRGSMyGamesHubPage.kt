package games.my.mrgs.authentication.mygames

import kotlin.jvm.JvmStatic

/**
 * Container for page descriptors of the MY.GAMES hub.
 */
public class MRGSMyGamesHubPage private constructor(internal val params: Map<String, Any>) {

    /**
     * Each preset page is built once when the companion object loads and is shared by every
     * caller. Its map comes from mapOf and is read-only.
     */
    public companion object {
        @JvmStatic
        public val PAGE_HOME: MRGSMyGamesHubPage = MRGSMyGamesHubPage(mapOf(J_CONTENT to "home"))
        @JvmStatic
        public val PAGE_ABOUT: MRGSMyGamesHubPage = MRGSMyGamesHubPage(mapOf(J_CONTENT to "about"))
        @JvmStatic
        public val PAGE_ADVENT: MRGSMyGamesHubPage = MRGSMyGamesHubPage(mapOf(J_CONTENT to "advent"))
        @JvmStatic
        public val PAGE_EVENTS: MRGSMyGamesHubPage = MRGSMyGamesHubPage(mapOf(J_CONTENT to "events"))
        @JvmStatic
        public val PAGE_GIFTS: MRGSMyGamesHubPage = MRGSMyGamesHubPage(mapOf(J_CONTENT to "gifts"))
        @JvmStatic
        public val PAGE_NEWS: MRGSMyGamesHubPage = MRGSMyGamesHubPage(mapOf(J_CONTENT to "news"))
        @JvmStatic
        public val PAGE_PROMO_CODE: MRGSMyGamesHubPage = MRGSMyGamesHubPage(mapOf(J_CONTENT to "promocode"))
        /**
         * The shop page sends content "items", the same value shopPage uses, not "shop".
         */
        @JvmStatic
        public val PAGE_SHOP: MRGSMyGamesHubPage = MRGSMyGamesHubPage(mapOf(J_CONTENT to "items"))
        /**
         * The top-up page sends "top_up" with an underscore, matching topUpPage.
         */
        @JvmStatic
        public val PAGE_TOP_UP: MRGSMyGamesHubPage = MRGSMyGamesHubPage(mapOf(J_CONTENT to "top_up"))

        /**
         * Create custom page with a custom set of parameters.
         * The parameter map is copied.
         *
         * @return Page object.
         */
        @JvmStatic
        public fun customPage(params: Map<String, Any>): MRGSMyGamesHubPage = MRGSMyGamesHubPage(params = params.toMap())

        /**
         * Create gifts page with product id.
         *
         * @param productId is the product id which is passed as `product_id` parameter
         * @return Page object.
         */
        @JvmStatic
        public fun giftsPage(productId: String): MRGSMyGamesHubPage = MRGSMyGamesHubPage(
            mapOf(J_CONTENT to "gifts", J_PRODUCT_ID to productId)
        )

        /**
         * Create news page with news slug.
         *
         * @param newsSlug is the news id which is passed as `product_id` parameter
         * @return Page object.
         */
        @JvmStatic
        public fun newsPage(newsSlug: String): MRGSMyGamesHubPage = MRGSMyGamesHubPage(
            mapOf(J_CONTENT to "news", J_PRODUCT_ID to newsSlug)
        )

        /**
         * Create promo-code page with a code.
         *
         * @param code is a promo-code
         * @return Page object.
         */
        @JvmStatic
        public fun promoCodePage(code: String): MRGSMyGamesHubPage = MRGSMyGamesHubPage(
            mapOf(J_CONTENT to "promocode", J_CODE to code)
        )

        /**
         * Create shop page with product id.
         *
         * @param productId is the product id which is passed as `product_id` parameter
         * @return Page object.
         */
        @JvmStatic
        public fun shopPage(productId: String): MRGSMyGamesHubPage = MRGSMyGamesHubPage(
            mapOf(J_CONTENT to "items", J_PRODUCT_ID to productId)
        )

        /**
         * Create top-up page with product id.
         *
         * @param productId is the product id which is passed as `product_id` parameter
         * @return Page object.
         */
        @JvmStatic
        public fun topUpPage(productId: String): MRGSMyGamesHubPage = MRGSMyGamesHubPage(
            mapOf(J_CONTENT to "top_up", J_PRODUCT_ID to productId)
        )
    }
}

/**
 * Every preset and factory except customPage sets this key. customPage passes the caller's map
 * through unchanged, so content is present only if the caller supplies it.
 */
private const val J_CONTENT = "content"
/**
 * newsPage also sends its news slug under this key, not under a separate slug key.
 */
private const val J_PRODUCT_ID = "product_id"
/**
 * Only promoCodePage sets this key.
 */
private const val J_CODE = "code"
