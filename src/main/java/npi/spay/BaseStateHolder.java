/*
 * Abstract base class with an empty body and no constructors.
 */
package npi.spay;

public abstract class BaseStateHolder {
}
