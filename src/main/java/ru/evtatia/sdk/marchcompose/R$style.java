/*
 * Holds three integer style resource identifiers, one static field per style name.
 */
package ru.evtatia.sdk.marchcompose;

public final class R$style {
    public static int DialogWindowTheme = 2132083017;
    public static int FloatingDialogTheme = 2132083037;
    public static int FloatingDialogWindowTheme = 2132083038;
}
