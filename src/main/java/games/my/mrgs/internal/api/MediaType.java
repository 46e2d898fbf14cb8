/*
 * Wraps a content-type string that goes into the Content-Type header and the saved JSON. parse
 * maps the exact JSON text back to the shared constant.
 */
package games.my.mrgs.internal.api;

/**
 * The content type of a request body.
 */
public final class MediaType {
    public static final MediaType APPLICATION_JSON = new MediaType("application/json; charset=utf-8");

    private final String value;

    private MediaType(String value) {
        this.value = value;
    }

    public static MediaType parse(String value) {
        return APPLICATION_JSON.value.equals(value) ? APPLICATION_JSON : new MediaType(value);
    }

    @Override
    public String toString() {
        return value;
    }
}
