/*
 * Declares an empty marker type for QR authentication navigation, annotated with TypeMarker.
 */
package ru.evtatia.sdk.auth.qrAuth.navigation;

import annotations.TypeMarker;

@TypeMarker
public interface QrAuthNavigationMarker {
}
