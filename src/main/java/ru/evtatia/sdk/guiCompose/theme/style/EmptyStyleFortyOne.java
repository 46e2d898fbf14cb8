/*
 * Declares an empty abstract class with no fields or methods.
 */
package ru.evtatia.sdk.guiCompose.theme.style;

public abstract class EmptyStyleFortyOne {
}
