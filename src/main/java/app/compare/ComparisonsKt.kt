/*
 * Builds comparators that compare objects key by key, with null keys sorting before any other
 * value, and hands out shared natural and reverse order comparators.
 */
package app.compare

import java.util.Comparator

/**
 * Throws IllegalArgumentException when no selectors are given. With selectors (age, name), names
 * are compared only when the ages tie.
 */
fun <T> comparingBy(vararg selectors: (T) -> Comparable<*>?): Comparator<T> {
    require(selectors.isNotEmpty())
    return Comparator { a, b -> compareWithSelectors(selectors, a, b) }
}

private fun <T> compareWithSelectors(
    functions: Array<out (T) -> Comparable<*>?>,
    o1: T,
    o2: T
): Int {
    return compareAllSelectors(o1, o2, functions)
}

fun compareNullable(
    first: Comparable<*>?,
    second: Comparable<*>?
): Int {
    return when {
        // The same reference, including two nulls, counts as equal. Otherwise a null sorts first,
        // so compareNullable(null, 5) is -1.
        first === second -> 0
        first == null -> -1
        second == null -> 1
        else -> {
            @Suppress("UNCHECKED_CAST")
            (first as Comparable<Any>).compareTo(second)
        }
    }
}

private fun <T> compareAllSelectors(
    o1: T,
    o2: T,
    selectors: Array<out (T) -> Comparable<*>?>
): Int {
    for (selector in selectors) {
        val result = compareNullable(selector(o1), selector(o2))
        if (result != 0) return result
    }
    return 0
}

@Suppress("UNCHECKED_CAST")
fun <T : Comparable<T>> naturalOrder(): Comparator<T> {
    return NaturalOrder as Comparator<T>
}

@Suppress("UNCHECKED_CAST")
fun <T : Comparable<T>> reverseOrder(): Comparator<T> {
    return ReverseOrder as Comparator<T>
}
