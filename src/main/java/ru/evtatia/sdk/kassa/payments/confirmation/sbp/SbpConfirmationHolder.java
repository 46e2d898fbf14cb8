/*
 * Keeps one instance source, fixed at construction, in a public final field for SBP confirmation.
 */
package ru.evtatia.sdk.kassa.payments.confirmation.sbp;

public final class SbpConfirmationHolder {

    public final provision.InstanceSource dependency;

    public SbpConfirmationHolder(provision.InstanceSource dependency) {
        this.dependency = dependency;
    }
}
