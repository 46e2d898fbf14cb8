package spay.seamlessAuth.core.data.model

import java.net.URI

/** The OpenID Connect host that app tokens are exchanged at; the SDK's graph sets the actual one. */
class OIDCStand(val url: URI) {
    companion object {
        lateinit var actualOIDCStand: OIDCStand
    }
}
