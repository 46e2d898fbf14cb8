package coil.base2;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public final class ProductUtils {

    private ProductUtils() {
    }

    /**
     * A new mutable set of the given items, in their order; repeated items are kept once.
     */
    @SafeVarargs
    public static <T> Set<T> of(T... items) {
        return new LinkedHashSet<>(Arrays.asList(items));
    }
}
