/*
 * Abstract base with only a public no-argument constructor; DefaultSettings, EmptyResult and
 * NeutralResult extend it.
 */
package npi.spay;

public abstract class BaseResult {

    public BaseResult() {}
}
