/*
 * Enumerates three analytics events, a card touch plus the list view appearing and disappearing,
 * each exposing its fixed name string through getValue.
 */
package npi.spay;

public enum TouchEvent implements AnalyticsEvent {
    TOUCH_CARD("TouchCard"),
    LC_LIST_CARD_VIEW_APPEARED("LCListCardViewAppeared"),
    LC_LIST_CARD_VIEW_DISAPPEARED("LCListCardViewDisappeared");

    public final String value;

    TouchEvent(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return this.value;
    }
}
