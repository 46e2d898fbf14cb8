/*
 * Holds a result string together with lists of links and substring indexes.
 */
package npi.spay

data class ParsedStringData(
    val resultString: String,
    val links: List< Any? >,
    val substringIndexes: List< kotlin.Any? >
)
