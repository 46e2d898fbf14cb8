/*
 * Final class that declares no members beyond the implicit default constructor.
 */
package npi.spay;

public final class SdkUtils {
}
