/*
 * Immutable value wrapping one attempt number, set once in the constructor.
 */
package games.my.mrgs.internal.api;

public final class RetryAttempt {

    private final int attempt;

    public RetryAttempt(int attempt) {
        this.attempt = attempt;
    }
}
