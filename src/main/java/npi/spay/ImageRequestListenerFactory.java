/*
 * Declares no members of its own while implementing the imported nested interface.
 */
package npi.spay;

import coil.request.g_2;

public final class ImageRequestListenerFactory implements g_2.b_2 {
}
