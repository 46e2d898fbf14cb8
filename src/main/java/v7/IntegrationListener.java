package v7;

/**
 * A module that takes part in the integration check.
 */
public interface IntegrationListener {
    void onIntegrationResult(IntegrationResult result);

    void onInterceptRequest(InterceptRequest request);
}
