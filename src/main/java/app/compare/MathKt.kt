/*
 * Folds a required first value with any number of further values into their maximum or minimum, so
 * a call always has at least one argument.
 */
package app.compare

import kotlin.math.max
import kotlin.math.min

fun maxOfFloats(first: Float, vararg other: Float): Float {
    var result = first
    for (next in other) {
        result = max(result, next)
    }
    return result
}

fun maxOfInts(first: Int, vararg other: Int): Int {
    var result = first
    for (next in other) {
        result = max(result, next)
    }
    return result
}

/**
 * On a tie, the first argument is returned.
 */
fun <T : Comparable<T>> maxOfComparable(a: T, b: T): T {
    return if (a >= b) a else b
}

fun minOfFloats(first: Float, vararg other: Float): Float {
    var result = first
    for (next in other) {
        result = min(result, next)
    }
    return result
}
