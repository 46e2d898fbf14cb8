package npi.spay;

public abstract class IndexHelper {

    public static final int[] values = {1, 2, 3, 4, 5, 6, 7};

    // Zero is not a valid index
    public static int decrement(int index) {
        // A throw of null raises NullPointerException. For example, decrement(3) returns 2.
        if (index == 0) {
            throw null;
        }
        return index - 1;
    }
}
