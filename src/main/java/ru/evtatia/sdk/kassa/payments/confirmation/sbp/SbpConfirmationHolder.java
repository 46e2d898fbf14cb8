package ru.evtatia.sdk.kassa.payments.confirmation.sbp;

/**
 * Keeps the dependency exactly as passed; the field is final and unchecked.
 */
public final class SbpConfirmationHolder {

    public final i7.j_2 dependency;

    public SbpConfirmationHolder(i7.j_2 dependency) {
        this.dependency = dependency;
    }
}
