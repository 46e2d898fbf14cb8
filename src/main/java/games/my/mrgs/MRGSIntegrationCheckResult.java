/*
 * Immutable pair of a SUCCESS or FAILED status and a message.
 */
package games.my.mrgs;

/**
 * The outcome of MRGService.checkIntegration.
 */
public final class MRGSIntegrationCheckResult {

    public enum Status {
        SUCCESS,
        FAILED
    }

    private final Status status;
    private final String message;

    public MRGSIntegrationCheckResult(Status status, String message) {
        this.status = status;
        this.message = message;
    }

    public Status getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // A null message prints as the text null, as in MRGSIntegrationCheckResult{status=FAILED,
        // message='null'}.
        return "MRGSIntegrationCheckResult{status=" + status + ", message='" + message + "'}";
    }
}
