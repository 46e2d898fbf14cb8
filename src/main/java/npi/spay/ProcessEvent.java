package npi.spay;

/**
 * Subtype of ProcessParameter that declares no further methods.
 */
public interface ProcessEvent extends ProcessParameter {
}
