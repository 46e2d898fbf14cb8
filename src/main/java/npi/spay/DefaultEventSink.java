/*
 * Exposes a shared INSTANCE of this memberless EventSink implementation.
 */
package npi.spay;

public final class DefaultEventSink implements EventSink {

    public static final DefaultEventSink INSTANCE = new DefaultEventSink();
}
