package supportlogin;

/**
 * What the support login brings: the code that signs the user in to the support widget.
 */
public interface LoginData {
    String getCode();
}
