/*
 * Marker interface that declares no methods.
 */
package npi.spay;

public interface SdkMarker {

}
