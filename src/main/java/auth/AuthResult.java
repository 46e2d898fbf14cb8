package auth;

/**
 * The answer to a support request: whether it succeeded, its HTTP code and message, and the data
 * read from it.
 */
public final class AuthResult {
    private final boolean success;
    private final int code;
    private final String message;
    private final Object data;

    public AuthResult(boolean success, int code, String message, Object data) {
        this.success = success;
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public static AuthResult of(Object data) {
        return new AuthResult(true, 200, "OK", data);
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
