/*
 * Empty abstract base class that declares no fields or methods.
 */
package npi.spay;

public abstract class BaseSealedState {
}
