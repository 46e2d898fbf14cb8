/*
 * Declares a single method that turns any exception object into an ErrorEntity.
 */
package npi.spay;

import spay.sdk.domain.model.response.ErrorEntity;

public interface ErrorMapper {
    ErrorEntity map(Object exception);
}
