/*
 * Text model holding a plain string value.
 */
package spay.checkout

class StringValue(val value: String): TextModel(value)
