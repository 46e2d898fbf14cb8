/*
 * Immutable code and message, read back by getErrorCode and getErrorText; toString gives, for code
 * 5 and "x", MRGSError{code=5, message='x'}.
 */
package games.my.mrgs;

/**
 * An SDK error: a numeric code and a message.
 */
public class MRGSError {
    private final int code;
    private final String message;

    public MRGSError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorText() {
        return message;
    }

    @Override
    public String toString() {
        return "MRGSError{code=" + code + ", message='" + message + "'}";
    }
}
