package npi.spay;

/**
 * Subtype of Marker that adds no methods.
 */
public interface PrimaryMarker extends Marker {
}
