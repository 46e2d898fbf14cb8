package npi.spay;

/**
 * Abstract source whose subclasses supply an SdkViewModel through provide.
 */
public abstract class ViewModelProvider2 {

    public abstract SdkViewModel provide();
}
